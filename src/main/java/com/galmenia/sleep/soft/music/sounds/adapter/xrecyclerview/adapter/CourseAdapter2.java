/*
 * Binds each course sound into a list row and reports it as shown every time the row is bound. The
 * A/B config picks one of two row styles, and the product id together with VIP status decides
 * whether a crown, lock or play icon appears. The thumbnail frame is sized from the screen width
 * before Glide loads the image. A tap records a usage event and a click report, then either opens
 * the premium purchase screen or passes the whole list and the bound position to the listener.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.activity.SMPremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.ResultBean;
import com.galmenia.sleep.soft.music.sounds.http.api.ResourceUploader;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.RoundedCornersTransformation;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseAdapter2 extends BaseListAdapter<MusicsBean> {

    /**
     * Built once in the constructor and shared by every row as Glide's placeholder.
     */
    private ColorDrawable placeholderDrawable;
    /**
     * Stays null until setListener is called; a tap on an unlocked row then only records events.
     */
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public CourseAdapter2(Context context, List<MusicsBean> items, int layoutId) {
        super(context, items, layoutId);
        placeholderDrawable = new ColorDrawable(context.getResources().getColor(R.color.ad_title_background));
    }

    /**
     * Rows are recycled, so every visibility, image and click handler is set again on each bind
     * and none is left from an earlier item.
     */
    @Override
    public void bindData(int position, final CommonViewHolder holder, final MusicsBean musicsBean) {
        // VIP status is read once here, and the lock icon and showPurchase keep this value until
        // the row is bound again. The vip_type in the click event reads it again at tap time.
        boolean isPremium = VipStatus.isVip();
        // Runs on every bind, so a row scrolled back into view is reported as shown again.
        reportSoundShown(musicsBean);
        //检测是否属于新need premium 形式或旧的  并且设置是否已经拥有的榜单ui
        if (AbTestConfig.getInstance().isCourseStyle()) {
            ((TextView) holder.findView(R.id.tv_rcv_item_new_style)).setText(musicsBean.getTitle());
            // Each style sets the views of both styles, because a recycled row may still carry the
            // other style's visibility.
            holder.findView(R.id.tv_rcv_item_new_style).setVisibility(View.VISIBLE);
            holder.findView(R.id.iv_is_play).setVisibility(View.VISIBLE);
            holder.findView(R.id.iv_is_lock).setVisibility(View.INVISIBLE);
            holder.findView(R.id.tv_rcv_item).setVisibility(View.INVISIBLE);
            // In the course style the crown marks any sound with a product id, whatever the user's
            // VIP status.
            if (!TextUtils.isEmpty(musicsBean.getProduct_id())) {
                holder.findView(R.id.premium_style_crown).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.premium_style_crown).setVisibility(View.GONE);
            }
        } else {
            ((TextView) holder.findView(R.id.tv_rcv_item)).setText(musicsBean.getTitle());
            holder.findView(R.id.tv_rcv_item_new_style).setVisibility(View.GONE);
            holder.findView(R.id.tv_rcv_item).setVisibility(View.VISIBLE);
            holder.findView(R.id.premium_style_crown).setVisibility(View.GONE);
            holder.findView(R.id.iv_is_play).setVisibility(View.INVISIBLE);
            holder.findView(R.id.iv_is_lock).setVisibility(View.VISIBLE);
            // Free sounds and VIP users both get the play icon. Only a non-VIP user on a sound
            // with a product id sees the lock.
            if (TextUtils.isEmpty(musicsBean.getProduct_id()) || isPremium) {
                ((ImageView) holder.findView(R.id.iv_is_lock)).setImageResource(R.drawable.homepage_musiclist_item_play_icon);
                Log.e("xm-RcvTest", musicsBean.getTitle() + " " + musicsBean.getProduct_id());
            } else {
                ((ImageView) holder.findView(R.id.iv_is_lock)).setImageResource(R.drawable.unpurchase_lock);
            }
        }

        LinearLayout firstSpace = (LinearLayout) holder.findView(R.id.first_space);
        LinearLayout lastSpace = (LinearLayout) holder.findView(R.id.last_space);

        // The spacers pad only the first and last rows. The else branches hide them again on
        // recycled rows.
        if (position == 0) {
            firstSpace.setVisibility(View.VISIBLE);
        } else {
            firstSpace.setVisibility(View.GONE);
        }

        if (position == getItemCount() - 1) {
            lastSpace.setVisibility(View.VISIBLE);
        } else {
            lastSpace.setVisibility(View.GONE);
        }

        // The frame is resized only when the row layout contains it, and its params must be
        // LinearLayout params for the cast.
        FrameLayout showLayout = (FrameLayout) holder.findView(R.id.showLayout);
        if (showLayout != null) {
            int scrennWidth = ScreenUtils.getScreenWidth(context);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) showLayout.getLayoutParams();

            // The width is 8/17 of the screen width less 40 dp, and the division happens before
            // the multiply. If the screen is 1080 px and dpToPx gives 120, (960 / 17) * 8 = 56 * 8
            // = 448 px wide, and 448 * 112 / 150 = 334 px high.
            params.width = ((scrennWidth - ScreenUtils.dpToPx(context, 40)) / 17) * 8;
            params.height = params.width * 112 / 150;

            showLayout.setLayoutParams(params);
        }

        Glide.with(context)
                .load(musicsBean.getThumb_url())
                .placeholder(placeholderDrawable)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new RoundedCornersTransformation(context, 10))
                .into((ImageView) holder.findView(R.id.iv_rcv_item));

        // True only for a non-VIP user and a sound with a product id. The click handler uses it to
        // choose between the purchase screen and the listener.
        final boolean showPurchase = !(isPremium || TextUtils.isEmpty(musicsBean.getProduct_id()));

        // The handler keeps the position passed to this bind and does not look it up again at tap
        // time.
        holder.findView(2131296337).setOnClickListener(v -> {
            Map<String, Object> map = new HashMap<>();
            map.put("sound_type", "course");
            if (TextUtils.isEmpty(musicsBean.getProduct_id())) {
                map.put("price_type", "free");
            } else {
                map.put("price_type", "chargeable");
            }
            if (VipStatus.isVip()) {
                map.put("vip_type", "premium");
            } else {
                map.put("vip_type", "ordinariry");
            }
            map.put("sound_catagory", musicsBean.getClass_name());
            map.put("sound_id", musicsBean.getId());
            bbase.usage().record("sound_ck", map);
            ResourceUploader.recordClick(musicsBean, ResultBean.RadioType.COURSE.ordinal());

            // The purchase screen receives this sound's product id. The context must be an
            // Activity for the cast to succeed.
            if (showPurchase) {
                Navigator.openPremiumPurchase((Activity) context, musicsBean.getProduct_id(), SMPremiumPurchaseActivity.EntranceEnum.COURSE);
            } else {
                if (listener != null) {
                    listener.onItemClick(this.getItems(), position);
                }

            }
        });

    }

    /**
     * Sends the same sound id, type, price type and category as the click event, without the VIP
     * type, then an impression report with the course radio type ordinal.
     */
    private void reportSoundShown(MusicsBean bean) {
        Map<String, Object> map = new HashMap<>();
        map.put("sound_id", bean.getId());
        map.put("sound_type", "course");
        if (TextUtils.isEmpty(bean.getProduct_id())) {
            map.put("price_type", "free");
        } else {
            map.put("price_type", "chargeable");
        }

        map.put("sound_catagory", bean.getClass_name());
        bbase.usage().record("sound_shown", map);
        ResourceUploader.recordImpression(bean, ResultBean.RadioType.COURSE.ordinal());
    }

    /**
     * The receiver gets the adapter's full item list and the tapped index, not a single item.
     */
    public interface OnItemClickListener {
        void onItemClick(List<MusicsBean> items, int position);
    }
}
