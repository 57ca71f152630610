/*
 * Holds one boolean flag, false until set, with a setter that returns this for chaining.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

public class ToggleState {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public ToggleState setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
