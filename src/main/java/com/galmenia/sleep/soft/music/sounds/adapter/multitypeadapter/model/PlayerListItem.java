package com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model;

import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.factory.TypeFactory;

/**
 * One row of a MultiTypeAdapter list. The row hands itself to the factory, whose parse overload for
 * its class gives the view type.
 */
public interface PlayerListItem {
    int type(TypeFactory typeFactory);
}
