/*
 * Carries usage counts for one resource, identified by resource_id and category_type. It has only
 * plain Serializable fields with getters and setters, and no logic of its own.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import java.io.Serializable;

public class UploadResourceBean implements Serializable{

    private int resource_id;
    /**
     * All counters are primitive ints. An unset one reads as 0, not null, and each can hold at
     * most Integer.MAX_VALUE.
     */
    private int impression;//曝光
    private int click;// 点击
    private int play_time;//播放时长
    private int play;//播放
    private int whole_play;//完整播放
    private int category_type;// 区隔类型

    public int getResource_id() {
        return resource_id;
    }

    public void setResource_id(int resource_id) {
        this.resource_id = resource_id;
    }

    public int getImpression() {
        return impression;
    }

    public void setImpression(int impression) {
        this.impression = impression;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public int getPlay_time() {
        return play_time;
    }

    public void setPlay_time(int play_time) {
        this.play_time = play_time;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public int getWhole_play() {
        return whole_play;
    }

    public void setWhole_play(int whole_play) {
        this.whole_play = whole_play;
    }

    public int getCategory_type() {
        return category_type;
    }

    public void setCategory_type(int category_type) {
        this.category_type = category_type;
    }

    /**
     * Prints all seven fields in declaration order.
     */
    @Override
    public String toString() {
        return "UploadResourceBean{" +
                "resource_id=" + resource_id +
                ", impression=" + impression +
                ", click=" + click +
                ", play_time=" + play_time +
                ", play=" + play +
                ", whole_play=" + whole_play +
                ", category_type=" + category_type +
                '}';
    }
}
