/*
 * Shows PlaybackSetting items as a rounded image, a small icon and a title, with a check mark that
 * reflects isLooping. Clicking an item flips the check mark and tells the registered CheckListener
 * whether it was checked or unchecked. The adapter does not modify the item, so after a rebind the
 * check mark again comes from isLooping.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter;

import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltedex.business.utils.AppInfo;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.bean.PlaybackSetting;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ImageSelectAdapter extends BaseQuickAdapter<PlaybackSetting, BaseViewHolder> {

    /**
     * Optional; with none set, clicks still flip the check mark but report nothing.
     */
    private CheckListener listener;

    public ImageSelectAdapter(int layoutResId, @Nullable List<PlaybackSetting> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final PlaybackSetting item) {
        View itemView = holder.itemView;
        final RoundedImageView imageView = (RoundedImageView) itemView.findViewById(R.id.img);
        final ImageView ivCheck = (ImageView) itemView.findViewById(R.id.check);
        ImageView imageView2 = (ImageView) itemView.findViewById(R.id.small_img);
        TextView textView = (TextView) itemView.findViewById(com.compat.R.id.title);

        // getVolume is boxed to an Integer, which Glide loads as a resource id rather than a url.
        Glide.with(mContext).load(Integer.valueOf(item.getVolume())).asBitmap()
                .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.ad_title_background))).into(imageView);
        imageView.setCornerRadius(AppInfo.dpToPx(mContext, 8.0F));
        imageView2.setImageResource(item.getDuration());
        textView.setText(item.getProgress());
        if (item.isLooping()) {
            ivCheck.setVisibility(View.VISIBLE);
        } else {
            ivCheck.setVisibility(View.INVISIBLE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch tests the item's isLooping, not the visible check mark, so a second
                // click without a rebind takes the same branch again.
                if (item.isLooping()) {
                    ivCheck.setVisibility(View.INVISIBLE);
                    if (listener != null) {
                        listener.onUnchecked(item);
                    }
                } else {
                    ivCheck.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onChecked(item);
                    }
                }
            }
        });
    }

    public void setListener(CheckListener listener) {
        this.listener = listener;
    }

    public interface CheckListener {
        void onChecked(PlaybackSetting data);

        void onUnchecked(PlaybackSetting data);
    }
}
