/*
 * Plain data object that describes an image by name, optional sort order, tag and URL. Each
 * constructor fills a different subset of these fields. Any field a constructor skips stays null
 * until a setter fills it.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import java.net.URL;

public class ImageInfo {
    private String name;
    /**
     * Boxed Integer, so an unset order stays null rather than defaulting to 0.
     */
    private Integer sortOrder;
    private String tag;
    private URL url;

    public ImageInfo() {
    }

    public ImageInfo(String name, Integer sortOrder) {
        this.name = name;
        this.sortOrder = sortOrder;
    }

    public ImageInfo(String name, URL url) {
        this.name = name;
        this.url = url;
    }

    public ImageInfo(String name, String tag, URL url) {
        this.name = name;
        this.url = url;
        this.tag = tag;
    }

    /**
     * Delegates to the name/tag/url constructor first and then adds the sort order, so all four
     * fields end up set.
     */
    public ImageInfo(String name, Integer sortOrder, String tag, URL url) {
        this(name, tag, url);
        this.sortOrder = sortOrder;
    }

    /**
     * @return name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name 要设置的 name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return sortOrder
     */
    public Integer getSortOrder() {
        return this.sortOrder;
    }

    /**
     * @param sortOrder 要设置的 sortOrder
     */
    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * @return tag
     */
    public String getTag() {
        return this.tag;
    }

    /**
     * @param tag 要设置的 tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * @return url
     */
    public URL getUrl() {
        return this.url;
    }

    /**
     * @param url 要设置的 url
     */
    public void setUrl(URL url) {
        this.url = url;
    }
}
