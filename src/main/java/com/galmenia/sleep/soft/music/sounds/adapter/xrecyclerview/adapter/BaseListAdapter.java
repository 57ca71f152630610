/*
 * Base RecyclerView adapter that keeps a list of items and turns each position into a
 * CommonViewHolder bound through the subclass's bindData. Holder creation goes onCreateViewHolder,
 * then createItemHolder, then CommonViewHolder.inflate2, where the chosen type is used as a layout
 * resource id. That id is either the fixed viewType or one mapped by an ItemTypeResolver. Binding
 * goes onBindViewHolder, then bindItem, then bindData with the item at that position. The drag and
 * swipe hooks from ItemEventListener do nothing here, so subclasses can override them.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener.ItemEventListener;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener.ItemTypeResolver;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.listener.ViewHolderCallback;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseListAdapter<T> extends RecyclerView.Adapter implements ItemEventListener {

    protected ViewHolderCallback clickListener;

    protected Context context;
    protected int viewType;
    protected List<T> items;
    protected ItemTypeResolver<T> viewTypeResolver;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder returns a CommonViewHolder.
        bindItem((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BaseListAdapter(Context context, List<T> items, final int viewType) {
        this.context = context;
        // A null list is swapped for an empty one so that getItems and bindItem have a list to
        // work on.
        this.items = null == items ? new ArrayList<T>() : items;
        this.viewType = viewType;
    }

    public BaseListAdapter(Context context, List<T> items, ItemTypeResolver<T> resolver) {
        this.context = context;
        this.items = null == items ? new ArrayList<T>() : items;
        this.viewTypeResolver = resolver;
    }

    /**
     * Copies into the existing list rather than keeping the caller's list; a null argument leaves
     * the current items untouched.
     */
    public void replaceItems(List<T> items) {
        if (null == this.items || null == items) {
            return;
        }

        this.items.clear();
        this.items.addAll(items);
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        if (null != viewTypeResolver) {
            // A position past the end gives the resolver a null item instead of throwing.
            Object item = position < items.size() ? items.get(position) : null;
            return viewTypeResolver.resolveItemType(position, (T) item);
        } else {
            return super.getItemViewType(position);
        }
    }

    public CommonViewHolder createItemHolder(ViewGroup parent, int type) {
        int itemType = viewType;
        // Without a resolver, or with no items, the holder uses the fixed layout from viewType.
        if (null != viewTypeResolver && null != items && items.size() > 0) {
            itemType = viewTypeResolver.getItemType(type);
        }
        CommonViewHolder holder = CommonViewHolder.inflate2(context, parent, itemType);
        // Gives subclasses one call per new holder to set up its views, before any data is bound.
        onBindItemView(holder, holder.getRootView());
        return holder;
    }


    public void bindItem(CommonViewHolder holder, int position) {
        bindData(position, holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    public abstract void bindData(int position, CommonViewHolder holder, T entry);

    public void onBindItemView(final CommonViewHolder holder, final View view) {

    }

    public void setClickListener(ViewHolderCallback listener) {
        clickListener = listener;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    @Override
    public void onItemSwiped(int position) {

    }
}
