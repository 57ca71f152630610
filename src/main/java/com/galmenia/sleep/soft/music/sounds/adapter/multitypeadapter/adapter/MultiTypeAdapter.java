/*
 * Supplies RecyclerView rows for a list of PlayerListItem, letting each item pick its view type by
 * calling type() with a TypeFactory. The view type returned is inflated as a layout resource, and
 * ViewHolderFactory turns that layout into a BaseViewHolder. Binding passes the item, its
 * position, this adapter and the source string to the holder.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.factory.TypeFactory;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.factory.ViewHolderFactory;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.crossad.BaseViewHolder;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerListItem;

import java.util.List;

// RecyclerView adapter whose rows are built by a type factory per item type
public class MultiTypeAdapter extends RecyclerView.Adapter {

    /**
     * Kept as the caller's list reference, so the caller's changes appear once the adapter is
     * notified.
     */
    private List<PlayerListItem> items;
    private Context context;
    private TypeFactory viewHolderFactory;
    /**
     * Handed unchanged to every holder on bind.
     */
    private String source = "";

    /**
     * Set only by the four-argument constructor and left empty by the other one.
     */
    public String sectionTitle ="";
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder, which returns
        // BaseViewHolder.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public MultiTypeAdapter(Context context, List<PlayerListItem> items, String source) {
        this.items = items;
        this.context = context;
        this.viewHolderFactory = new ViewHolderFactory();
        this.source = source;
    }

    public MultiTypeAdapter(Context context, List<PlayerListItem> items, String source,String sectionTitle) {
        this.items = items;
        this.context = context;
        this.viewHolderFactory = new ViewHolderFactory();
        this.source = source;
        this.sectionTitle = sectionTitle;
    }

    public Context getContext() {
        return context;
    }

    // The view type is the layout resource id of the row
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the row gets no layout params from the RecyclerView.
        View view = View.inflate(parent.getContext(), viewType, null);
        return viewHolderFactory.createViewHolder(viewType, view);
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        // An out-of-range position or a null item skips binding and leaves the recycled holder's
        // earlier content in place.
        if (items == null || position < 0 || position >= items.size()){
            return ;
        }
        if (items.get(position) == null){
            return;
        }
        if (this == null){
            return;
        }
        holder.bind(items.get(position), position, this, source);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no view types or bindings.
        if (items == null){
           return 0;

        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type(viewHolderFactory);
    }
}
