package com.galmenia.sleep.soft.music.sounds;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.galmenia.sleep.soft.music.sounds.service.AudioListenService;
import com.galmenia.sleep.soft.music.sounds.utils.SettingsStore;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HomeProbe3Test {
    static void p(Object o) { System.out.println("PROBE " + o); }
    @Test
    public void probe() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();
        rc.setRemoteValue("show_new_homepage_v2", "true");
        rc.fetch();
        rc.activateFetched();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = AppRunner.launch();
        AppRunner.settle(2000);
        while (shadowOf(main).getNextStartedActivity() != null) {}
        while (shadowOf(app).getNextStartedService() != null) {}
        p("scene " + AppRunner.visibleTexts(main.findViewById(R.id.scene_recommendation_layout)));
        main.findViewById(R.id.scene_recommendation_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ServiceController<AudioListenService> sc = Robolectric.buildService(AudioListenService.class).create();
        Intent bi = new Intent(app, AudioListenService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bi, new android.content.ComponentName(app, AudioListenService.class), sc.get().onBind(bi));
        Activity player = AppRunner.startNext(next);
        p("player texts " + AppRunner.visibleTexts(player.getWindow().getDecorView()));
        Intent svc;
        while ((svc = shadowOf(app).getNextStartedService()) != null) {
            p("svc " + svc + " " + svc.getExtras());
            if (svc.getComponent().getClassName().endsWith(".AudioListenService")) sc.get().onStartCommand(svc, 0, 1);
        }
        AppRunner.settle(2000);
        p("player texts2 " + AppRunner.visibleTexts(player.getWindow().getDecorView()));
        for (int i = 0; i < 310; i++) { shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); }
        AppRunner.settle(1000);
        p("scene " + AppRunner.visibleTexts(main.findViewById(R.id.scene_recommendation_layout)));
        p("calm " + SettingsStore.getTimeCompleteCalmBeforeSleep() + " morning " + SettingsStore.getTimeCompleteMorningAdjustment());
        main.findViewById(R.id.scene_recommendation_layout).performClick();
        p("vis " + main.findViewById(R.id.scene_recommendation_layout).getVisibility() + " click " + SettingsStore.getTimeClickComplete());
    }
}
