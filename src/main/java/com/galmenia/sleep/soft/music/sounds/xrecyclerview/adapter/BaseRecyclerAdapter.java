/*
 * Generic RecyclerView adapter over a list of items, finished by subclasses through convertItem.
 * onCreateViewHolder goes to createHolder, which inflates a CommonViewHolder from either one fixed
 * layout or a layout chosen per view type by a TypeResolver. onBindViewHolder goes to bindItem and
 * then convertItem with the item at that position. The same item list backs the count, the view
 * types and binding, and setData refills it in place.
 */
package com.galmenia.sleep.soft.music.sounds.xrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galmenia.sleep.soft.music.sounds.xrecyclerview.listener.TypeResolver;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    /**
     * Never null after construction. A null list passed to a constructor becomes an empty
     * ArrayList, and otherwise the caller's own list object is kept.
     */
    protected List<T> items;

    protected int layoutResId;
    /**
     * Set only by the resolver constructor. When present it decides view types and layouts, and
     * layoutResId stays 0.
     */
    protected TypeResolver<T> itemTypeListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder is produced by createHolder.
        bindItem((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);

    }

    public BaseRecyclerAdapter(Context context, List<T> list, int layoutResId) {
        this.context = context;
        this.items = list == null ? new ArrayList<T>() : list;
        this.layoutResId = layoutResId;
    }

    public BaseRecyclerAdapter(Context context, List<T> list, TypeResolver<T> typeResolver) {
        this.context = context;
        this.items = list == null ? new ArrayList<T>() : list;
        this.itemTypeListener = typeResolver;
    }

    /**
     * Empties and refills the existing list instead of swapping the reference, and a null argument
     * leaves the data as it was. It does not notify RecyclerView, so callers must do that.
     */
    public void setData(List<T> list) {
        if (items != null && list != null) {
            items.clear();
            items.addAll(list);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (itemTypeListener != null) {
            // An out-of-range position passes null as the item, so the resolver must accept null.
            return itemTypeListener.typeOfItem(position, position < items.size() ? items.get(position) : null);
        }
        return super.getItemViewType(position);
    }

    public CommonViewHolder createHolder(ViewGroup parent, int type) {
        int layoutId = layoutResId;
        // With an empty item list the resolver is skipped and layoutResId is used.
        if (itemTypeListener != null && items != null && items.size() > 0) {
            layoutId = itemTypeListener.typeOf(type);
        }
        CommonViewHolder holder = CommonViewHolder.create(context, parent, layoutId);
        onHolderCreated(holder, holder.getItemView());
        return holder;
    }

    public void bindItem(CommonViewHolder holder, int position) {
        convertItem(position, holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void onHolderCreated(CommonViewHolder holder, View itemView) {
    }

    public abstract void convertItem(int position, CommonViewHolder holder, T data);
}
