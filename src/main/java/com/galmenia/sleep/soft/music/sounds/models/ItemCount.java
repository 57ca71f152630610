/*
 * Mutable pair of a MusicPlayState and an int count. Count starts at 0 and item at null, and
 * neither setter checks its argument.
 */
package com.galmenia.sleep.soft.music.sounds.models;

import com.galmenia.sleep.soft.music.sounds.bean.MusicPlayState;

public class ItemCount {
    private MusicPlayState item;
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public MusicPlayState getItem() {
        return item;
    }

    public void setItem(MusicPlayState item) {
        this.item = item;
    }
}
