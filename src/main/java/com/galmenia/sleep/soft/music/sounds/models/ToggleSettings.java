/*
 * Two independent booleans, enabled and visible, both false on construction. The setters return
 * this, so new ToggleSettings().setVisible(true) yields an item that is visible but disabled.
 */
package com.galmenia.sleep.soft.music.sounds.models;

public class ToggleSettings {


    private boolean enabled;
    private boolean visible;


    public boolean isEnabled() {
        return enabled;
    }

    public ToggleSettings setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public ToggleSettings setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

}
