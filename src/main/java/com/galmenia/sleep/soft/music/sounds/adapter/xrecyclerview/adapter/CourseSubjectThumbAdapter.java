/*
 * Binds each course subject bean into a grid cell that shows its banner, its title and a crown
 * when its pay_type is 20000, and records a "sound_shown" usage event on every bind. The lock
 * icon's click handler first records a click event named after the constructor's entrance, then a
 * "sound_ck" event. It then opens the sound mix screen, opens the premium purchase screen or shows
 * a network error toast. Every value comes from the bound item, so rebinding a recycled holder
 * replaces the previous listener.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activation.ActivationGate;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.activity.SMPremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.bean.CourseSubjectThumbBean;
import com.galmenia.sleep.soft.music.sounds.utils.NetworkUtils;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;

import java.util.HashMap;
import java.util.Map;

public class CourseSubjectThumbAdapter extends BaseQuickAdapter<CourseSubjectThumbBean, BaseViewHolder> {
    /**
     * Chooses the click event name: "main" and "list" each map to their own event, and any other
     * value, null included, records no entrance event.
     */
    private String entrance;

    public CourseSubjectThumbAdapter(int layoutResId, String entrance) {
        super(layoutResId);
        this.entrance = entrance;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final CourseSubjectThumbBean item) {
        // Returns before touching any view, so a null item leaves the holder showing whatever it
        // was last bound to.
        if (item == null || holder == null) return;
        ImageView music_bg = holder.getView(R.id.music_item_bg);
        TextView title = holder.getView(com.compat.R.id.title);
        ImageView prem_style_crown = holder.getView(R.id.premium_style_crown);
        ImageView iv_is_lock = holder.getView(R.id.iv_is_lock);

        // An empty banner url skips the Glide load and keeps the previous image; likewise an empty
        // title keeps the old text.
        if (!TextUtils.isEmpty(item.getBanner_url()))
            Glide.with(mContext).load(item.getBanner_url()).placeholder(R.color.ad_title_background).into(music_bg);
        if (!TextUtils.isEmpty(item.getTitle()))
            title.setText(item.getTitle());

        if (item.getPay_type() == 20000) {
            prem_style_crown.setVisibility(View.VISIBLE);
        } else {
            prem_style_crown.setVisibility(View.GONE);
        }

        // Recorded on every bind, so scrolling an item back into view reports it again.
        Map<String, String> params = new HashMap<>();
        params.put("sound_id", String.valueOf(item.getId()));
        params.put("sound_type", "music");
        if (item.getPay_type() == 20000) {
            params.put("price_type", "free");
        } else {
            params.put("price_type", "chargeable");
        }
        params.put("sound_catagory", item.getClass_name());
        bbase.usage().record("sound_shown", params);

        // A new listener is set on each bind and captures this item and holder; the previous one
        // is dropped.
        iv_is_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> bd = new HashMap<>();

                bd.put("type", "play");
                if ("main".equals(entrance)) {
                    bbase.usage().record("featured_mix_ck", bd);
                } else if ("list".equals(entrance)) {
                    bbase.usage().record("featured_mix_list_ck", bd);
                }
                Map<String, String> params = new HashMap<>();
                params.put("sound_type", "mix");
                if (item.getPay_type() == 20000) {
                    params.put("price_type", "chargeable");
                } else {
                    params.put("price_type", "free");
                }
                if (VipStatus.isVip()) {
                    params.put("vip_type", "premium");
                } else {
                    params.put("vip_type", "ordinariry");
                }
                params.put("sound_catagory", item.getClass_name());
                params.put("sound_id", String.valueOf(item.getId()));
                bbase.usage().record("sound_ck", params);

                // With pay_type 20000, a VIP goes to the mix only if online and activated, while a
                // non-VIP is sent to purchase with an empty product id and no network check.
                if (item.getPay_type() == 20000) {
                    if (VipStatus.isVip()) {
                        if (NetworkUtils.isNetworkAvailable(mContext) && ActivationGate.isActivated(mContext)) {
                            Navigator.openSoundMixWithSource(holder.itemView.getContext(), item.getId(), item.getSource());
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The cast requires the item view to have been inflated with an Activity
                        // context; any other Context type throws ClassCastException.
                        Activity activity = (Activity) holder.itemView.getContext();
                        Navigator.openPremiumPurchase(activity, "", SMPremiumPurchaseActivity.EntranceEnum.MIX);
                    }

                } else {
                    // Other pay types need only connectivity and activation; if either check
                    // fails, the same network error hint is shown.
                    if (NetworkUtils.isNetworkAvailable(mContext) && ActivationGate.isActivated(mContext)) {
                        Navigator.openSoundMixWithSource(holder.itemView.getContext(), item.getId(), item.getSource());
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
