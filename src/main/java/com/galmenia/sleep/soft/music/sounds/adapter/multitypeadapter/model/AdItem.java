package com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model;

import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.factory.TypeFactory;

/**
 * An ad row; it carries no data of its own.
 */
public class AdItem implements PlayerListItem {

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.parse(this);
    }
}
