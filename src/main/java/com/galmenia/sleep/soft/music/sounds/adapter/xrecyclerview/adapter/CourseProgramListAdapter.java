/*
 * Binds course thumbnails to cards in a single-layout list. Each card gets a title, a rounded
 * thumbnail loaded by Glide with a solid colour placeholder, a fixed card height, and trailing
 * space under the last card. Taps on a card go to an OnProgramClickListener with the whole list
 * and the position, and each bind records a usage event.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.bean.CourseSubjectThumbBean;
import com.galmenia.sleep.soft.music.sounds.utils.RoundedCornersTransformation;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseProgramListAdapter extends BaseListAdapter<CourseSubjectThumbBean> {
    private ColorDrawable placeholder;
    private OnProgramClickListener clickListener3;

    public CourseProgramListAdapter(Context context, List<CourseSubjectThumbBean> data, int viewType) {
        super(context, data, viewType);
        // One placeholder drawable is shared by every image load in this adapter.
        placeholder = new ColorDrawable(context.getResources().getColor(R.color.ad_title_background));
    }

    @Override
    public void bindData(int position, CommonViewHolder holder, final CourseSubjectThumbBean bean) {
        ((TextView) holder.findView(R.id.course_title)).setText(bean.getTitle());
        ((TextView) holder.findView(R.id.start)).setVisibility(View.GONE);
        Glide.with(context).load(bean.getThumb_url()).placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).transform(new RoundedCornersTransformation(context, 10))
                .into((ImageView) holder.findView(R.id.iv_rcv_item));
        // The lambda keeps the position from this bind, so the listener gets the index the holder
        // had when it was last bound.
        holder.findView(R.id.rl_recycler_item).setOnClickListener(v -> {
            if (clickListener3 != null) {
                clickListener3.onItemClick(getItems(), position);
            }
        });
        FrameLayout flRoot = holder.findView(R.id.showLayout);
        if (flRoot != null) {
            // The cast needs showLayout to sit inside a LinearLayout. Sizes are set in dp so the
            // card is 160dp tall with 16dp above it at every density.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flRoot.getLayoutParams();
            params.height = ScreenUtils.dpToPx(flRoot.getContext(), 160f);
            params.topMargin = ScreenUtils.dpToPx(flRoot.getContext(), 16f);
            flRoot.setLayoutParams(params);
        }
        View lastSpace = holder.findView(R.id.last_space);
        // Only the last item shows last_space; the others hide it, since a recycled holder may
        // still have it visible.
        if (position == getItemCount() - 1) {
            lastSpace.setVisibility(View.VISIBLE);
        } else {
            lastSpace.setVisibility(View.GONE);
        }

        Map map = new HashMap<>();
        map.put("Program_name", bean.getTitle());
        map.put("catagory", bean.getClass_name());
        // Fires on every bind, so scrolling an item back into view records it again.
        bbase.usage().record("course_program_list_show", map);
    }

    /**
     * Overloads the base setClickListener with a different listener type and field; the base
     * clickListener is not used in this class.
     */
    public void setClickListener(OnProgramClickListener listener) {
        this.clickListener3 = listener;
    }

    public interface OnProgramClickListener {
        void onItemClick(List<CourseSubjectThumbBean> columns, int position);
    }

}
