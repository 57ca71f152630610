package com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model;

import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.factory.TypeFactory;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;

/**
 * A numbered track row of the top-music and course lists.
 */
public class PlayerTopItem extends MusicsBean implements PlayerListItem {

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.parse(this);
    }
}
