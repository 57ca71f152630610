/*
 * Vertical list of categories built on BaseQuickAdapter, with each row showing the category name
 * above a horizontal RecyclerView of its courses. convert builds a fresh CourseSubjectAdapter for
 * the row's columns on every bind and attaches it with a horizontal LinearLayoutManager. A tap on
 * a course records a click event with its title and category, then opens that course through
 * Navigator.
 */
package com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.bean.CategoriesBean;
import com.galmenia.sleep.soft.music.sounds.bean.CourseSubjectThumbBean;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;

import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CourseSubjectListAdapter extends BaseQuickAdapter<CategoriesBean, BaseViewHolder> {
    public CourseSubjectListAdapter() {
        super(R.layout.item_course_subject_layout);
    }

    @Override
    protected void convert(@Nullable BaseViewHolder helper, @Nullable final CategoriesBean item) {
        // A null category passes a null list, which BaseListAdapter turns into an empty one, so
        // the row shows no cards.
        CourseSubjectAdapter courseSubjectAdapter = new CourseSubjectAdapter(mContext, item != null ? item.getColumns() : null,
                R.layout.layout_course_feature_item);
        RecyclerView rv = helper != null ? (RecyclerView) helper.getView(R.id.rv_default) : null;
        if (rv != null) {
            // setHasFixedSize tells RecyclerView that changes to its content do not change its own
            // size, which spares extra layout passes.
            rv.setHasFixedSize(true);
        }
        if (rv != null) {
            rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }
        if (rv != null) {
            rv.setAdapter(courseSubjectAdapter);
        }
        TextView tv = helper != null ? (TextView) helper.getView(R.id.tv_course_title) : null;
        if (tv != null) {
            tv.setText(item != null ? item.getClasses() : null);
        }

        courseSubjectAdapter.setClickListener(new CourseSubjectAdapter.OnModuleClickListener() {
            @Override
            public void onItemClick(List<CourseSubjectThumbBean> columns, int position) {
                Map map_4 = new HashMap<>();
                // When the list or the entry is missing, the recorded title is null and the course
                // id passed to Navigator is -1.
                map_4.put("Program_name", columns != null && columns.get(position) != null ? columns.get(position).getTitle() : null);
                map_4.put("catagory", item != null ? item.getClasses() : null);
                bbase.usage().record("course_program_module_ck", map_4);
                Navigator.openSingleCourse(mContext, columns != null && columns.get(position) != null ? columns.get(position).getId() : -1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts only the categories held in mData.
        return mData.size();
    }
}
