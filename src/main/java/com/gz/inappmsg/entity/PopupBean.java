/*
 * Filled by Gson from the config's popup object or by the add methods. An entry sits at the same
 * index in all five lists, so each entry needs one call of every add method to keep them aligned.
 * The getters return the stored lists themselves, not copies.
 */
package com.gz.inappmsg.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup entries as parallel lists: image, show window, link, show limit and tag of each.
 */
public class PopupBean {
    private List<String> imageList;
    private List<TimeBean> timeList;
    private List<String> urlList;
    private List<Integer> showTimes;
    private List<String> tagList;

    public List<String> getImageList() {
        return imageList;
    }

    public List<TimeBean> getTimeList() {
        return timeList;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public List<Integer> getShowTimes() {
        return showTimes;
    }

    public List<String> getTagList() {
        return tagList;
    }

    /**
     * Each list is made on first add; until then, and when the JSON lacks the field, its getter
     * returns null.
     */
    public void addImage(String image) {
        if (imageList == null) imageList = new ArrayList<>();
        imageList.add(image);
    }

    public void addTime(TimeBean time) {
        if (timeList == null) timeList = new ArrayList<>();
        timeList.add(time);
    }

    public void addUrl(String url) {
        if (urlList == null) urlList = new ArrayList<>();
        urlList.add(url);
    }

    public void addShowTimes(int times) {
        if (showTimes == null) showTimes = new ArrayList<>();
        showTimes.add(times);
    }

    public void addTag(String tag) {
        if (tagList == null) tagList = new ArrayList<>();
        tagList.add(tag);
    }
}
