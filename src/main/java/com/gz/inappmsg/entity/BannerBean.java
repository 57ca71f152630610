/*
 * Filled by Gson from the config's banner object or by the add methods. Entry i sits at index i of
 * all three lists, so a caller adds one image, one time and one URL per entry to keep them
 * aligned.
 */
package com.gz.inappmsg.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner entries as parallel lists (image, show window, link) and how many to show at most.
 */
public class BannerBean {
    private int showNum;
    private List<String> imageList;
    private List<TimeBean> timeList;
    private List<String> urlList;

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public List<TimeBean> getTimeList() {
        return timeList;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    /**
     * Each list is made on first add, so its getter returns null until then unless the JSON set
     * it.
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
}
