/*
 * Mutable pair of an enabled flag and an int mode, which default to false and 0 until set.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

public class SoundState {
    private boolean enabled;
    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
