/*
 * Hook that receives a RecyclerView view holder once it is bound.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener;

import android.support.v7.widget.RecyclerView;

public interface ViewHolderCallback {
    void onViewHolderBound(RecyclerView.ViewHolder holder);
}
