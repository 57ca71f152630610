package com.galmenia.sleep.soft.music.sounds.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The categories of one category type (1 music, 2 course, 3 sound mix).
 */
public class ResultBean implements Serializable {
    private int category_type;
    private List<CategoriesBean> categories;

    public int getCategory_type() {
        return category_type;
    }

    public void setCategory_type(int category_type) {
        this.category_type = category_type;
    }

    public List<CategoriesBean> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoriesBean> categories) {
        this.categories = categories;
    }

    /**
     * The ordinal is the category type sent to the server.
     */
    public enum RadioType {
        NONE, MUSIC, COURSE
    }
}
