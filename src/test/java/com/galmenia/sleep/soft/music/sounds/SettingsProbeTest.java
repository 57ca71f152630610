package com.galmenia.sleep.soft.music.sounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsProbeTest {
    @Test
    public void probe() throws Exception {
        System.out.println("PROBE time " + System.currentTimeMillis() + " " + com.galmenia.sleep.soft.music.sounds.utils.DateUtils2.getCurrentTime() + " tz=" + java.util.TimeZone.getDefault().getID());
        Activity main = AppRunner.launch();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        AppRunner.settle(500);
        View me = main.findViewById(R.id.me_settings);
        System.out.println("PROBE me texts " + AppRunner.visibleTexts(main.getWindow().getDecorView()));
        me.performClick();
        AppRunner.settle(1500);
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("PROBE next " + next);
        Activity settings = AppRunner.startNext(next);
        System.out.println("PROBE settings texts " + AppRunner.visibleTexts(settings.getWindow().getDecorView()));
        for (int id : new int[]{R.id.btn_notification, R.id.btn_like_us, R.id.btn_feedback, R.id.btn_privacy, R.id.btn_premium_account}) {
            settings.findViewById(id).performClick();
            AppRunner.settle(200);
            System.out.println("PROBE click " + settings.getResources().getResourceEntryName(id) + " -> " + shadowOf(settings).getNextStartedActivity() + " app:" + shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }
}
