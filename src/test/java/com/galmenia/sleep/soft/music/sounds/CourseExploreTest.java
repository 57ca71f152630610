package com.galmenia.sleep.soft.music.sounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmenia.sleep.soft.music.sounds.models.MusicPlaylistItem;
import com.galmenia.sleep.soft.music.sounds.service.CourseAudioListenService;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CourseExploreTest {
    @Subscribe
    public void onEvent(MusicPlaylistItem e) {
        if (e.isDownloaded()) new Throwable("EXPLORE where").printStackTrace(System.out);
        System.out.println("EXPLORE ev t=" + android.os.SystemClock.elapsedRealtime() + " fadeIn=" + e.isFadeIn() + " loop=" + e.isLoop() + " hidden=" + e.isHidden() + " dl=" + e.isDownloaded() + " auto=" + e.isAutoPlay() + " fadeOut=" + e.isFadeOut() + " shuffle=" + e.isShuffle() + " off=" + e.isOffline() + " pinned=" + e.isPinned() + " rc=" + e.getRepeatCount() + " st=" + e.getStartTime() + " et=" + e.getEndTime());
    }

    @Test
    public void explore() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> { System.out.println("EXPLORE ds " + ds); return new ShadowMediaPlayer.MediaInfo(4000, 0); });
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity main = AppRunner.launch();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        AppRunner.settle(3000);
        RecyclerView subjects = main.findViewById(R.id.course_subject_list);
        RecyclerView row0 = subjects.getChildAt(0).findViewById(R.id.rv_default);
        row0.getChildAt(0).findViewById(R.id.rl_recycler_item).performClick();
        Activity module = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        RecyclerView items = module.findViewById(R.id.recyclerView);
        items.getChildAt(0).findViewById(R.id.play_list_root_layout).performClick();
        AppRunner.settle(500);
        Intent play = shadowOf(module).getNextStartedActivity();
        while (shadowOf(app).getNextStartedService() != null) { }
        EventBus.getDefault().register(this);
        ServiceController<CourseAudioListenService> sc = Robolectric.buildService(CourseAudioListenService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, CourseAudioListenService.class), sc.get().onBind(null));
        System.out.println("EXPLORE before " + android.os.SystemClock.elapsedRealtime());
        org.robolectric.android.controller.ActivityController<com.galmenia.sleep.soft.music.sounds.activity.CoursePlayerActivity> pc = Robolectric.buildActivity(com.galmenia.sleep.soft.music.sounds.activity.CoursePlayerActivity.class, play);
        pc.create(); System.out.println("EXPLORE c " + android.os.SystemClock.elapsedRealtime());
        pc.start(); System.out.println("EXPLORE s " + android.os.SystemClock.elapsedRealtime());
        pc.postCreate(null); pc.resume(); System.out.println("EXPLORE r " + android.os.SystemClock.elapsedRealtime());
        pc.visible(); System.out.println("EXPLORE v " + android.os.SystemClock.elapsedRealtime());
        AppRunner.settle(2000); System.out.println("EXPLORE settle " + android.os.SystemClock.elapsedRealtime());
        Activity player = pc.get();
        System.out.println("EXPLORE after " + android.os.SystemClock.elapsedRealtime());
        Intent svc;
        Intent course = null;
        while ((svc = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("EXPLORE svc " + svc + " " + svc.getAction() + " " + svc.getExtras());
            if (svc.getComponent().getClassName().endsWith("CourseAudioListenService") && course == null) course = svc;
        }
        System.out.println("EXPLORE player " + AppRunner.visibleTexts(player.getWindow().getDecorView()));
        sc.withIntent(course).startCommand(0, 1);
        for (int i = 0; i < 12; i++) {
            AppRunner.settle(300);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            System.out.println("EXPLORE t " + i + " " + AppRunner.visibleTexts(player.findViewById(R.id.clock_text_view).getRootView()));
        }
        Intent n;
        while ((n = shadowOf(player).getNextStartedActivity()) != null) System.out.println("EXPLORE act " + n);
        while ((n = shadowOf(main).getNextStartedActivity()) != null) System.out.println("EXPLORE mainact " + n);
    }
}
