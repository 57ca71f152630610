/*
 * Binds a numbered row for a top music list or a course module list. bind first records a
 * sound_shown event, then loads the thumbnail and picks the title by source. It writes a two-digit
 * rank, shows the course header on the first course row, and derives a product id for course items
 * from their pay type. It shows the crown marker whenever a product id is present. The click
 * listener opens either the purchase page or the hosting activity's item handler. The source
 * string chooses which, and it must name the activity that hosts the list.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.crossad;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.activity.SMPremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SingleCourseMoudleActivity;
import com.galmenia.sleep.soft.music.sounds.activity.TopMusicActivity;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.adapter.MultiTypeAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.listener.DelayListener;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerTopItem;
import com.galmenia.sleep.soft.music.sounds.utils.ProductUtils;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;

import java.util.HashMap;
import java.util.Map;

public class PlayerTopViewHolder extends BaseViewHolder<PlayerTopItem> {

    private ColorDrawable placeholder;

    public PlayerTopViewHolder(View itemView) {
        super(itemView);
        placeholder = new ColorDrawable(itemView.getContext().getResources().getColor(R.color.ad_title_background));
    }

    @Override
    public void bind(PlayerTopItem item, int position, MultiTypeAdapter adapter, final String source) {
        // Recording runs before the course product id is rewritten below. So on a course item's
        // first bind, price_type reflects the product id the item arrived with.
        trackSoundShown(item);
        final ImageView imageView = findView(R.id.image);
        final ImageView shadowView = findView(R.id.shadow_view);
        final ImageView tag = findView(R.id.tag);
        final TextView desc = findView(R.id.desc);
        final TextView number = findView(R.id.number);
        final String url = item.getThumb_url();

        Glide.with(adapter.getContext()).load(url)
                .placeholder(placeholder)
                .centerCrop()
                .into(imageView);

        // The course module screen shows display_name; every other source shows the title.
        if ("SingleCourseMoudleActivity".equals(source)) {
            desc.setText(item.getDisplay_name());
        } else {
            desc.setText(item.getTitle());
        }

        // Positions 0 to 8 get a leading zero, so 0 shows 01 and 8 shows 09, while 9 shows 10. A
        // negative position skips the padding, so -1 shows 0.
        if (position < 0 || position >= 9) {
            number.setText(String.valueOf(position + 1));
        } else {
            number.setText("0" + (position + 1));
        }

        // Only position 0 of a course item shows the header, filled from the adapter's
        // sectionTitle. Every other row hides it, which also resets a recycled holder.
        if ("course".equals(item.getType()) && position == 0) {
            ((LinearLayout) findView(R.id.course_recycleview_head_layout)).setVisibility(View.VISIBLE);
            ((ReadMoreTextView) findView(R.id.course_moudle_desc)).setText(adapter.sectionTitle);
        } else {
            ((LinearLayout) findView(R.id.course_recycleview_head_layout)).setVisibility(View.GONE);
        }

        final RelativeLayout layout = findView(R.id.play_list_root_layout);
        // Course items get their product id from the pay type
        if ("course".equals(item.getType())) {
            // A pay type of 10000 sets an empty product id, which the emptiness checks below treat
            // as free. Any other pay type sets the marker value chargeable. This writes into the
            // item itself, so later binds and the sound_shown event see the rewritten id.
            if (item.getPay_type() == 10000) {
                item.setProduct_id("");
            } else {
                item.setProduct_id("chargeable");
            }
        }

        final String productId = item.getProduct_id();
        // locked is fixed at bind time and captured by the click listener.
        boolean locked = ProductUtils.isLocked(productId);
        // Only the crown marker is used in this holder; the tag marker is always hidden.
        if (!TextUtils.isEmpty(productId)) {
            ((View) findView(R.id.premium_style_crown)).setVisibility(View.VISIBLE);
            ((View) findView(R.id.premium_style_tag)).setVisibility(View.GONE);
        } else {
            ((View) findView(R.id.premium_style_crown)).setVisibility(View.GONE);
            ((View) findView(R.id.premium_style_tag)).setVisibility(View.GONE);
        }
        tag.setImageResource(R.drawable.play_list_right_icon);
        // Returning false leaves the touch unconsumed, so the click listener below still receives
        // the click.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    shadowView.setPressed(true);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    shadowView.setPressed(false);
                }
                return false;
            }
        });

        layout.setOnClickListener(new DelayListener() {
            @Override
            public void onClick(View v) {
                if (isTimeEnabled()) {
                    // Locked rows go straight to the purchase page, with no per-item unlock check.
                    // TopMusicActivity uses the MUSIC entrance with HOTLIST. The course module
                    // screen uses the COURSE entrance.
                    if (locked) {
                        bbase.usage().record("purchase_item_enter", item.getProduct_id());
                        switch (source) {
                            case "TopMusicActivity":
                                Navigator.openPremiumPurchaseForMusic((TopMusicActivity) adapter.getContext(),
                                        item.getProduct_id(), SMPremiumPurchaseActivity.EntranceEnum.MUSIC, item, null, SMPremiumPurchaseActivity.MusicEntranceEnum.HOTLIST);
                                break;
                            case "SingleCourseMoudleActivity":
                                Navigator.openPremiumPurchase((SingleCourseMoudleActivity) adapter.getContext(),
                                        item.getProduct_id(), SMPremiumPurchaseActivity.EntranceEnum.COURSE);
                                break;
                        }

                    } else {
                        // The course module screen also receives the position, while the top music
                        // screen gets only the image view and the item.
                        switch (source) {
                            case "TopMusicActivity":
                                ((TopMusicActivity) adapter.getContext()).onItemClick(imageView, item);
                                break;
                            case "SingleCourseMoudleActivity":
                                ((SingleCourseMoudleActivity) adapter.getContext()).onPlayItemClick(imageView, item, position);
                                break;
                        }
                    }
                }

            }
        });

    }

    /**
     * price_type comes from whether the product id is empty, not from ProductUtils.isLocked.
     * It can differ from the locked state used for clicks.
     */
    private void trackSoundShown(PlayerTopItem item) {
        Map<String, String> map = new HashMap<>();
        map.put("sound_id", String.valueOf(item.getId()));
        // sound_type comes from the item's own type, so course items report course.
        map.put("sound_type", item.getType());
        if (TextUtils.isEmpty(item.getProduct_id())) {
            map.put("price_type", "free");
        } else {
            map.put("price_type", "chargeable");
        }
        map.put("sound_catagory", item.getClass_name());
        bbase.usage().record("sound_shown", map);
    }

}
