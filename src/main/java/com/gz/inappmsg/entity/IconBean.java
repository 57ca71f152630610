package com.gz.inappmsg.entity;

/**
 * A tab's icon pair: the normal and the selected image path.
 */
public class IconBean {
    private String normal;
    private String selected;

    /**
     * A copy whose paths are prefixed with baseUrl.
     */
    public IconBean convert(String baseUrl) {
        IconBean bean = new IconBean();
        bean.normal = normal == null ? null : baseUrl + normal;
        bean.selected = selected == null ? null : baseUrl + selected;
        return bean;
    }
}
