/*
 * Holds an int progress and a flag that tells a stored 0 apart from a value never set. setProgress
 * sets valueSet to true, and nothing in this class resets it.
 */
package com.galmenia.sleep.soft.music.sounds.models;

public class ProgressState {
    private boolean valueSet;
    private int progress;

    public int getProgress() {
        return progress;
    }

    public ProgressState setProgress(int progress) {
        this.progress = progress;
        valueSet = true;
        return this;
    }

    public boolean isValueSet() {
        return valueSet;
    }
}
