/*
 * Filled by Gson from the config's tab object or by the add methods. Index i of each list
 * describes one tab icon, so entries are added one icon, one time and one tab name at a time.
 */
package com.gz.inappmsg.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab icon entries as parallel lists: icon, show window and the tab name each belongs to.
 */
public class TabBean {
    private List<IconBean> imageList;
    private List<TimeBean> timeList;
    private List<String> tabList;

    public List<IconBean> getImageList() {
        return imageList;
    }

    public List<TimeBean> getTimeList() {
        return timeList;
    }

    public List<String> getTabList() {
        return tabList;
    }

    /**
     * Lists start null and are made on first add.
     */
    public void addImage(IconBean image) {
        if (imageList == null) imageList = new ArrayList<>();
        imageList.add(image);
    }

    public void addTime(TimeBean time) {
        if (timeList == null) timeList = new ArrayList<>();
        timeList.add(time);
    }

    public void addTab(String tab) {
        if (tabList == null) tabList = new ArrayList<>();
        tabList.add(tab);
    }
}
