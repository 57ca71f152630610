/*
 * Binds one horizontal row of music entries, each shown either as an ad slot or as a normal tile
 * with a title, a thumbnail and an optional lock overlay. Ad items collapse their view to zero
 * size and request an ad into the embedded material view, growing back once the request succeeds.
 * For normal tiles, the product id, the purchase store and premium status decide whether a tap
 * starts an in-app purchase or goes to the OnMusicClickListener. The category given at
 * construction feeds the placeholder icon, the ad request and the usage records.
 */
package com.galmenia.sleep.soft.music.sounds.xrecyclerview.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.billing.BillingManager;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.AdsHelper;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.MaterialRequestProcessor;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore;
import com.galmenia.sleep.soft.music.sounds.utils.CategoryIcons;
import com.galmenia.sleep.soft.music.sounds.utils.PremiumUtils;
import com.galmenia.sleep.soft.music.sounds.utils.RoundedCornersCrop;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;

import java.util.List;

public class MusicAdapter extends BaseRecyclerAdapter<MusicsBean> {

    //记录外面大的RecyclerView的position
    private int parentPosition;

    public interface OnMusicClickListener {
        void onMusicClick(MusicsBean item);
    }

    /**
     * Row category, also used as the key into CategoryIcons for the placeholder image.
     */
    private String category;

    private OnMusicClickListener clickListener;

    public void setParentPosition(int position) {
        this.parentPosition = position;
    }

    public MusicAdapter(Context context, List<MusicsBean> list, int layoutResId, String category) {
        super(context, list, layoutResId);
        this.category = category;
    }

    @Override
    public void convertItem(int position, CommonViewHolder holder, MusicsBean item) {
        boolean isPremium = PremiumUtils.isPremium();
        View rootView = holder.getItemView();

        if (item.isAd()) {
            //广告Item
            rootView.findViewById(R.id.ll_content).setVisibility(View.GONE);

            BBaseMaterialViewCompat materialViewCompat = (BBaseMaterialViewCompat) holder.getItemView().findViewById(R.id.bmvc_material);

            rootView.findViewById(R.id.bmvc_material).setVisibility(View.VISIBLE);


            // An empty material view means no ad has been shown in this holder yet. If it already
            // has children, the ad is left as it is and the item's size is not changed here.
            if (materialViewCompat.getChildCount() <= 0) {
                setItemVisible(holder.itemView, false);
                //未加载过广告，需要主动加载并展示
                loadAd(holder, materialViewCompat);
            }
        } else {
            //正常Item
            setItemVisible(holder.itemView, true);
            LinearLayout l = rootView.findViewById(R.id.first_space);
            // Only the first tile shows the leading spacer.
            if (position == 0) {
                l.setVisibility(View.VISIBLE);
            } else {
                l.setVisibility(View.GONE);
            }
            // Both containers are set on every bind because a recycled holder may last have shown
            // an ad item.
            rootView.findViewById(R.id.ll_content).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.bmvc_material).setVisibility(View.GONE);

            FrameLayout flPurchaseItem = rootView.findViewById(R.id.fl_purchase_item);
            TextView txtView = rootView.findViewById(R.id.music_item_tv_content);
            ImageView imageView = rootView.findViewById(R.id.music_item_bg);

            String product_id = item.getProduct_id();
            // A tile is locked when its product id is non-empty, not purchased, and the user is
            // not premium. For example, an unpurchased id without premium gives true and shows the
            // overlay, while an empty id always gives false.
            boolean isPurchase = !TextUtils.isEmpty(product_id) && !PurchaseStore.getInstance().isPurchased(product_id) && !isPremium;
            flPurchaseItem.setVisibility(isPurchase ? View.VISIBLE : View.GONE);

            txtView.setText(item.getTitle());
            String thumb_url = item.getThumb_url();
            // The category icon shows until the thumbnail loads, and the image corners are rounded
            // with a radius of 10.
            Glide.with(context).load(thumb_url).placeholder(CategoryIcons.getIcons().get(category)).transform(new RoundedCornersCrop(context, 10)).into(imageView);

            final boolean finalIsPurchase = isPurchase;
            // The listener is set again on every bind so it captures this item and its lock state.
            rootView.findViewById(R.id.background).setOnClickListener(v -> {
                if (finalIsPurchase) {
                    bbase.usage().record("purchase_item_enter", item.getProduct_id());
                    // The cast requires the adapter's context to be an Activity.
                    BillingManager.getInstance().launchPurchase((Activity) context, product_id, "inapp");
                } else {
                    // Without a listener the tap does nothing and no usage is recorded.
                    if (clickListener != null) {
                        bbase.usage().record("main_sound_category", category);
                        clickListener.onMusicClick(item);
                    }
                }
            });
        }
    }

    /**
     * Only success restores the item. On failure it stays collapsed at zero size.
     */
    private void loadAd(CommonViewHolder holder, BBaseMaterialViewCompat materialViewCompat) {

        AdsHelper.getIns().checkAndRequestHomeMaterial(category, materialViewCompat, new MaterialRequestProcessor.LoadCallback() {
            @Override
            public void onSuccess(IEmbeddedMaterial iEmbeddedMaterial) {
                setItemVisible(holder.itemView, true);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Changes the item's existing layout params in place. Hiding sets both sizes to 0 so the gone
     * item takes no room in the row, and showing resets both to WRAP_CONTENT.
     */
    public void setItemVisible(View item, boolean visible) {
        final ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
        if (visible) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            item.setVisibility(View.VISIBLE);
        } else {
            item.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
    }

    public void setClickListener(OnMusicClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
