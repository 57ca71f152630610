/*
 * Binds course thumbnails into horizontally scrolled cards whose width follows the screen width
 * and whose height keeps a 280:158 ratio. Spacer views are shown only before the first card and
 * after the last card. Taps go to an OnModuleClickListener with the list and the position, and
 * every bind records a usage event.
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

public class CourseSubjectAdapter extends BaseListAdapter<CourseSubjectThumbBean> {

    private ColorDrawable placeholder;
    private OnModuleClickListener clickListener2;

    public CourseSubjectAdapter(Context context, List<CourseSubjectThumbBean> data, int viewType) {
        super(context, data, viewType);
        placeholder = new ColorDrawable(context.getResources().getColor(R.color.ad_title_background));
    }

    @Override
    public void bindData(int position, CommonViewHolder holder, final CourseSubjectThumbBean bean) {
        ((TextView) holder.findView(R.id.course_title)).setText(bean.getTitle());
        // Uses the same Glide chain as the program list: a shared colour placeholder, rounded
        // corners, and a disk cache of the transformed result.
        Glide.with(context).load(bean.getThumb_url()).placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).transform(new RoundedCornersTransformation(context, 10))
                .into((ImageView) holder.findView(R.id.iv_rcv_item));
        holder.findView(R.id.rl_recycler_item).setOnClickListener(v -> {
            if (clickListener2 != null) {
                clickListener2.onItemClick(getItems(), position);
            }
        });
        FrameLayout flRoot = holder.findView(R.id.showLayout);
        if (flRoot != null) {
            int screenWidth = ScreenUtils.getScreenWidth(context);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flRoot.getLayoutParams();

            //宽度值为320dp的屏幕,两边边距各为实际像素为20dp那么大
            params.width = (int) (((screenWidth - ScreenUtils.dpToPx(context, 40f)) / 320d) * 280d);
            // Example: a 1080px screen at density 3 gives 40dp = 120px, so width = (960 / 320) *
            // 280 = 840 and height = 840 * 158 / 280 = 474.
            params.height = (params.width * 158) / 280;
            flRoot.setLayoutParams(params);
        }
        View firstSpace = holder.findView(R.id.first_space);
        View lastSpace = holder.findView(R.id.last_space);
        // With a single item, both first_space and last_space are shown.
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

        Map map_1 = new HashMap<>();
        map_1.put("Program_name", bean.getTitle());
        map_1.put("catagory", bean.getClass_name());
        // The event name differs from the program list's, so the two kinds of list are counted
        // separately.
        bbase.usage().record("course_program_module_show", map_1);
    }

    /**
     * Replaces any earlier listener; with none set, taps do nothing.
     */
    public void setClickListener(OnModuleClickListener listener) {
        this.clickListener2 = listener;
    }

    public interface OnModuleClickListener {
        void onItemClick(List<CourseSubjectThumbBean> columns, int position);
    }

}
