package com.galmenia.sleep.soft.music.sounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MixExplore2Test {
    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount() && ind.length() < 16; i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test
    public void explore() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity main = AppRunner.launch();
        main.findViewById(R.id.create_mix).performClick();
        Activity mix = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        System.out.println("mix texts " + AppRunner.visibleTexts(mix.getWindow().getDecorView()));
        mix.findViewById(R.id.create_mix).performClick();
        AppRunner.settle(500);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d + " showing " + d.isShowing());
        RecyclerView select = d.findViewById(R.id.select_rv);
        System.out.println("select items " + select.getAdapter().getItemCount() + " children " + select.getChildCount());
        for (int k = 0; k < 4; k++) {
            RecyclerView inner = select.getChildAt(0).findViewById(R.id.rv_recyclerview);
            View tile = inner.getChildAt(k);
            System.out.println("before " + AppRunner.visibleTexts(tile) + " loading " + tile.findViewById(R.id.loading_layout).getVisibility() + " sel " + tile.findViewById(R.id.selected_state).getVisibility() + " inner children " + inner.getChildCount() + " adapter items " + inner.getAdapter().getItemCount());
            tile.findViewById(2131296337).performClick();
            System.out.println("tile " + AppRunner.visibleTexts(tile) + " loading " + tile.findViewById(R.id.loading_layout).getVisibility() + " attached " + tile.isAttachedToWindow());
            AppRunner.settle(1500);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            System.out.println("after loading " + tile.findViewById(R.id.loading_layout).getVisibility() + " sel " + tile.findViewById(R.id.selected_state).getVisibility()+ " attached " + tile.isAttachedToWindow());
            System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " store " + com.galmenia.sleep.soft.music.sounds.utils.PlayerStore.getInstance().getCourseMusics() + " next " + shadowOf(mix).getNextStartedActivity());
        }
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
        AppRunner.settle(2000);
        System.out.println("next activity " + shadowOf(mix).getNextStartedActivity());
        Field f = SoundMixListenService.class.getDeclaredField("trackPlayers");
        f.setAccessible(true);
        if (svc != null) for (MediaPlayer p : (List<MediaPlayer>) f.get(svc)) {
            ShadowMediaPlayer sp = shadowOf(p);
            System.out.println("player " + sp.getState() + " vol " + sp.getLeftVolume());
        }
        System.out.println("mix texts " + AppRunner.visibleTexts(mix.getWindow().getDecorView()));
    }
}
