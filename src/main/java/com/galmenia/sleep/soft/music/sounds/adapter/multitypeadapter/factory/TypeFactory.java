package com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.factory;

import android.view.View;

import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.crossad.BaseViewHolder;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.AdItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.CrossAdItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.FooterItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerTopItem;

/**
 * Maps each row class to its view type (a layout id) and a view type back to its holder.
 */
public interface TypeFactory {

    int parse(PlayerItem item);

    int parse(PlayerTopItem item);

    int parse(AdItem item);

    int parse(CrossAdItem item);

    int parse(FooterItem item);

    BaseViewHolder createViewHolder(int type, View itemView);
}
