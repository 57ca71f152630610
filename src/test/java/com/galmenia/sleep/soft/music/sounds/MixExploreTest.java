package com.galmenia.sleep.soft.music.sounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galmenia.sleep.soft.music.sounds.service.SoundMixListenService;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MixExploreTest {
    @Test
    public void explore() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> { System.out.println("DS " + ds); return new ShadowMediaPlayer.MediaInfo(60000, 0); });
        Activity main = AppRunner.launch();
        View row = main.findViewById(R.id.sound_mix_text);
        row.performClick();
        Activity list = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        System.out.println("rv children " + rv.getChildCount() + " items " + rv.getAdapter().getItemCount());
        View cell = rv.getChildAt(0);
        System.out.println("cell texts " + AppRunner.visibleTexts(cell));
        cell.findViewById(R.id.iv_is_lock).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        System.out.println("next " + next + " " + next.getExtras());
        Activity mix = AppRunner.startNext(next);
        AppRunner.settle(3000);
        System.out.println("mix texts " + AppRunner.visibleTexts(mix.getWindow().getDecorView()));
        Application app = RuntimeEnvironment.getApplication();
        Intent s;
        SoundMixListenService svc = null;
        while ((s = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("service " + s + " " + s.getExtras());
            if (s.getComponent().getClassName().equals(SoundMixListenService.class.getName())) {
                if (svc == null) svc = Robolectric.buildService(SoundMixListenService.class, s).create().get();
                svc.onStartCommand(s, 0, 1);
            }
        }
        AppRunner.settle(3000);
        Field f = SoundMixListenService.class.getDeclaredField("trackPlayers");
        f.setAccessible(true);
        for (MediaPlayer p : (List<MediaPlayer>) f.get(svc)) {
            ShadowMediaPlayer sp = shadowOf(p);
            System.out.println("player " + sp.getState() + " " + sp.getDataSource() + " vol " + sp.getLeftVolume() + " looping " + p.isLooping());
        }
        System.out.println("mix texts " + AppRunner.visibleTexts(mix.getWindow().getDecorView()));
    }
}
