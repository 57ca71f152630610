/*
 * ViewHolder wrapping one inflated item view, with a per-holder cache of child views and chainable
 * setters that look views up by id. findView fills the SparseArray on the first lookup, so later
 * binds of a recycled holder skip findViewById. Each setter casts the found view to the widget it
 * needs, so the id must name a view of that class in this item's layout or the call throws.
 * Loading start and end events are forwarded to an optional LoadingCallback set through
 * setListener.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener.LoadingCallback;

/**
 * 基础ViewHolder
 */
public class CommonViewHolder extends RecyclerView.ViewHolder implements LoadingCallback {
    /**
     * Maps view ids to the children found under rootView.
     */
    private SparseArray<View> views;
    private View rootView;
    public int viewType;
    private Context context;
    private LoadingCallback listener;

    public CommonViewHolder(Context context, View itemView, final int viewType) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        this.viewType = viewType;
        this.views = new SparseArray();
    }

    //类似RecyclerView自带的生成ViewHolder的方法
    public static CommonViewHolder wrap(Context context, View view, final int viewType) {
        return new CommonViewHolder(context, view, viewType);
    }

    /**
     * The layout resource id doubles as this holder's viewType, which matches BaseListAdapter
     * passing a layout id as the type.
     */
    public static CommonViewHolder inflate2(Context context, ViewGroup parent, final int resourceId) {
        // Passing the parent with attachToRoot false builds the layout params for the parent
        // without adding the view; RecyclerView attaches it later.
        View view = LayoutInflater.from(context).inflate(resourceId, parent, false);
        return new CommonViewHolder(context, view, resourceId);
    }

    public <T extends View> T findView(int id) {
        View view = views.get(id);
        // A null result is stored as well, but because get returns null for it, the id is searched
        // again on the next call.
        if (null == view) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }

    public CommonViewHolder setText2(int id, String text) {
        ((TextView) findView(id)).setText(text);
        return this;
    }

    public CommonViewHolder setButtonEnabled(int id, boolean enabled) {
        ((Button) findView(id)).setEnabled(enabled);
        return this;
    }

    public CommonViewHolder setChecked2(int id, boolean checked) {
        ((CheckBox) findView(id)).setChecked(checked);
        return this;
    }

    public CommonViewHolder setVisibility2(int id, int visibility) {
        findView(id).setVisibility(visibility);
        return this;
    }

    public CommonViewHolder setOnClickListener2(int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setTag2(int id, Object tag) {
        findView(id).setTag(tag);
        return this;
    }

    public Object getTag2(int id) {
        return findView(id).getTag();
    }

    public CommonViewHolder setImageResource2(int id, int resId) {
        ((ImageView) findView(id)).setImageResource(resId);
        return this;
    }

    public CommonViewHolder setImageBitmap2(int id, Bitmap bitmap) {
        ((ImageView) findView(id)).setImageBitmap(bitmap);
        return this;
    }

    public CommonViewHolder setBackgroundResource2(int id, int resId) {
        findView(id).setBackgroundResource(resId);
        return this;
    }

    public CommonViewHolder setTextColor2(int id, int color) {
        ((TextView) findView(id)).setTextColor(color);
        return this;
    }

    @Override
    public void onLoadStart() {
        // Without a listener the event is dropped.
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    @Override
    public void onLoadEnd() {
        if (listener != null) {
            listener.onLoadEnd();
        }
    }

    public void setListener(LoadingCallback listener) {
        this.listener = listener;
    }
}
