/*
 * Binds a grid of square music tiles with BaseQuickAdapter, where an item may also be an ad
 * placeholder. convert sizes each thumbnail to a third of the usable screen width and loads its
 * image. It picks the lock, play, crown or tag look from the A/B premium style, and wires the play
 * icon to either the click listener or the purchase screen. Ad items keep their content until
 * loadMaterial's request succeeds; a tag on the content view lets the callbacks ignore results for
 * a holder that was rebound in the meantime. Each bind records an impression and each tap a usage
 * event plus a click upload, while prepareAd and setAdView manage an optional footer slot.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.activity.SMPremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.AdsHelper;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.MaterialRequestProcessor;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.ResultBean;
import com.galmenia.sleep.soft.music.sounds.http.api.ResourceUploader;
import com.galmenia.sleep.soft.music.sounds.ui.baseviewgroup.SquareRelativeLayout;
import com.galmenia.sleep.soft.music.sounds.utils.ProductUtils;
import com.galmenia.sleep.soft.music.sounds.utils.RoundedCornersTransformation;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicListAdapter extends BaseQuickAdapter<MusicsBean, BaseViewHolder> {
    /**
     * Category used for analytics and ad requests. It may start empty; the first tap that reaches
     * the listener then fills it from the item's class name, and it keeps that value.
     */
    private String categoryName;
    /**
     * Receives plays; typed as MusicItemAdapter's listener rather than the interface declared
     * below.
     */
    private MusicItemAdapter.MusicClickListener clickListener;
    private ColorDrawable placeholderDrawable;
    private VerticalModel verticalModel;
    /**
     * Kept alongside the base adapter's mContext; Glide and the footer slot use this field, while
     * the purchase cast uses mContext.
     */
    private Context context;
    /**
     * Footer container made by prepareAd; it stays null until then, which makes setAdView return
     * without doing anything.
     */
    private FrameLayout adSlot;

    public MusicListAdapter(Context context,
                            int resLayout, @Nullable List<MusicsBean> datas,
                            String categoryName,
                            VerticalModel verticalModel) {
        super(resLayout, datas);
        this.mContext = context;
        this.categoryName = categoryName;
        this.verticalModel = verticalModel;
        this.context = context;
        // One placeholder drawable is shared by all thumbnail loads.
        this.placeholderDrawable = new ColorDrawable(context.getResources().getColor(R.color.ad_title_background));
    }
    @Override
    protected void convert(final BaseViewHolder holder, final MusicsBean item) {
        // Recorded on every bind, so a tile scrolled back into view counts again.
        trackSoundShown(item);
        final View convertView = holder.getConvertView();



        // Resets the tile to WRAP_CONTENT in both dimensions before the thumbnail gets its fixed
        // size below.
        setViewVisible(holder.itemView, true);
        final SquareRelativeLayout layoutThumb = convertView.findViewById(R.id.layout_thumb);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) layoutThumb.getLayoutParams();
        // Three tiles per row: the screen width in dp, minus 30 and 30 dp, is divided by 3 and
        // converted back to px. E.g. a 360 dp wide screen gives (360 - 30 - 30) / 3 = 100 dp. The
        // width is then set equal to the height, so the thumbnail is square.
        llp.height = ScreenUtils.dpToPx(bbase.getContext(), (ScreenUtils.px2dp(bbase.getContext(),  ScreenUtils.getScreenWidth(convertView.getContext())) - 30 - 30 ) / 3);
        llp.width = llp.height;
        layoutThumb.setLayoutParams(llp);

        convertView.findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.bmvc_material).setVisibility(View.GONE);

        TextView musicNameText = convertView.findViewById(R.id.music_item_tv_content);
        final ImageView bgImg = (ImageView) convertView.findViewById(R.id.music_item_bg);

        // productId drives the crown and tag badges below; isUnlock drives the lock icon and the
        // click path.
        String productId = item.getProduct_id();
        // True when ProductUtils.isLocked reports a lock for this product. A click then plays only
        // if isUnlocked(id) also holds, and otherwise opens purchase.
        final boolean isUnlock = ProductUtils.isLocked(item.getProduct_id());

        musicNameText.setText(item.getTitle());
        final String thumbUrl = item.getThumb_url();

        Glide.with(context)
                .load(thumbUrl)
                .placeholder(placeholderDrawable)
                .transform(new RoundedCornersTransformation(context, 10))
                .into(bgImg);

        ImageView playButton = convertView.findViewById(R.id.iv_is_lock);
        // Rebound on each convert; the handler reads holder.getPosition() when tapped, not the
        // position at bind time.
        playButton.setOnClickListener((View v) ->
        {
            Map<String, String> keyValues = new HashMap<>();
            keyValues.put("sound_type", "music");
            if(!TextUtils.isEmpty(item.getProduct_id())){
                keyValues.put("price_type", "chargeable");
            }else{
                keyValues.put("price_type", "free");
            }
            if(VipStatus.isVip()){
                keyValues.put("vip_type", "premium");
            }else{
                keyValues.put("vip_type", "ordinariry");
            }
            keyValues.put("sound_catagory",item.getClass_name());
            keyValues.put("sound_id", String.valueOf(item.getId()));
            bbase.usage().record("sound_ck",keyValues);
            // Uploads the click with the MUSIC type's ordinal as its numeric type code.
            ResourceUploader.recordClick(item,  ResultBean.RadioType.MUSIC.ordinal());
            if (isUnlock)
            {
                if (ProductUtils.isUnlocked(item.getId()))
                {
                    if (clickListener != null)
                    {
                        // Falls back to the item's class name only while the field is empty, and
                        // writes it back, so later taps keep that first value.
                        this.categoryName = TextUtils.isEmpty(this.categoryName) ? item.getClass_name() : this.categoryName;
                        bbase.usage().record("main_sound_category", categoryName);
                        clickListener.onItemClick(item, verticalModel, holder.getPosition());
                    }
                }
                else {
                    bbase.usage().record("purchase_item_enter", item.getProduct_id());
                    ArrayList<MusicsBean> musicsBeans = new ArrayList<>(verticalModel.datas);
                    // This casts mContext to Activity, so the constructor's Context must be an
                    // Activity or this click throws ClassCastException.
                    Navigator.openPremiumPurchaseForMusic((Activity) mContext, item.getProduct_id(), SMPremiumPurchaseActivity.EntranceEnum.MUSIC, item, musicsBeans, SMPremiumPurchaseActivity.MusicEntranceEnum.MUSIC);
                }
            }
            else {
                if (clickListener != null)
                {
                    this.categoryName = TextUtils.isEmpty(this.categoryName) ? item.getClass_name() : this.categoryName;
                    bbase.usage().record("main_sound_category", categoryName);
                    clickListener.onItemClick(item, verticalModel, holder.getPosition());
                }
            }
        });



        // DEFAULT shows lock or play according to isUnlock and hides both badges. CROWN and TAG
        // always show the play icon and mark only items with a non-empty product id. E.g. a paid
        // item shows the crown under CROWN and the tag under TAG, while a free one shows neither.
        switch (AbTestConfig.getInstance().getPremStyle()) {
            case DEFAULT:
                if (isUnlock){
                    ((ImageView) holder.getView(R.id.iv_is_lock)).setImageResource(R.drawable.unpurchase_lock);
                }else{
                    ((ImageView) holder.getView(R.id.iv_is_lock)).setImageResource(R.drawable.homepage_musiclist_item_play_icon);
                }
                holder.getView(R.id.premium_style_crown).setVisibility(View.GONE);
                holder.getView(R.id.premium_style_tag).setVisibility(View.GONE);
                break;
            case PREM_STYLE_CROWN:
                if (!TextUtils.isEmpty(productId)){
                    holder.getView(R.id.premium_style_crown).setVisibility(View.VISIBLE);
                    holder.getView(R.id.premium_style_tag).setVisibility(View.GONE);
                }else{
                    holder.getView(R.id.premium_style_crown).setVisibility(View.GONE);
                    holder.getView(R.id.premium_style_tag).setVisibility(View.GONE);
                }
                //统一锁变成播放按钮
                ((ImageView) holder.getView(R.id.iv_is_lock)).setImageResource(R.drawable.homepage_musiclist_item_play_icon);
                break;
            case PREM_STYLE_TAG:
                if (!TextUtils.isEmpty(productId)){
                    holder.getView(R.id.premium_style_crown).setVisibility(View.GONE);
                    holder.getView(R.id.premium_style_tag).setVisibility(View.VISIBLE);
                }else{
                    holder.getView(R.id.premium_style_crown).setVisibility(View.GONE);
                    holder.getView(R.id.premium_style_tag).setVisibility(View.GONE);
                }
                //统一锁变成播放按钮
                ((ImageView) holder.getView(R.id.iv_is_lock)).setImageResource(R.drawable.homepage_musiclist_item_play_icon);
                break;
        }


        final View contentView = convertView.findViewById(R.id.ll_content);
        // Tags the content view with the item it now shows, keyed by its own id. loadMaterial
        // compares this tag by reference, so a holder rebound to any other bean object counts as
        // changed.
        contentView.setTag(R.id.ll_content, item);

        // An ad item keeps its content visible and the ad view collapsed until the material loads.
        // The request runs only while the ad view is empty, so a holder already filled is not
        // requested again and shows its ad at once.
        if (item.isAd()){
            BBaseMaterialViewCompat compat = holder.getConvertView().findViewById(R.id.bmvc_material);
            // Collapsed first; only the filled-view case below shows it again right away.
            setViewVisible(compat, false);

            if (compat.getChildCount() <= 0){
                loadMaterial(contentView, compat);
            }else{
                setViewVisible(compat, true);
                setViewVisible(contentView, false);
            }
        }else{
            // Non-ad items show their content at WRAP_CONTENT size.
            setViewVisible(contentView, true);
        }

    }

    /**
     * On success the ad replaces the content; on failure the content stays. The callback acts on
     * the views captured here only while they still show the item they were bound to.
     */
    private void loadMaterial(final View view, BBaseMaterialViewCompat compat){
        // Read when the request starts. E.g. if the holder is rebound to another item before the
        // result arrives, the tag no longer matches and both callbacks return without touching the
        // views.
        final Object boundItem = view.getTag(R.id.ll_content);
        //加载素材广告
        AdsHelper.getIns().checkAndRequestHomeMaterial(categoryName, compat, new MaterialRequestProcessor.LoadCallback() {
            @Override
            public void onSuccess(IEmbeddedMaterial material) {
                if (view.getTag(R.id.ll_content) != boundItem) {
                    return;
                }
                setViewVisible(compat, true);
                setViewVisible(view, false);
            }

            @Override
            public void onFail() {
                if (view.getTag(R.id.ll_content) != boundItem) {
                    return;
                }
                setViewVisible(compat, false);
                setViewVisible(view, true);
            }
        });
    }

    /**
     * Builds the same fields as a tap, minus vip_type, and also uploads an impression with the
     * MUSIC type's ordinal.
     */
    private void trackSoundShown(MusicsBean musicsBean){
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("sound_id", String.valueOf(musicsBean.getId()));
        keyValues.put("sound_type", "music");
        if(TextUtils.isEmpty(musicsBean.getProduct_id())){
            keyValues.put("price_type", "free");
        }else{
            keyValues.put("price_type", "chargeable");
        }

        keyValues.put("sound_catagory", musicsBean.getClass_name());
        bbase.usage().record("sound_shown",keyValues);
        ResourceUploader.recordImpression(musicsBean,  ResultBean.RadioType.MUSIC.ordinal());
    }

    /**
     * GONE plus zero size to hide, and WRAP_CONTENT in both dimensions to show. Used here on the
     * item view, the content view and the material view, each of which must already have
     * LayoutParams.
     */
    public void setViewVisible(View view, boolean visible){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (visible){
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
    }

    public interface MusicItemClickListener
    {
        void onItemClick(MusicsBean bean, VerticalModel model, int position);
    }


    /**
     * Must be set before taps; with a null listener, openable items only record their events.
     */
    public void setClickListener(MusicItemAdapter.MusicClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Adds an empty slot below the grid for the row's ad.
     */
    public void prepareAd() {
        // Each call makes a new slot and adds it as a footer; adSlot keeps the newest one, which
        // is the slot setAdView fills.
        adSlot = new FrameLayout(context);
        addFooterView(adSlot);
    }

    /**
     * Puts the ad view in the slot; it shows once its material loads. Without a slot it is not
     * shown.
     */
    public void setAdView(View adView) {
        if (adSlot == null) {
            return;
        }
        // Clears the slot first, so it holds one ad view at a time.
        adSlot.removeAllViews();
        adSlot.addView(adView);
    }

}
