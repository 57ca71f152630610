/*
 * Mutable, fluent state for one music entry in a playlist: a MusicsBean plus position, volume,
 * playback flags, repeat count, availability flags and a start/end time pair. Every setter returns
 * this, so calls chain, e.g. new MusicPlaylistItem().setMusic(m).setVolume(50).setLoop(true). No
 * setter checks its input or relates one field to another.
 */
package com.galmenia.sleep.soft.music.sounds.models;

import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;

public class MusicPlaylistItem {

    /**
     * Kind tag 2, distinct from MusicTrackItem's 1 and SoundMixItem's 3.
     */
    public static final int TYPE_PLAYLIST = 2;


    /**
     * Null until setMusic is called.
     */
    private MusicsBean music;


    private int position;

    /**
     * Any int is accepted, including negatives; the unit and range are left to callers.
     */
    private int volume;

    private boolean pinned;

    /**
     * All five flags default to false and are independent; nothing here stops, for example, loop
     * and shuffle from both being set.
     */
    private boolean loop;
    private boolean fadeIn;
    private boolean shuffle;
    private boolean autoPlay;
    private boolean fadeOut;

    /**
     * Starts at 0; setRepeatCount stores any value without checking it against loop.
     */
    private int repeatCount;


    /**
     * All three start false and may be set in any combination.
     */
    private boolean downloaded;
    private boolean offline;
    private boolean hidden;

    /**
     * Stored as given; nothing enforces startTime <= endTime or a unit for either value.
     */
    private long startTime;
    private long endTime;


    public int getPosition() {
        return position;
    }

    public MusicPlaylistItem setPosition(int position) {
        this.position = position;
        return this;
    }

    public MusicsBean getMusic() {
        return music;
    }

    public MusicPlaylistItem setMusic(MusicsBean music) {
        this.music = music;
        return this;
    }

    public int getVolume() {
        return volume;
    }

    public MusicPlaylistItem setVolume(int volume) {
        this.volume = volume;
        return this;
    }

    public boolean isPinned() {
        return pinned;
    }

    public MusicPlaylistItem setPinned(boolean pinned) {
        this.pinned = pinned;
        return this;
    }

    public boolean isLoop() {
        return loop;
    }

    public MusicPlaylistItem setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public MusicPlaylistItem setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public MusicPlaylistItem setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
        return this;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public MusicPlaylistItem setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public boolean isFadeOut() {
        return fadeOut;
    }

    public MusicPlaylistItem setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
        return this;
    }


    public boolean isDownloaded() {
        return downloaded;
    }

    public MusicPlaylistItem setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
        return this;
    }

    public boolean isOffline() {
        return offline;
    }

    public MusicPlaylistItem setOffline(boolean offline) {
        this.offline = offline;
        return this;
    }

    public boolean isHidden() {
        return hidden;
    }

    public MusicPlaylistItem setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public MusicPlaylistItem setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public long getEndTime() {
        return endTime;
    }

    public MusicPlaylistItem setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public MusicPlaylistItem setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }
}
