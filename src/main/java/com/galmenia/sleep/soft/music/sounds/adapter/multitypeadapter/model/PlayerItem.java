package com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model;

import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.factory.TypeFactory;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;

/**
 * A track row of the play lists; it is the track itself, so it can be played or bought as one.
 */
public class PlayerItem extends MusicsBean implements PlayerListItem {

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.parse(this);
    }
}
