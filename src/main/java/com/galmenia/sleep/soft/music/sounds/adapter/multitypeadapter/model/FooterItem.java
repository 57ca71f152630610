package com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model;

import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.factory.TypeFactory;

/**
 * The blank last row that keeps the list clear of the bottom edge.
 */
public class FooterItem implements PlayerListItem {

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.parse(this);
    }
}
