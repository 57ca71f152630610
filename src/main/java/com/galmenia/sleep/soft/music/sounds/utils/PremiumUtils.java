package com.galmenia.sleep.soft.music.sounds.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.daltedex.business.utils.PreferenceStore;

/**
 * Premium state as the premium-account screens ask for it. Premium itself is the VIP flag of
 * VipStatus; next to it the account the premium was bought under is kept.
 */
public class PremiumUtils {
    private static final String premiumAccountKey = "key_premium_account";

    public static boolean isPremium() {
        return VipStatus.isVip();
    }

    /**
     * Turning premium off also forgets the premium account.
     */
    public static void setPremium(boolean premium) {
        if (!premium) {
            PreferenceStore.getInstance().putString(premiumAccountKey, "");
        }
        VipStatus.setVip(premium);
    }

    public static void setPremiumAccount(String account) {
        PreferenceStore.getInstance().putString(premiumAccountKey, account);
        VipStatus.setVip(true);
    }

    /**
     * The account stored by setPremiumAccount; "" when there is none.
     */
    public static String getPremiumAccount(Context context) {
        return PreferenceStore.getInstance().getString(premiumAccountKey, "");
    }

    /**
     * The device's Google account name; "" when there is none or it may not be read.
     */
    public static String getAccount(Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : "";
        } catch (SecurityException e) {
            return "";
        }
    }
}
