/*
 * Binds the music items of one row into square grid cells, reports each shown item, and routes
 * clicks on the play/lock icon either to a MusicClickListener or to the premium purchase screen.
 * An A/B premium style decides whether a paid item shows a crown, a tag or a lock icon. Items
 * flagged as ads instead request a home material into the cell's material view. loadHomeMaterial
 * swaps content and material when that request ends, using a tag on the content view to ignore
 * results that arrive after the cell was rebound. setViewVisible hides a view and also collapses
 * its layout size.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.activity.SMPremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.AdsHelper;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.MaterialRequestProcessor;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.ResultBean;
import com.galmenia.sleep.soft.music.sounds.ui.baseviewgroup.SquareRelativeLayout;
import com.galmenia.sleep.soft.music.sounds.utils.ProductUtils;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.RoundedCornersTransformation;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.http.api.ResourceUploader;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicItemAdapter extends BaseListAdapter<MusicsBean> {

    /**
     * Row title used for usage events and the material request; when empty, the first click fills
     * it with the clicked item's class name and it keeps that value.
     */
    private String category;
    /**
     * Row model whose datas list is copied and handed to the purchase screen as the music list.
     */
    private VerticalModel model;
    /**
     * Set by setPosition, but bindData's own position parameter shadows it, so the click listener
     * receives the position passed to bindData.
     */
    private int position;
    private MusicClickListener listener;
    /**
     * One placeholder drawable shared by every Glide load in this adapter.
     */
    private ColorDrawable placeholder;

    public MusicItemAdapter(Context context, List<MusicsBean> dataList,
                            int layoutId, String category, VerticalModel model) {
        super(context, dataList, layoutId);
        this.category = category;
        this.model = model;
        placeholder = new ColorDrawable(context.getResources().getColor(R.color.ad_title_background));
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public interface MusicClickListener {
        void onItemClick(MusicsBean music, VerticalModel model, int position);
    }

    @Override
    public void bindData(int position, CommonViewHolder holder, final MusicsBean music) {
        // Reported on every bind, ads included, before the ad branch below decides what is shown.
        reportSoundShown(music);
        View rootView = holder.getRootView();
        // Restores full size on a recycled item view that setViewVisible may have collapsed.
        setViewVisible(holder.itemView, true);

        SquareRelativeLayout thumbrl = (SquareRelativeLayout) rootView.findViewById(R.id.layout_thumb);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumbrl.getLayoutParams();
        // Screen width in dp, minus 60dp of margins, split into three columns and converted back
        // to px; a 360dp-wide screen gives (360 - 60) / 3 = 100dp per cell.
        int musicSize = ScreenUtils.dpToPx(bbase.getContext(), (ScreenUtils.px2dp(bbase.getContext(), ScreenUtils.getScreenWidth(rootView.getContext())) - 30 - 30) / 3);
        params.height = musicSize;
        params.width = musicSize;
        thumbrl.setLayoutParams(params);

        // Content is shown and the material hidden by default; the ad branch at the end overrides
        // this for ad items.
        rootView.findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.bmvc_material).setVisibility(View.GONE);
        TextView titleTextView = (TextView) rootView.findViewById(R.id.music_item_tv_content);
        ImageView musicBgIv = (ImageView) rootView.findViewById(R.id.music_item_bg);

        String musicProductId = music.getProduct_id();
        // The click path and the DEFAULT lock icon use ProductUtils.isLocked. The crown/tag styles
        // and price_type only test that the product id is non-empty.
        boolean isPremiumMusic = ProductUtils.isLocked(music.getProduct_id());

        titleTextView.setText(music.getTitle());
        Glide.with(context).load(music.getThumb_url()).placeholder(placeholder).transform(new RoundedCornersTransformation(context, 10)).into(musicBgIv);

        ImageView imageViewList = (ImageView) rootView.findViewById(R.id.iv_is_lock);
        // The lambda captures this bind's music and isPremiumMusic, so a lock state that changes
        // later only takes effect after a rebind.
        imageViewList.setOnClickListener((view) -> {

            Map<String, String> params1 = new HashMap<>();
            params1.put("sound_type", "music");
            if (!TextUtils.isEmpty(music.getProduct_id())) {
                params1.put("price_type", "chargeable");
            } else {
                params1.put("price_type", "free");
            }
            if (VipStatus.isVip()) {
                params1.put("vip_type", "premium");
            } else {
                params1.put("vip_type", "ordinariry");
            }
            params1.put("sound_catagory", music.getClass_name());
            params1.put("sound_id", String.valueOf(music.getId()));
            bbase.usage().record("sound_ck", params1);
            // The same click is also recorded through ResourceUploader with the ordinal of the
            // MUSIC radio type.
            ResourceUploader.recordClick(music, ResultBean.RadioType.MUSIC.ordinal());

            // Premium music goes to the listener only when ProductUtils.isUnlocked accepts the music
            // id. Otherwise the purchase screen opens for its product id.
            if (isPremiumMusic) {
                if (ProductUtils.isUnlocked(music.getId())) {
                    // Without a listener, a click on a free or unlocked item records events but
                    // opens nothing.
                    if (listener != null) {
                        category = TextUtils.isEmpty(category) ? music.getClass_name() : category;
                        bbase.usage().record("main_sound_category", category);
                        listener.onItemClick(music, model, position);
                    }
                } else {
                    bbase.usage().record("purchase_item_enter", music.getProduct_id());
                    // Copies model.datas so the purchase screen receives its own list; the
                    // Activity cast requires an Activity context.
                    ArrayList<MusicsBean> musicList = new ArrayList<>(model.datas);
                    Navigator.openPremiumPurchaseForMusic((Activity) context, music.getProduct_id(), SMPremiumPurchaseActivity.EntranceEnum.MUSIC, music, musicList, SMPremiumPurchaseActivity.MusicEntranceEnum.MUSIC);
                }
            } else {
                if (listener != null) {
                    category = TextUtils.isEmpty(category) ? music.getClass_name() : category;
                    bbase.usage().record("main_sound_category", category);
                    listener.onItemClick(music, model, position);
                }
            }
        });

        // Each case sets both badges and the icon, so a recycled cell never keeps the previous
        // item's badge.
        switch (AbTestConfig.getInstance().getPremStyle()) {
            case PREM_STYLE_CROWN:
                if (!TextUtils.isEmpty(musicProductId)) {
                    holder.findView(R.id.premium_style_crown).setVisibility(View.VISIBLE);
                    holder.findView(R.id.premium_style_tag).setVisibility(View.GONE);
                } else {
                    holder.findView(R.id.premium_style_crown).setVisibility(View.GONE);
                    holder.findView(R.id.premium_style_tag).setVisibility(View.GONE);
                }
                ((ImageView) holder.findView(R.id.iv_is_lock)).setImageResource(R.drawable.homepage_musiclist_item_play_icon);
                break;
            case PREM_STYLE_TAG:
                if (!TextUtils.isEmpty(musicProductId)) {
                    holder.findView(R.id.premium_style_crown).setVisibility(View.GONE);
                    holder.findView(R.id.premium_style_tag).setVisibility(View.VISIBLE);
                } else {
                    holder.findView(R.id.premium_style_crown).setVisibility(View.GONE);
                    holder.findView(R.id.premium_style_tag).setVisibility(View.GONE);
                }
                ((ImageView) holder.findView(R.id.iv_is_lock)).setImageResource(R.drawable.homepage_musiclist_item_play_icon);
                break;
            case DEFAULT:
                // Only the default style uses the lock state from ProductUtils; the other two
                // styles show the play icon even for locked items.
                if (!isPremiumMusic) {
                    ((ImageView) holder.findView(R.id.iv_is_lock)).setImageResource(R.drawable.homepage_musiclist_item_play_icon);
                } else {
                    ((ImageView) holder.findView(R.id.iv_is_lock)).setImageResource(R.drawable.unpurchase_lock);
                }
                holder.findView(R.id.premium_style_crown).setVisibility(View.GONE);
                holder.findView(R.id.premium_style_tag).setVisibility(View.GONE);
                break;
        }

        /***
         * home 灰条位
         */
        final BBaseMaterialViewCompat mBBaseMaterialViewCompat = (BBaseMaterialViewCompat) holder.getRootView().findViewById(R.id.bmvc_material);
        final View llContent = holder.getRootView().findViewById(R.id.ll_content);
        // Tags the content view with the bound item so the material callbacks can tell whether the
        // cell still shows it.
        llContent.setTag(R.id.ll_content, music);
        if (!music.isAd()) {
            setViewVisible(llContent, true);
        } else {
            // No children means no material is loaded yet, so the view stays hidden until the
            // request reports back; an already filled view is shown at once without a new request.
            if (mBBaseMaterialViewCompat.getChildCount() <= 0) {
                setViewVisible(mBBaseMaterialViewCompat, false);
                loadHomeMaterial(llContent, mBBaseMaterialViewCompat);
            } else {
                setViewVisible(mBBaseMaterialViewCompat, true);
                setViewVisible(llContent, false);
            }
        }
    }

    /**
     * On success the material replaces the content. On failure the content is shown in its place,
     * so the cell is never left empty. Both act only while the views still show the item they were
     * bound to.
     */
    private void loadHomeMaterial(View llContent, BBaseMaterialViewCompat mBBaseMaterialViewCompat) {
        // Read now, before the asynchronous request; the callbacks compare by reference, so a
        // rebind to any other item, even an equal one, discards the result.
        final Object boundItem = llContent.getTag(R.id.ll_content);
        // category here is the row title, or the class name stored by an earlier click.
        AdsHelper.getIns().checkAndRequestHomeMaterial(category, mBBaseMaterialViewCompat, new MaterialRequestProcessor.LoadCallback() {
            @Override
            public void onSuccess(IEmbeddedMaterial iEmbeddedMaterial) {
                if (llContent.getTag(R.id.ll_content) != boundItem) {
                    return;
                }
                setViewVisible(mBBaseMaterialViewCompat, true);
                setViewVisible(llContent, false);
            }

            @Override
            public void onFail() {
                if (llContent.getTag(R.id.ll_content) != boundItem) {
                    return;
                }
                setViewVisible(mBBaseMaterialViewCompat, false);
                setViewVisible(llContent, true);
            }
        });
    }

    /**
     * price_type depends only on whether the product id is empty; ResourceUploader receives a
     * separate impression record.
     */
    private void reportSoundShown(MusicsBean music) {
        Map<String, String> params = new HashMap<>();
        params.put("sound_id", String.valueOf(music.getId()));
        params.put("sound_type", "music");
        if (TextUtils.isEmpty(music.getProduct_id())) {
            params.put("price_type", "free");
        } else {
            params.put("price_type", "chargeable");
        }
        params.put("sound_catagory", music.getClass_name());
        bbase.usage().record("sound_shown", params);

        ResourceUploader.recordImpression(music, ResultBean.RadioType.MUSIC.ordinal());
    }

    /**
     * Edits the view's current LayoutParams in place, so the view must already have LayoutParams:
     * visible means WRAP_CONTENT in both directions, hidden means GONE with a 0 by 0 size.
     */
    public void setViewVisible(View v, boolean visible) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (visible) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
    }

    /**
     * The field is read on each click, so a listener set after binding still takes effect.
     */
    public void setItemClickListener(MusicClickListener listener) {
        this.listener = listener;
    }
}
