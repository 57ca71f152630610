/*
 * Mutable, fluent state for a single track, with the same field set as MusicPlaylistItem. That is
 * a MusicsBean, position, volume, pin state, playback and availability flags, a repeat count and a
 * start/end time. Each setter returns this, so a track can be configured in one chained
 * expression. Values are stored as passed, with no validation.
 */
package com.galmenia.sleep.soft.music.sounds.models;

import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;

public class MusicTrackItem {

    /**
     * Written as 01, an octal literal equal to 1; it stays distinct from MusicPlaylistItem's 2 and
     * SoundMixItem's 3.
     */
    public static final int TYPE_TRACK = 01;


    /**
     * Null until setMusic runs; getMusic returns whatever reference was set last.
     */
    private MusicsBean music;


    private int position;

    /**
     * Defaults to 0 and accepts any int.
     */
    private int volume;

    private boolean pinned;

    /**
     * Independent flags, all false on construction.
     */
    private boolean loop;
    private boolean fadeIn;
    private boolean shuffle;
    private boolean autoPlay;
    private boolean fadeOut;

    /**
     * Defaults to 0 with no bounds.
     */
    private int repeatCount;


    /**
     * All false by default; hidden, offline and downloaded may be combined freely.
     */
    private boolean downloaded;
    private boolean offline;
    private boolean hidden;

    /**
     * Both start at 0; neither their unit nor their order is checked here.
     */
    private long startTime;
    private long endTime;


    public int getPosition() {
        return position;
    }

    public MusicTrackItem setPosition(int position) {
        this.position = position;
        return this;
    }

    public MusicsBean getMusic() {
        return music;
    }

    public MusicTrackItem setMusic(MusicsBean music) {
        this.music = music;
        return this;
    }

    public int getVolume() {
        return volume;
    }

    public MusicTrackItem setVolume(int volume) {
        this.volume = volume;
        return this;
    }

    public boolean isPinned() {
        return pinned;
    }

    public MusicTrackItem setPinned(boolean pinned) {
        this.pinned = pinned;
        return this;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public MusicTrackItem setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public boolean isLoop() {
        return loop;
    }

    public MusicTrackItem setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public MusicTrackItem setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public MusicTrackItem setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
        return this;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public MusicTrackItem setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public boolean isFadeOut() {
        return fadeOut;
    }

    public MusicTrackItem setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
        return this;
    }


    public boolean isDownloaded() {
        return downloaded;
    }

    public MusicTrackItem setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
        return this;
    }

    public boolean isOffline() {
        return offline;
    }

    public MusicTrackItem setOffline(boolean offline) {
        this.offline = offline;
        return this;
    }

    public boolean isHidden() {
        return hidden;
    }

    public MusicTrackItem setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public MusicTrackItem setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public long getEndTime() {
        return endTime;
    }

    public MusicTrackItem setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }
}
