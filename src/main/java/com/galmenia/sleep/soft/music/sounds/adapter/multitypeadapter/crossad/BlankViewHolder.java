/*
 * Holds a FooterItem row whose bind does nothing, so the row shows only what its layout already
 * contains.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.crossad;

import android.view.View;

import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.adapter.MultiTypeAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.FooterItem;

public class BlankViewHolder extends BaseViewHolder<FooterItem> {


    public BlankViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(FooterItem item, int position, MultiTypeAdapter adapter, String source) {

    }
}
