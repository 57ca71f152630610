/*
 * Lists the sounds in the current mix, each row with a thumbnail, a premium crown, a volume slider
 * and a delete button. Volumes stored from 0 to 1 appear on the slider as 0 to 100. Slider moves
 * and delete taps go to the listener together with the row's current adapter position.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter;

import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.bean.MusicPlayState;

import java.util.List;

public class SoundVolumeAdapter extends BaseQuickAdapter<MusicPlayState, BaseViewHolder> {

    private OnVolumeActionListener listener;

    public SoundVolumeAdapter(int layoutResId, @Nullable List<MusicPlayState> data) {
        super(layoutResId, data);
    }

    /**
     * Runs on every bind, so the slider listener and delete handler are replaced to match the item
     * now bound.
     */
    @Override
    protected void convert(final BaseViewHolder holder, final MusicPlayState item) {
        // A new placeholder is built on every bind.
        ColorDrawable placeholderDrawable = new ColorDrawable(holder.itemView.getContext().getResources().getColor(R.color.ad_title_background));
        ImageView image = holder.getView(R.id.image);
        final SeekBar soundVolume = holder.getView(R.id.sound_volume);
        ImageView delete = holder.getView(R.id.delete);
        String url = item.getMusic().getThumb_url();
        Glide.with(holder.itemView.getContext()).load(url).placeholder(placeholderDrawable).centerCrop().into(image);
        // Rewrites the bean's product id so the crown check below works for course items. This
        // changes the shared data object, not only the row, and "chargeable" only needs to be
        // non-empty.
        if ("course".equals(item.getMusic().getType())) {// course items with pay_type 10000 are free
            if (item.getMusic().getPay_type() == 10000) {
                item.getMusic().setProduct_id("");
            } else {
                item.getMusic().setProduct_id("chargeable");
            }
        }
        if (!TextUtils.isEmpty(item.getMusic().getProduct_id())) {
            holder.getView(R.id.premium_style_crown).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.premium_style_crown).setVisibility(View.GONE);
        }
        // Clearing the listener first stops setProgress from reporting the restored volume as a
        // change. Without it, the listener from this row's previous binding would receive that
        // change.
        soundVolume.setOnSeekBarChangeListener(null);
        // A volume of 0.35 becomes progress 35. The cast truncates, so 0.359 also gives 35.
        soundVolume.setProgress((int) (item.getVolume() * 100));
        soundVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes are forwarded whether or not fromUser is true, and progress 35 is sent
                // as 0.35f.
                if (listener != null) {
                    listener.onVolumeChanged(holder.getAdapterPosition(), item, progress / 100.0f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The position is read at tap time, so it follows moves made since the row was bound.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(holder.getAdapterPosition(), item);
                }
            }
        });
    }

    public void setListener(OnVolumeActionListener listener) {
        this.listener = listener;
    }

    public interface OnVolumeActionListener {
        void onVolumeChanged(int position, MusicPlayState item, float volume);

        void onDelete(int position, MusicPlayState item);
    }
}
