package com.galmenia.sleep.soft.music.sounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.daltedex.usage.UsageManager;
import com.galmenia.sleep.soft.music.sounds.http.api.ResourceUploader;
import com.galmenia.sleep.soft.music.sounds.utils.GlobalSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {
    @Test
    public void explore() throws Exception {
        System.out.println("ANDROID_ID " + Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
        Activity main = AppRunner.launch();
        AppRunner.settle(3000);
        for (String r : UsageManager.getRecords()) if (r.startsWith("rainbow")) System.out.println("REC " + r);
        System.out.println("PENDING " + ResourceUploader.pendingResources.keySet());
        System.out.println("MODELAD " + main.findViewById(R.id.layout_model_ad).getVisibility() + " toolbar " + main.findViewById(R.id.homepage_toolbar_ad_layout).getVisibility());
        GlobalSwitch.setEnabled(false);
        main.onBackPressed();
        System.out.println("FRAGS " + ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments());
        AppRunner.settle(500);
        System.out.println("FRAGS2 " + ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments());
        System.out.println("FINISHING " + main.isFinishing());
        System.out.println("SERVICE " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        for (String r : UsageManager.getRecords()) if (r.startsWith("rainbow")) System.out.println("REC2 " + r);
        GlobalSwitch.setEnabled(true);
        ActivityController<?> c = ReflectionHelpers.getField(shadowOf(main), "controller");
        org.robolectric.shadows.ShadowLog.stream = System.out;
        c.pause().stop().destroy();
        AppRunner.settle(2000);
        System.out.println("COUNTS " + AppRunner.server().getDataCount(101, "impression") + " pending " + ResourceUploader.pendingResources.keySet());
    }
}
