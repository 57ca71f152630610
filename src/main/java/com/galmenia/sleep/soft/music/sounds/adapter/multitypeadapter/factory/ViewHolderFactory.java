/*
 * A visitor-style factory. Each row calls back the parse overload for its own class, and the
 * layout id returned is used as the RecyclerView view type. createViewHolder maps that id back to
 * the matching holder, so both directions must use the same layout constants.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.factory;

import android.view.View;

import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.crossad.AdViewHolder;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.crossad.BaseViewHolder;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.crossad.BlankViewHolder;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.crossad.CrossAdViewHolder;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.crossad.PlayerItemViewHolder;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.crossad.PlayerTopViewHolder;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.AdItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.CrossAdItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.FooterItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerTopItem;

/**
 * The view type of each row is the layout it inflates.
 */
public class ViewHolderFactory implements TypeFactory {

    @Override
    public int parse(PlayerItem item) {
        // Because the layout id is the type, distinct row classes need distinct layouts. Two rows
        // sharing a layout would also share a holder.
        return R.layout.item_player;
    }

    @Override
    public int parse(PlayerTopItem item) {
        return R.layout.item_player_top;
    }

    @Override
    public int parse(AdItem item) {
        return R.layout.item_list_ad;
    }

    @Override
    public int parse(CrossAdItem item) {
        return R.layout.item_cross_ad;
    }

    @Override
    public int parse(FooterItem item) {
        return R.layout.item_list_footer;
    }

    /**
     * The reverse of the parse overloads. Adding a row class needs a new parse method in
     * TypeFactory, a layout constant here and a branch below.
     */
    @Override
    public BaseViewHolder createViewHolder(int type, View itemView) {
        if (type == R.layout.item_player) {
            return new PlayerItemViewHolder(itemView);
        } else if (type == R.layout.item_player_top) {
            return new PlayerTopViewHolder(itemView);
        } else if (type == R.layout.item_list_ad) {
            return new AdViewHolder(itemView);
        } else if (type == R.layout.item_cross_ad) {
            return new CrossAdViewHolder(itemView);
        }
        // The footer type and any unknown id both fall through to a blank holder, so an unmatched
        // type still gets a holder rather than an error.
        return new BlankViewHolder(itemView);
    }
}
