/*
 * ViewHolder that inflates a layout without attaching it to the parent and remembers which layout
 * it came from. It caches child views by id so repeated binds skip findViewById.
 */
package com.galmenia.sleep.soft.music.sounds.xrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View rootView;
    /**
     * Adapters compare this with layout resources to decide how to bind the holder.
     */
    public int layoutId;

    private SparseArray<View> viewCache;

    public CommonViewHolder(Context context, View itemView, int layoutId) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;

        this.layoutId = layoutId;
        this.viewCache = new SparseArray<>();
    }


    public static CommonViewHolder create(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        CommonViewHolder holder = new CommonViewHolder(context, itemView, layoutId);
        return holder;
    }

    /**
     * The return is an unchecked cast to whatever type the caller assigns, so a wrong type fails
     * at the assignment. A view that is found is cached for later calls.
     */
    public <T extends View> T findView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    public View getItemView() {
        return rootView;
    }


    /**
     * Returns this so calls can be chained.
     */
    public CommonViewHolder setText2(int viewId, String txt) {
        TextView textView = findView(viewId);
        textView.setText(txt);
        return this;
    }
}
