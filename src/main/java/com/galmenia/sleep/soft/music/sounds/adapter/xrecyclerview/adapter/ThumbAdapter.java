/*
 * Binds MusicPlayState items as thumbnails loaded from their music's thumb url and forwards taps
 * to a ThumbClickListener with that music and the holder's current adapter position.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.bean.MusicPlayState;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;

import java.util.List;

public class ThumbAdapter extends BaseQuickAdapter<MusicPlayState, BaseViewHolder> {

    private ColorDrawable placeholder;
    private Context context;
    private ThumbClickListener listener;

    public ThumbAdapter(Context context, int layoutResId,
                        @Nullable List<MusicPlayState> data) {
        super(layoutResId, data);
        // Sets the base class's mContext as well as this class's own field, so inherited code uses
        // the same context.
        this.mContext = context;
        this.context = context;
        placeholder = new ColorDrawable(this.context.getResources().getColor(R.color.ad_title_background));
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MusicPlayState item) {
        ImageView imageView = holder.getView(R.id.sound_img);

        // getMusic must return non-null; the shared placeholder shows until the bitmap loads.
        Glide.with(context).load(item.getMusic().getThumb_url()).asBitmap().placeholder(placeholder).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so it follows inserts and removals; it
                    // is RecyclerView.NO_POSITION (-1) once the holder is no longer bound to an
                    // item.
                    listener.onItemClick(item.getMusic(), holder.getAdapterPosition());
                }
            }
        });
    }

    public interface ThumbClickListener {
        void onItemClick(MusicsBean bean, int index);
    }

    public void setListener(ThumbClickListener listener) {
        this.listener = listener;
    }
}
