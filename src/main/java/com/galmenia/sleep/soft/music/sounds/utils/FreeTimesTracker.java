/*
 * Counts free uses in SettingsStore from three pools: a daily open allowance of one, a daily share
 * allowance of one and a VIP pool of up to three. init refreshes the daily pools by date,
 * consumeOneTime spends from them, and the pay and share callbacks add to them. totalTimes is an
 * in-memory figure set by init from the stored pools and raised by the success callbacks; it is
 * not saved.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import android.util.Log;

public class FreeTimesTracker {
    private static int totalTimes;

    public static int getDailyOpenTimes() {
        // On a new day the open allowance is reset to 1 and stamped now, so the first call of a
        // day returns 1; later calls return the stored count, which is 0 once spent.
        if (!DateUtils2.isSameDay(SettingsStore.getBusinessOpenTimemillis(), System.currentTimeMillis())) {
            SettingsStore.setBusinessOpenTimemillis(System.currentTimeMillis());
            SettingsStore.setBusinessOpenTimes(1);
            return 1;
        }
        return SettingsStore.getBusinessOpenTimes();
    }

    public static int getShareTimes() {
        // A new day stamps now and sets the share count to 1, while init on a new day clears both
        // to 0.
        if (!DateUtils2.isSameDay(SettingsStore.getBusinessShareTimemillis(), System.currentTimeMillis())) {
            SettingsStore.setBusinessShareTimemillis(System.currentTimeMillis());
            SettingsStore.setBusinessShareTimes(1);
        }
        return SettingsStore.getBusinessShareTimes();
    }

    public static void consumeOneTime() {
        boolean countDown = false;
        int openTimes = SettingsStore.getBusinessOpenTimes();
        int shareTimes = SettingsStore.getBusinessShareTimes();
        int vipTimes = SettingsStore.getBusinessVipTimes();
        int drawTimes = SettingsStore.getCurrentDrawTotalTimes();
        // At most one of open, share and VIP is spent per call, in that order: with open 1, share
        // 1 and VIP 3, the first call zeroes open, the second zeroes share and the third drops VIP
        // to 2.
        if (openTimes == 1) {
            SettingsStore.setBusinessOpenTimes(0);
            countDown = true;
        }

        if (shareTimes == 1 && !countDown) {
            SettingsStore.setBusinessShareTimes(0);
            countDown = true;
        }

        if (vipTimes > 0 && !countDown) {
            SettingsStore.setBusinessVipTimes(vipTimes - 1);
        }

        // The draw count is lowered on every call where it is positive, whichever pool paid.
        if (drawTimes > 0) {
            SettingsStore.setCurrentDrawTimes(drawTimes - 1);
        }

        logTimes("countDownTimes");
    }

    public static int getLeftTimes() {
        return SettingsStore.getBusinessOpenTimes() + SettingsStore.getBusinessShareTimes() + SettingsStore.getBusinessVipTimes();
    }

    public static void onPaySuccess() {
        // Tops up only an empty VIP pool: with 2 left, a payment leaves it at 2 and totalTimes
        // unchanged.
        if (SettingsStore.getBusinessVipTimes() == 0) {
            SettingsStore.setBusinessVipTimes(3);
            totalTimes = totalTimes + 3;
        }
        logTimes("paySuccess");
    }

    public static void onShareSuccess() {
        // Only the first share of a day grants a use; a repeat share that day only logs.
        if (!DateUtils2.isSameDay(SettingsStore.getBusinessShareTimemillis(), System.currentTimeMillis())) {
            SettingsStore.setBusinessShareTimemillis(System.currentTimeMillis());
            SettingsStore.setBusinessShareTimes(1);
            totalTimes++;
        }

        logTimes("shareSuccess");
    }

    public static void init() {
        // The refill to 3 needs both the VIP flag and a nonzero VIP timestamp.
        if (VipStatus.isVip() && SettingsStore.getBusinessVipTimemillis() != 0) {
            SettingsStore.setBusinessVipTimes(3);
            SettingsStore.setBusinessVipTimemillis(System.currentTimeMillis());
        }

        if (!DateUtils2.isSameDay(SettingsStore.getBusinessOpenTimemillis(), System.currentTimeMillis())) {
            SettingsStore.setBusinessOpenTimemillis(System.currentTimeMillis());
            SettingsStore.setBusinessOpenTimes(1);
        }

        if (!DateUtils2.isSameDay(SettingsStore.getBusinessShareTimemillis(), System.currentTimeMillis())) {
            SettingsStore.setBusinessShareTimemillis(0);
            SettingsStore.setBusinessShareTimes(0);
        }

        // Sum of open, share and VIP pools, e.g. 1 + 0 + 3 = 4.
        totalTimes = getLeftTimes();
        logTimes("init");
    }

    public static int getTotalTimes() {
        return totalTimes;
    }

    public static boolean hasShared() {
        // True while today's share use is unspent or the share timestamp falls on today, so it
        // stays true after that use is consumed.
        return SettingsStore.getBusinessShareTimes() == 1 || DateUtils2.isSameDay(SettingsStore.getBusinessShareTimemillis(), System.currentTimeMillis());
    }

    public static void logTimes(String actionName) {
        Log.i("businesstimes", actionName + " isvip : " + VipStatus.isVip() + " hasShare :" + hasShared() + " share times : " + SettingsStore.getBusinessShareTimes() + " open time: " + SettingsStore.getBusinessOpenTimes() + " vip times : " + SettingsStore.getBusinessVipTimes() + " total time : " + getTotalTimes() + " left times : " + getLeftTimes());
    }
}
