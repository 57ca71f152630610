package com.galmenia.sleep.soft.music.sounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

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
public class MixExplore3Test {
    SoundMixListenService svc;
    void deliver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent s;
        while ((s = shadowOf(app).getNextStartedService()) != null) {
            if (s.getComponent().getClassName().equals(SoundMixListenService.class.getName())) {
                System.out.println("service " + s.getAction() + " " + s.getExtras());
                if (svc == null) svc = Robolectric.buildService(SoundMixListenService.class, s).create().get();
                svc.onStartCommand(s, 0, 1);
            }
        }
        AppRunner.settle(500);
    }
    void players() throws Exception {
        Field f = SoundMixListenService.class.getDeclaredField("trackPlayers");
        f.setAccessible(true);
        StringBuilder b = new StringBuilder("players");
        for (MediaPlayer p : (List<MediaPlayer>) f.get(svc)) b.append(" ").append(shadowOf(p).getState()).append("/").append(shadowOf(p).getLeftVolume());
        System.out.println(b);
    }
    @Test
    public void explore() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setRemoteValue("show_sound_mix_moudle", "true");
        Activity main = AppRunner.launch();
        System.out.println("row shown " + main.findViewById(R.id.sound_mix_text).isShown() + " main texts " + AppRunner.visibleTexts(main.getWindow().getDecorView()));
        main.findViewById(R.id.sound_mix_text).performClick();
        Activity list = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        rv.getChildAt(0).findViewById(R.id.iv_is_lock).performClick();
        Activity mix = AppRunner.startNext(shadowOf(list).getNextStartedActivity());
        deliver();
        players();
        System.out.println("texts " + AppRunner.visibleTexts(mix.getWindow().getDecorView()));
        shadowOf((android.media.AudioManager) mix.getSystemService(android.content.Context.AUDIO_SERVICE)).setIsMusicActive(true);
        // save
        mix.findViewById(R.id.iv_collect).performClick();
        AppRunner.settle(500);
        Dialog sd = ShadowDialog.getLatestDialog();
        System.out.println("save dialog " + sd + " " + AppRunner.visibleTexts(sd.getWindow().getDecorView()));
        ((EditText) sd.findViewById(R.id.edit_mix)).setText("My Night");
        sd.findViewById(R.id.btn_save_layout).performClick();
        AppRunner.settle(500);
        System.out.println("texts " + AppRunner.visibleTexts(mix.getWindow().getDecorView()));
        main.findViewById(R.id.music_collect_layout_new_id).performClick();
        Intent fav = shadowOf(main).getNextStartedActivity();
        System.out.println("fav " + fav);
        Activity favA = AppRunner.startNext(fav);
        System.out.println("fav texts " + AppRunner.visibleTexts(favA.getWindow().getDecorView()));
    }
}
