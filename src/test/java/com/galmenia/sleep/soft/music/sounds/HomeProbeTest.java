package com.galmenia.sleep.soft.music.sounds;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadFiles;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeProbeTest {
    static void p(Object o) { System.out.println("PROBE " + o); }
    static void showIntent(Intent i) {
        if (i == null) { p("no intent"); return; }
        p("intent " + i.getComponent() + " extras " + (i.getExtras() == null ? null : i.getExtras().keySet()));
        if (i.getExtras() != null) for (String k : i.getExtras().keySet()) p("  " + k + "=" + i.getExtras().get(k));
    }
    @Test
    public void probe() throws Exception {
        FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();
        rc.setRemoteValue("show_new_homepage_v2", "true");
        rc.setRemoteValue("show_daily_recommendation", "true");
        rc.fetch();
        rc.activateFetched();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = AppRunner.launch();
        AppRunner.settle(3000);
        p("time " + System.currentTimeMillis());
        View pager = main.findViewById(R.id.viewPager);
        View home = ((ViewPager) pager).getChildAt(0);
        p("texts: " + AppRunner.visibleTexts(pager));
        p("course cache " + new File(DownloadFiles.getFilePath("course.json")).exists() + " sample " + new File(DownloadFiles.getFilePath("sample.json")).exists());
        while (shadowOf(main).getNextStartedActivity() != null) {}
        p("== daily");
        main.findViewById(R.id.shadow).performClick();
        showIntent(shadowOf(main).getNextStartedActivity());
        p("== scene");
        main.findViewById(R.id.scene_recommendation_layout).performClick();
        showIntent(shadowOf(main).getNextStartedActivity());
        p("== plan");
        main.findViewById(R.id.course_item_layout).performClick();
        AppRunner.settle(300);
        showIntent(shadowOf(main).getNextStartedActivity());
        p("== top music");
        RecyclerView top = main.findViewById(R.id.topMusicList);
        p("top count " + top.getAdapter().getItemCount() + " children " + top.getChildCount());
        top.getChildAt(0).performClick();
        AppRunner.settle(300);
        showIntent(shadowOf(main).getNextStartedActivity());
        p("== premium");
        View up = main.findViewById(R.id.premium_upgrade);
        p("upgrade shown " + up.isShown());
        up.performClick();
        AppRunner.settle(300);
        p("toast " + ShadowToast.getTextOfLatestToast());
        p("banner vis " + main.findViewById(R.id.item_banner_business_layout).getVisibility());
    }
}
