/*
 * Keeps a row's root view and a per-holder cache of its child views by id. Subclasses fill the row
 * in bind.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.crossad;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.adapter.MultiTypeAdapter;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private SparseArray<View> viewCache = new SparseArray<>();

    private View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    /**
     * Checks the cache first and calls findViewById only on a miss. An id with no view stays null
     * and is searched again on each call. The cast is unchecked, so the caller's target type must
     * match the real view.
     */
    public <V> V findView(int id) {
        View v = viewCache.get(id);
        if (v == null) {
            v = rootView.findViewById(id);
            viewCache.put(id, v);
        }
        return (V) v;
    }

    public abstract void bind(T item, int position, MultiTypeAdapter adapter, String source);

}
