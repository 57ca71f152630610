/*
 * Fluent holder of a title and a selected flag. Title starts null and selected starts false, and
 * each setter returns this for chaining.
 */
package com.galmenia.sleep.soft.music.sounds.models;

public class TitledItem {

    private String title;
    private boolean selected;


    public String getTitle() {
        return title;
    }

    public TitledItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public TitledItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }
}
