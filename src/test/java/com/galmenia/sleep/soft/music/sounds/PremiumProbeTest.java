package com.galmenia.sleep.soft.music.sounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.abt.PremiumGuideEnum;
import com.galmenia.sleep.soft.music.sounds.activity.SMPremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.fragment.MusicFragment;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumProbeTest {
    static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findText(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    static void tapTrack(Activity main, String name) {
        View music = null;
        for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MusicFragment) music = f.getView();
        }
        View cell = findText(music, name);
        while (cell != null && cell.findViewById(R.id.iv_is_lock) == null) cell = (View) cell.getParent();
        cell.findViewById(R.id.iv_is_lock).performClick();
    }

    static void print(String tag, Activity a) {
        System.out.println(tag + " " + a.getClass().getSimpleName() + " " + AppRunner.visibleTexts(a.getWindow().getDecorView()));
    }

    @After
    public void reset() {
        AbTestConfig.guidePage = PremiumGuideEnum.MONTHLY;
        AbTestConfig.centerTestDefault = true;
    }

    @Test
    public void probeVip() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.daltedex.billing.BillingManager.setPurchaseForTest("breeze_premium_monthly_7day_freetrial");
        Activity main = AppRunner.launch();
        AppRunner.settle(1000);
        System.out.println("VIP " + com.galmenia.sleep.soft.music.sounds.utils.VipStatus.isVip());
        for (String r : com.daltedex.usage.UsageManager.getRecords()) System.out.println("REC " + r);
        tapTrack(main, "Night Rain");
        AppRunner.settle(500);
        System.out.println("TRACK " + shadowOf(main).getNextStartedActivity() + " " + shadowOf(main).getNextStartedService());
        Navigator.openMixesList(main);
        Activity mixes = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        print("MIX", mixes);
        View cell = findText(mixes.getWindow().getDecorView(), "Night Storm");
        while (cell != null && cell.findViewById(R.id.iv_is_lock) == null) cell = (View) cell.getParent();
        cell.findViewById(R.id.iv_is_lock).performClick();
        System.out.println("MIXNEXT " + shadowOf(mixes).getNextStartedActivity());
        com.daltedex.billing.BillingManager.clearPurchasesForTest();
        com.galmenia.sleep.soft.music.sounds.utils.VipStatus.setVip(false);
    }

    @Test
    public void probeDefaultGuide() throws Exception {
        AbTestConfig.guidePage = PremiumGuideEnum.DEFAULT;
        Activity main = AppRunner.launch();
        AppRunner.settle(2000);
        for (String r : com.daltedex.usage.UsageManager.getRecords()) System.out.println("NREC " + r);
        tapTrack(main, "Night Rain");
        Activity pay = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        print("SM", pay);
        pay.findViewById(R.id.purchaseButton).performClick();
        AppRunner.settle(300);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.btn_unlock_sound).performClick();
        AppRunner.settle(300);
        System.out.println("TOAST2 " + ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.premium_close).performClick();
        Intent v = shadowOf(pay).getNextStartedActivity();
        System.out.println("VIDEO " + v);
        Activity video = AppRunner.startNext(v);
        print("VID", video);
        video.findViewById(R.id.btn_watch_video).performClick();
        AppRunner.settle(300);
        print("VID2", video);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        print("VID3", video);
        System.out.println("TOAST3 " + ShadowToast.getTextOfLatestToast());
        video.findViewById(R.id.dialog_close).performClick();
        tapTrack(main, "Night Rain");
        System.out.println("AGAIN " + shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void probeOthers() throws Exception {
        AbTestConfig.guidePage = PremiumGuideEnum.DEFAULT;
        AbTestConfig.centerTestDefault = false;
        Activity main = AppRunner.launch();
        tapTrack(main, "Night Rain");
        Activity pay = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        print("PP", pay);
        AbTestConfig.guidePage = PremiumGuideEnum.MONTHLY;
        Navigator.openPremiumCenter(main);
        print("PC", AppRunner.startNext(shadowOf(main).getNextStartedActivity()));
        Activity sm = Robolectric.buildActivity(SMPremiumPurchaseActivity.class).setup().get();
        print("SMP", sm);
        Navigator.openPremiumGuideSelect(main);
        Activity sel = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        print("SEL", sel);
        Navigator.openPremiumGuidePay(main);
        Activity gp = AppRunner.startNext(shadowOf(main).getNextStartedActivity());
        print("GP", gp);
        gp.findViewById(R.id.btn_free_layout).performClick();
        print("GP2", gp);
        gp.findViewById(R.id.tv_restore_left).performClick();
        AppRunner.settle(300);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
}
