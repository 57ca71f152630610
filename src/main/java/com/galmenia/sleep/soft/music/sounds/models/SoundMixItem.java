/*
 * Mutable, fluent state for one sound mix. Where the track and playlist items hold a MusicsBean,
 * it holds a SoundMixBean, plus the same position, volume, flags, repeat count and time pair.
 * Setters return this for chaining and accept any value, including a null mix.
 */
package com.galmenia.sleep.soft.music.sounds.models;

import com.galmenia.sleep.soft.music.sounds.bean.SoundMixBean;

public class SoundMixItem {

    /**
     * Type tag 3, distinct from the track's 1 and the playlist's 2.
     */
    public static final int TYPE_MIX = 3;


    /**
     * Read through getMix/setMix rather than getMusic/setMusic, so code handling all three item
     * kinds has to branch on the kind.
     */
    private SoundMixBean mix;


    private int position;

    /**
     * Defaults to 0; negatives and large values are stored unchanged.
     */
    private int volume;

    private boolean pinned;

    /**
     * All default to false and are set independently.
     */
    private boolean loop;
    private boolean fadeIn;
    private boolean shuffle;
    private boolean autoPlay;
    private boolean fadeOut;

    /**
     * Starts at 0; no bound is applied.
     */
    private int repeatCount;


    /**
     * Start false and can be combined in any way.
     */
    private boolean downloaded;
    private boolean offline;
    private boolean hidden;

    /**
     * Both 0 until set; no ordering between them is enforced.
     */
    private long startTime;
    private long endTime;


    public int getPosition() {
        return position;
    }

    public SoundMixItem setPosition(int position) {
        this.position = position;
        return this;
    }

    public SoundMixBean getMix() {
        return mix;
    }

    public SoundMixItem setMix(SoundMixBean mix) {
        this.mix = mix;
        return this;
    }

    public int getVolume() {
        return volume;
    }

    public SoundMixItem setVolume(int volume) {
        this.volume = volume;
        return this;
    }

    public boolean isPinned() {
        return pinned;
    }

    public SoundMixItem setPinned(boolean pinned) {
        this.pinned = pinned;
        return this;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public SoundMixItem setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public boolean isLoop() {
        return loop;
    }

    public SoundMixItem setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public SoundMixItem setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public SoundMixItem setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
        return this;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public SoundMixItem setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public boolean isFadeOut() {
        return fadeOut;
    }

    public SoundMixItem setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
        return this;
    }


    public boolean isDownloaded() {
        return downloaded;
    }

    public SoundMixItem setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
        return this;
    }

    public boolean isOffline() {
        return offline;
    }

    public SoundMixItem setOffline(boolean offline) {
        this.offline = offline;
        return this;
    }

    public boolean isHidden() {
        return hidden;
    }

    public SoundMixItem setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public SoundMixItem setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public long getEndTime() {
        return endTime;
    }

    public SoundMixItem setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }
}
