/*
 * A serializable holder for one category from a response. It carries the category's music
 * resources, its column thumbnails, an id, an order value, a show count and a classes string. It
 * has only getters, setters and toString. Each list getter returns the stored reference itself, so
 * callers share and can change the same list, and it is null until set.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

import java.io.Serializable;
import java.util.List;

public class CategoriesBean implements Serializable {
    private int show_nums;
    private String classes;
    private int order;
    private List<MusicsBean> resources;
    private List<CourseSubjectThumbBean> columns;
    private int category_id;

    public int getShow_nums() {
        return show_nums;
    }

    public void setShow_nums(int show_nums) {
        this.show_nums = show_nums;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public List<MusicsBean> getResources() {
        return resources;
    }

    public void setResources(List<MusicsBean> resources) {
        this.resources = resources;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public List<CourseSubjectThumbBean> getColumns() {
        return columns;
    }

    public void setColumns(List<CourseSubjectThumbBean> columns) {
        this.columns = columns;
    }

    /**
     * Both lists are printed through their own toString, and a null field prints as "null".
     */
    @Override
    public String toString() {
        return "CategoriesBean{" +
                "show_nums=" + show_nums +
                ", classes='" + classes + '\'' +
                ", order=" + order +
                ", resources=" + resources +
                ", columns=" + columns +
                ", category_id=" + category_id +
                '}';
    }
}
