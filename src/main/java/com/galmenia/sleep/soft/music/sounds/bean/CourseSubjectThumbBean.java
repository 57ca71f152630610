/*
 * Plain serializable data holder for one column entry. Its fields keep the snake_case names of the
 * reply keys, and each getter and setter reads or writes one field with no check or conversion.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import java.io.Serializable;

/**
 * One column (a course subject or a sound mix) of a category. source tells where the entry came
 * from: 0 from the server, AppConstants.RETRY_SUCCESS from the saved mixes.
 */
public class CourseSubjectThumbBean implements Serializable {
    /**
     * Stays 0 when neither the reply nor a caller sets it, like every int field here.
     */
    private int id;
    private String title;
    private String banner_url;
    private String thumb_url;
    private String class_name;
    private int pay_type;
    private int position;
    /**
     * An int defaults to 0, so an entry built without setSource counts as one from the server.
     */
    private int source;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
