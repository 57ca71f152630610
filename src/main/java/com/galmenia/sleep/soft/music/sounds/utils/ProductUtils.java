package com.galmenia.sleep.soft.music.sounds.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.galmenia.sleep.soft.music.sounds.bean.MusicItemEntity;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.manager.SharedPrefs;
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Track locks and the sound-mix helpers that go with them. A track is locked when it has a product
 * id that the user neither bought nor has premium for; a rewarded video unlocks it for two hours.
 */
public class ProductUtils {

    /**
     * How long a rewarded video keeps a track unlocked, as the unlock dialog says: 2 hours.
     */
    private static final long REWARD_UNLOCK_MILLIS = 2 * 60 * 60 * 1000L;
    private static final long FADE_MILLIS = 1000L;

    /**
     * Sound-mix cover images, relative to the content host. A new mix picks one of the ten.
     */
    public static final String[] COVER_PATHS = new String[10];

    static {
        for (int i = 0; i < COVER_PATHS.length; i++) {
            COVER_PATHS[i] = "/" + SleepMusicUtils.IMAGE_PATH + "mix_cover_" + (i + 1) + ".jpg";
        }
    }

    private static List<String> tabTitles = new ArrayList<>();
    private static List<MusicItemEntity> selectorItems = new ArrayList<>();

    public static boolean isLocked(String productId) {
        return !TextUtils.isEmpty(productId) && !VipStatus.isVip()
                && !PurchaseStore.getInstance().isPurchased(productId);
    }

    /**
     * True within two hours of a rewarded video for the track. The reward stores its time under the
     * track id; a time later than now (the clock set back) unlocks nothing.
     */
    public static boolean isUnlocked(int id) {
        Long rewardTime = SharedPrefs.getInstance().getLong(Integer.toString(id), 0L);
        long elapsed = rewardTime != null ? System.currentTimeMillis() - rewardTime : -1;
        return rewardTime != null && rewardTime > 0
                && elapsed >= 0 && elapsed < REWARD_UNLOCK_MILLIS;
    }

    public static boolean isPlayable(MusicsBean music) {
        return music != null && (!isLocked(music.getProduct_id()) || isUnlocked(music.getId()));
    }

    /**
     * The music tab's category names, kept for the sound-mix selector; same order as
     * getSelectorItems.
     */
    public static void saveTabTitles(List<String> titles) {
        tabTitles = new ArrayList<>(titles);
    }

    public static List<String> getTabTitles() {
        return new ArrayList<>(tabTitles);
    }

    public static void saveShuffleItems(List<MusicItemEntity> items) {
        selectorItems = new ArrayList<>(items);
    }

    public static List<MusicItemEntity> getSelectorItems() {
        return new ArrayList<>(selectorItems);
    }

    public static String toMusicListJson(List<MusicsBean> musics) {
        return new Gson().toJson(musics);
    }

    /**
     * An empty or null text gives an empty list.
     */
    public static List<MusicsBean> jsonToMusicList(String json) {
        List<MusicsBean> musics = null;
        if (!TextUtils.isEmpty(json)) {
            musics = new Gson().fromJson(json, new TypeToken<List<MusicsBean>>() {
            }.getType());
        }
        return musics != null ? musics : new ArrayList<MusicsBean>();
    }

    /**
     * Moves the player's volume from one level to the other over a second. A player released
     * meanwhile ends the fade.
     */
    public static void fadeVolume(final MediaPlayer player, float from, float to, Animator.AnimatorListener listener) {
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(FADE_MILLIS);
        animator.addUpdateListener(animation -> {
            float volume = (float) animation.getAnimatedValue();
            try {
                player.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                animator.cancel();
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
