/*
 * Serializable holder of one course module. Each field is read and written through a plain getter
 * and setter with no check, copy or conversion.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One course module of the /column/content reply with its tracks.
 */
public class SingleCourseFeatureMoudleBean implements Serializable {
    private String title;
    private String thumb_url;
    private String description;
    /**
     * Stays null until set. The getter hands back this same list object, so a change to the
     * returned list changes this module's tracks.
     */
    private ArrayList<MusicsBean> resources_list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<MusicsBean> getResources_list() {
        return resources_list;
    }

    public void setResources_list(ArrayList<MusicsBean> resources_list) {
        this.resources_list = resources_list;
    }
}
