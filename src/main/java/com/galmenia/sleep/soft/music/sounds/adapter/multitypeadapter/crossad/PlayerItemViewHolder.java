/*
 * Binds one sound row that is shared by several list screens. Each bind does four things: it
 * records a sound_shown usage event, loads the thumbnail with Glide, sets the title, and sets the
 * lock icon and premium markers by the A/B premium style. A touch listener then presses the shadow
 * view, and a click listener opens the item. Both listeners close over the locals of that bind.
 * The source string picks which activity the adapter's context is cast to, so it must name the
 * activity that hosts the list. A source matching no case makes the click do nothing.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.crossad;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.activity.CoursePlayerActivity;
import com.galmenia.sleep.soft.music.sounds.activity.FavoriteActivity;
import com.galmenia.sleep.soft.music.sounds.activity.PlayerActivity;
import com.galmenia.sleep.soft.music.sounds.activity.PlayerListActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SMPremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.adapter.MultiTypeAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.listener.DelayListener;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerItem;
import com.galmenia.sleep.soft.music.sounds.utils.ProductUtils;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;

import java.util.HashMap;
import java.util.Map;

public class PlayerItemViewHolder extends BaseViewHolder<PlayerItem> {

    private ColorDrawable placeholder;

    public PlayerItemViewHolder(View itemView) {
        super(itemView);
        // One placeholder drawable per holder is built from the ad_title_background color. It is
        // reused on every bind while Glide loads the thumbnail.
        placeholder = new ColorDrawable(itemView.getContext().getResources().getColor(R.color.ad_title_background));
    }

    @Override
    public void bind(PlayerItem item, int position, MultiTypeAdapter adapter, final String source) {
        // price_type comes only from whether the product id is empty, while clicks use
        // ProductUtils.isLocked. sound_type is always music in this holder.
        Map<String, String> map = new HashMap<>();
        map.put("sound_id", String.valueOf(item.getId()));
        map.put("sound_type", "music");
        if (TextUtils.isEmpty(item.getProduct_id())) {
            map.put("price_type", "free");
        } else {
            map.put("price_type", "chargeable");
        }
        map.put("sound_catagory", item.getClass_name());
        bbase.usage().record("sound_shown", map);

        final ImageView imageView = findView(R.id.image);
        final ImageView shadowView = findView(R.id.shadow_view);
        final ImageView tag = findView(R.id.tag);
        final TextView desc = findView(R.id.desc);

        final String url = item.getThumb_url();
        Glide.with(adapter.getContext()).load(url)
                .placeholder(placeholder)
                .centerCrop()
                .into(imageView);
        desc.setText(item.getTitle());

        final RelativeLayout layout = findView(R.id.play_list_root_layout);
        final String productId = item.getProduct_id();
        // locked is fixed here and captured by the click listener, so a click sees this value
        // until the row is bound again.
        boolean locked = ProductUtils.isLocked(productId);
        int id = R.drawable.play_list_right_icon;
        // DEFAULT shows the lock icon on locked rows and hides both markers. PREM_STYLE_CROWN and
        // PREM_STYLE_TAG show their own marker whenever the product id is non-empty, whatever the
        // lock state, and always use the plain right icon.
        switch (AbTestConfig.getInstance().getPremStyle()){
            case DEFAULT:
                tag.setImageResource(locked ? R.drawable.playlist_lock_icon : id);
                ((View) findView(R.id.premium_style_crown)).setVisibility(View.GONE);
                ((View) findView(R.id.premium_style_tag)).setVisibility(View.GONE);
                break;
            case PREM_STYLE_CROWN:
                if (!TextUtils.isEmpty(productId)) {
                    ((View) findView(R.id.premium_style_crown)).setVisibility(View.VISIBLE);
                    ((View) findView(R.id.premium_style_tag)).setVisibility(View.GONE);
                } else {
                    ((View) findView(R.id.premium_style_crown)).setVisibility(View.GONE);
                    ((View) findView(R.id.premium_style_tag)).setVisibility(View.GONE);
                }
                tag.setImageResource(R.drawable.play_list_right_icon);
                break;
            case PREM_STYLE_TAG:
                if (!TextUtils.isEmpty(productId)) {
                    ((View) findView(R.id.premium_style_crown)).setVisibility(View.GONE);
                    ((View) findView(R.id.premium_style_tag)).setVisibility(View.VISIBLE);
                } else {
                    ((View) findView(R.id.premium_style_crown)).setVisibility(View.GONE);
                    ((View) findView(R.id.premium_style_tag)).setVisibility(View.GONE);
                }
                tag.setImageResource(R.drawable.play_list_right_icon);
                break;
        }
        // Only DOWN and CANCEL change the shadow's pressed state. Returning false leaves the event
        // unconsumed, so the click listener below still fires.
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
                // When isTimeEnabled returns false, the click does nothing.
                if (isTimeEnabled()) {
                    // locked is the bind-time product check. ProductUtils.isUnlocked by item id is
                    // read at click time, so a row can be locked and still open directly.
                    if (locked) {
                        // Items a rewarded video unlocked open directly
                        if (ProductUtils.isUnlocked(item.getId())) {
                            // Each case casts the adapter's context to the named activity. If the
                            // source names a different activity than the one hosting the list, the
                            // cast throws ClassCastException.
                            switch (source) {
                                case "FavorListPage":
                                    ((FavoriteActivity) adapter.getContext()).onItemClick(imageView, item);
                                    break;
                                case "PlayerListPage":
                                    ((PlayerListActivity) adapter.getContext()).onItemClick(imageView, item);
                                    break;
                                case "PlayerPage":
                                    ((PlayerActivity) adapter.getContext()).onItemClick(imageView, item);
                                    break;
                                case "CoursePage":
                                    ((CoursePlayerActivity) adapter.getContext()).onItemClick(imageView, item);
                                    break;
                            }
                        } else {

                            // Otherwise open the purchase page
                            bbase.usage().record("purchase_item_enter", item.getProduct_id());
                            // FavorListPage, PlayerPage and CoursePage open the music purchase
                            // page with the item and their own music entrance value (FAVLIST,
                            // PLAYLIST, COURSELIST). PlayerListPage uses openPremiumPurchase with
                            // only the product id and the MUSIC entrance.
                            switch (source) {
                                case "FavorListPage":
                                    Navigator.openPremiumPurchaseForMusic((FavoriteActivity) adapter.getContext(),
                                            item.getProduct_id(), SMPremiumPurchaseActivity.EntranceEnum.MUSIC, item, null, SMPremiumPurchaseActivity.MusicEntranceEnum.FAVLIST);
                                    break;
                                case "PlayerListPage":
                                    Navigator.openPremiumPurchase((PlayerListActivity) adapter.getContext(),
                                            item.getProduct_id(), SMPremiumPurchaseActivity.EntranceEnum.MUSIC);
                                    break;
                                case "PlayerPage":
                                    Navigator.openPremiumPurchaseForMusic((PlayerActivity) adapter.getContext(),
                                            item.getProduct_id(), SMPremiumPurchaseActivity.EntranceEnum.MUSIC, item, null, SMPremiumPurchaseActivity.MusicEntranceEnum.PLAYLIST);
                                    break;
                                case "CoursePage":
                                    Navigator.openPremiumPurchaseForMusic((CoursePlayerActivity) adapter.getContext(),
                                            item.getProduct_id(), SMPremiumPurchaseActivity.EntranceEnum.MUSIC, item, null, SMPremiumPurchaseActivity.MusicEntranceEnum.COURSELIST);
                                    break;
                            }
                        }
                    } else {
                        // Unlocked rows take the same path as the rewarded-unlock case: the
                        // hosting activity's onItemClick receives the image view and the item.
                        switch (source) {
                            case "FavorListPage":
                                ((FavoriteActivity) adapter.getContext()).onItemClick(imageView, item);
                                break;
                            case "PlayerListPage":
                                ((PlayerListActivity) adapter.getContext()).onItemClick(imageView, item);
                                break;
                            case "PlayerPage":
                                ((PlayerActivity) adapter.getContext()).onItemClick(imageView, item);
                                break;
                            case "CoursePage":
                                ((CoursePlayerActivity) adapter.getContext()).onItemClick(imageView, item);
                                break;
                        }
                    }

                }

            }
        });

    }

}
