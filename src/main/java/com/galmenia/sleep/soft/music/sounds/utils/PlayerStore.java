/*
 * Holds app-wide playback state in one lazily created instance: the play queue, natural and
 * wake-up lists, current music, course items, current sound mix and mode flags. The pick methods
 * return the current music when it suits. Otherwise they parse a JSON asset with Gson and a
 * registered TypeBeanAdapter, choose a random entry, store it as current and return it.
 * loadPlayerList does the same parsing for the home and course list assets. Getters return the
 * live lists, not copies, and the fields have no synchronization.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import android.text.TextUtils;

import com.daltedex.business.utils.AppInfo;
import com.galmenia.sleep.soft.music.sounds.bean.MusicPlayState;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.PlayerListBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundMixBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayerStore {
    private ArrayList<MusicsBean> playQueue = new ArrayList<>();
    private ArrayList<MusicsBean> naturalMusics = new ArrayList<>();
    private ArrayList<MusicsBean> wakeUpMusics = new ArrayList<>();
    private MusicsBean currentMusic;
    private boolean autoPlay = false;
    private boolean shuffle = false;
    private int playMode;
    private List<MusicPlayState> courseItems = new ArrayList<>();
    private SoundMixBean currentSoundMix;
    private boolean finished =false;
    private String mixName;

    private PlayerStore() {
    }

    public ArrayList<MusicsBean> getPlayQueue() {
        return playQueue;
    }

    public void setPlayQueue(ArrayList<MusicsBean> playQueue) {
        this.playQueue = playQueue;
    }

    public ArrayList<MusicsBean> getNaturalMusics() {
        return naturalMusics;
    }

    public void setNaturalMusics(List<MusicsBean> naturalMusics) {
        // The cast requires an ArrayList; any other List implementation throws ClassCastException
        // here.
        this.naturalMusics = (ArrayList<MusicsBean>) naturalMusics;
    }

    public ArrayList<MusicsBean> getWakeUpMusics() {
        return wakeUpMusics;
    }

    public void setWakeUpMusics(List<MusicsBean> wakeUpMusics) {
        this.wakeUpMusics = (ArrayList<MusicsBean>) wakeUpMusics;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that creation happen once.
     */
    private static final class InstanceHolder {
        private static final PlayerStore instance = new PlayerStore();
    }

    public static PlayerStore getInstance() {
        return InstanceHolder.instance;
    }


    public MusicsBean getCurrentMusic() {
        return currentMusic;
    }

    public void setCurrentMusic(MusicsBean currentMusic) {
        this.currentMusic = currentMusic;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public MusicsBean randomNaturalMusic() {
        // Any current music is returned as is, course entries included; a random natural track is
        // chosen only when none is set.
        if (currentMusic != null) {
            return currentMusic;
        }

        String resource = AppInfo.readAsset("sleep_music_natural.json");
        Gson gson = new GsonBuilder().registerTypeAdapter(PlayerListBean.TypeBean.class, new PlayerListBean.TypeBeanAdapter()).create();
        PlayerListBean.TypeBean typeBean = null;
        try {
            typeBean = gson.fromJson(resource, PlayerListBean.TypeBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (typeBean != null && typeBean.getMusics() != null && typeBean.getMusics().size() > 0) {
            // nextInt(size) yields an index from 0 to size - 1; with 5 tracks, one of indices 0 to
            // 4.
            MusicsBean bean = typeBean.getMusics().get(new Random().nextInt(typeBean.getMusics().size()));
            PlayerStore.getInstance().setCurrentMusic(bean);
            return bean;
        }
        return null;
    }

    public MusicsBean pickNaturalMusic() {
        // Keeps the current music unless its type is exactly "course", and a null or empty type
        // counts as non-course, so a course track is replaced by a random natural one.
        if (currentMusic != null && (TextUtils.isEmpty(currentMusic.getType()) || (!TextUtils.isEmpty(currentMusic.getType()) && !TextUtils.equals(currentMusic.getType(), "course")))) {
            return currentMusic;
        }

        String resource = AppInfo.readAsset("sleep_music_natural.json");
        Gson gson = new GsonBuilder().registerTypeAdapter(PlayerListBean.TypeBean.class, new PlayerListBean.TypeBeanAdapter()).create();
        PlayerListBean.TypeBean typeBean = null;
        try {
            typeBean = gson.fromJson(resource, PlayerListBean.TypeBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (typeBean != null && typeBean.getMusics() != null && typeBean.getMusics().size() > 0) {
            MusicsBean bean = typeBean.getMusics().get(new Random().nextInt(typeBean.getMusics().size()));
            PlayerStore.getInstance().setCurrentMusic(bean);
            return bean;
        }
        return null;
    }

    public MusicsBean pickWakeUpMusic() {
        if (currentMusic != null && (TextUtils.isEmpty(currentMusic.getType()) || (!TextUtils.isEmpty(currentMusic.getType()) && !TextUtils.equals(currentMusic.getType(), "course")))) {
            return currentMusic;
        }

        String resource = AppInfo.readAsset("sleep_music_wake_up.json");
        Gson gson = new GsonBuilder().registerTypeAdapter(PlayerListBean.TypeBean.class, new PlayerListBean.TypeBeanAdapter()).create();
        PlayerListBean.TypeBean typeBean = null;
        try {
            typeBean = gson.fromJson(resource, PlayerListBean.TypeBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (typeBean != null && typeBean.getMusics() != null && typeBean.getMusics().size() > 0) {
            MusicsBean bean = typeBean.getMusics().get(new Random().nextInt(typeBean.getMusics().size()));
            PlayerStore.getInstance().setCurrentMusic(bean);
            return bean;
        }
        return null;
    }

    /**
     * Returns null when the asset's JSON is malformed, so callers must check before use.
     */
    private PlayerListBean.TypeBean loadPlayerList(@android.support.annotation.NonNull String file) {
        String resource = AppInfo.readAsset(file);
        Gson gson = new GsonBuilder().registerTypeAdapter(PlayerListBean.TypeBean.class, new PlayerListBean.TypeBeanAdapter()).create();
        PlayerListBean.TypeBean typeBean = null;
        try {
            typeBean = gson.fromJson(resource, PlayerListBean.TypeBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return typeBean;
    }

    public PlayerListBean.TypeBean getHomeSource() {
        return loadPlayerList("tab_home_default_source.json");
    }

    public PlayerListBean.TypeBean getCourseListBean() {
        return loadPlayerList("sleep_music_course_list.json");
    }

    public List<MusicPlayState> getCourseItems() {
        return courseItems;
    }

    public void setCourseItems(List<MusicPlayState> courseItems) {
        this.courseItems = courseItems;
    }

    public List<MusicsBean> getCourseMusics() {
        // Builds a fresh list of each course item's music in course order; changing it leaves
        // courseItems untouched.
        List<MusicsBean> list = new ArrayList<>();
        for (MusicPlayState state : courseItems) {
            list.add(state.getMusic());
        }
        return list;
    }

    public void setSoundMix(SoundMixBean soundMix) {
        this.currentSoundMix = soundMix;
    }

    public SoundMixBean getSoundMix() {

        return currentSoundMix;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getMixName() {
        return mixName;
    }

    public void setMixName(String mixName) {
        this.mixName = mixName;
    }
}
