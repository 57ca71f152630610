/*
 * Binds one horizontal row of music tiles, each either a sound or an ad slot. For a sound,
 * bindData fills the title, a rounded thumbnail and a lock or play icon. It also wires the icon's
 * click to either the shared item listener or the purchase screen, based on the ProductUtils lock
 * checks. For an ad, the whole tile is collapsed to zero size until loadMaterial's request
 * succeeds and setViewVisible expands it again. Every bind and every click records a usage event
 * through bbase.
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
import com.galmenia.sleep.soft.music.sounds.utils.ProductUtils;
import com.galmenia.sleep.soft.music.sounds.utils.RoundedCornersTransformation;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 水平方向音乐列表适配器
 */

public class HorizontalMusicAdapter extends BaseListAdapter<MusicsBean>
{
    /**
     * Row name from the parent list; recorded as "main_sound_category" on clicks and used as the
     * key for the ad request.
     */
    private String category;
    private int position;
    /**
     * Receives plays; when null, a click on an openable tile only records its event.
     */
    private HorizontalMusicItemClickListener clickListener4;
    /**
     * Row model whose full datas list, not only the shown tiles, is copied and handed to the
     * purchase screen.
     */
    private VerticalModel verticalModel;
    /**
     * One placeholder is built per adapter and reused by every Glide load while thumbnails
     * download.
     */
    private ColorDrawable placeholderDrawable;

    public HorizontalMusicAdapter(Context context, List<MusicsBean> list, int layoutId, String category, VerticalModel model)
    {
        super(context, list, layoutId);
        this.category = category;
        this.verticalModel = model;
        this.placeholderDrawable = new ColorDrawable(context.getResources().getColor(R.color.ad_title_background));
    }

    public void setPosition(int position){
        this.position = position;
    }

    /**
     * Runs on every bind, so "sound_shown" is recorded each time a tile scrolls back into view,
     * not once per sound. price_type is "free" for an empty or null product id and "chargeable"
     * otherwise.
     */
    @Override
    public void bindData(final int position, CommonViewHolder helper, final MusicsBean item)
    {
        VipStatus.isVip();
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("sound_id", String.valueOf(item.getId()));
        keyValues.put("sound_type", "music");
        if(TextUtils.isEmpty(item.getProduct_id())){
            keyValues.put("price_type", "free");
        }else{
            keyValues.put("price_type", "chargeable");
        }

        keyValues.put("sound_catagory", item.getClass_name());
        bbase.usage().record("sound_shown", keyValues);

        View convertView = helper.getRootView();
        if (!item.isAd()){
            // Holders are recycled between sound and ad items, so a holder collapsed earlier by
            // the ad branch is restored to full size here.
            setViewVisible(helper.itemView, true);

            LinearLayout spaceLayout = convertView.findViewById(R.id.first_space);
            // Only the first tile gets the leading spacer; e.g. position 0 shows it and position 1
            // hides it. Setting it on each bind keeps a recycled holder from carrying it to
            // another position.
            if (position == 0) {
                spaceLayout.setVisibility(View.VISIBLE);
            } else {
                spaceLayout.setVisibility(View.GONE);
            }
            convertView.findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.bmvc_material).setVisibility(View.GONE);

            TextView musicNameText = convertView.findViewById(R.id.music_item_tv_content);
            ImageView bgImg = (ImageView) convertView.findViewById(R.id.music_item_bg);

            // True means the lock icon is shown and a click must also pass
            // ProductUtils.isUnlocked(id) before the item plays.
            final boolean isUnlock = ProductUtils.isLocked(item.getProduct_id());
            musicNameText.setText(item.getTitle());
            String thumbUrl = item.getThumb_url();
            Glide.with(context)
                    .load(thumbUrl)
                    .placeholder(placeholderDrawable)
                    .transform(new RoundedCornersTransformation(context, 10))
                    .into(bgImg);


            ImageView playButton = convertView.findViewById(R.id.iv_is_lock);
            // The listener is replaced on every bind and uses the item, position and isUnlock
            // captured for this bind.
            playButton.setOnClickListener((View v) ->
            {
                Map<String, String> keyValues2 = new HashMap<>();
                keyValues2.put("sound_type", "music");
                if(!TextUtils.isEmpty(item.getProduct_id())){
                    keyValues2.put("price_type", "chargeable");
                }else{
                    keyValues2.put("price_type", "free");
                }
                if(VipStatus.isVip()){
                    keyValues2.put("vip_type", "premium");
                }else{
                    keyValues2.put("vip_type", "ordinariry");
                }
                keyValues2.put("sound_catagory",item.getClass_name());
                keyValues2.put("sound_id", String.valueOf(item.getId()));
                bbase.usage().record("sound_ck",keyValues2);

                // Three outcomes: locked and unlocked by id plays; locked and not unlocked opens
                // purchase; not locked plays. Playing also needs a non-null listener.
                if (isUnlock)
                {
                    if (ProductUtils.isUnlocked(item.getId()))
                    {
                        if (clickListener4 != null)
                        {

                            bbase.usage().record("main_sound_category", category);
                            clickListener4.onItemClick(item, verticalModel, position);
                        }
                    }
                    else
                    {
                        bbase.usage().record("purchase_item_enter", item.getProduct_id());
                        // The context cast on the next line requires an Activity, or the click
                        // throws ClassCastException.
                        ArrayList<MusicsBean> musicsBeans = new ArrayList<>(verticalModel.datas);
                        Navigator.openPremiumPurchaseForMusic((Activity) context, item.getProduct_id(), SMPremiumPurchaseActivity.EntranceEnum.MUSIC, item, musicsBeans, SMPremiumPurchaseActivity.MusicEntranceEnum.MUSIC);
                    }
                }
                else
                {
                    if (clickListener4 != null)
                    {
                        bbase.usage().record("main_sound_category", category);
                        clickListener4.onItemClick(item, verticalModel, position);
                    }
                }


            });


            // The icon follows the same test as the click: the lock image when isLocked is true,
            // the play image otherwise.
            if (isUnlock){
                ((ImageView) helper.findView(R.id.iv_is_lock)).setImageResource(R.drawable.unpurchase_lock);
            }else{
                ((ImageView) helper.findView(R.id.iv_is_lock)).setImageResource(R.drawable.homepage_musiclist_item_play_icon);
            }
        }else{
            // Ad branch: the content is hidden and the material view takes its place.
            convertView.findViewById(R.id.ll_content).setVisibility(View.GONE);
            final BBaseMaterialViewCompat compat = helper.getRootView().findViewById(R.id.bmvc_material);
            convertView.findViewById(R.id.bmvc_material).setVisibility(View.VISIBLE);

            // An empty material view means no ad has been placed in this holder yet, so the tile
            // collapses to zero size and a request starts; a filled one is left as it is.
            if (compat.getChildCount() <= 0){
                setViewVisible(helper.itemView, false);
                loadMaterial(helper, compat);
            }
        }

    }

    /**
     * Requests a home material for this row's category into compat. Success expands the tile
     * again, while failure leaves it collapsed at zero size so no blank slot shows in the row.
     */
    private void loadMaterial(final CommonViewHolder helper, BBaseMaterialViewCompat compat){
        //加载素材广告
        AdsHelper.getIns().checkAndRequestHomeMaterial(category, compat, new MaterialRequestProcessor.LoadCallback() {
            @Override
            public void onSuccess(IEmbeddedMaterial material) {
                setViewVisible(helper.itemView, true);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Hiding sets GONE and zero size so the tile takes no room; showing resets both dimensions to
     * WRAP_CONTENT. The view must already have LayoutParams, or getLayoutParams returns null and
     * this throws.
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

    /**
     * Called with the tapped bean, this row's model and the adapter position captured at bind
     * time.
     */
    public interface HorizontalMusicItemClickListener
    {
        void onItemClick(MusicsBean bean, VerticalModel model, int position);
    }


    /**
     * Must be set before tiles are tapped; VerticalModelAdapter2 sets it only when it first
     * creates this adapter.
     */
    public void setClickListener(HorizontalMusicItemClickListener clickListener) {
        this.clickListener4 = clickListener;
    }
}
