/*
 * Reads a serialized CategoriesBean from the intent and hands its columns to a
 * CourseProgramListAdapter that uses the feature-item layout. A card tap logs the program title
 * and category through bbase.usage(), then opens that course by id through Navigator. The title
 * bar shows the category's class name.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.CourseProgramListAdapter;
import com.galmenia.sleep.soft.music.sounds.bean.CategoriesBean;
import com.galmenia.sleep.soft.music.sounds.bean.CourseSubjectThumbBean;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All programs of one course category (the "course_feature_list" extra), one card per row; a card
 * opens its course. Without the extra the list stays empty.
 */
public class CourseFeatureListActivity extends BaseActivity {

    /**
     * The key callers use when putting the Serializable CategoriesBean into the intent.
     */
    public static final String EXTRA_CATEGORY = "course_feature_list";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_feature_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSerializableExtra returns null when the extra is absent. The cast is unchecked at
        // compile time and fails at run time if another type was stored.
        final CategoriesBean category = (CategoriesBean) getIntent().getSerializableExtra(EXTRA_CATEGORY);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tv_title);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets a null column list when no category was passed.
        CourseProgramListAdapter adapter = new CourseProgramListAdapter(this,
                category != null ? category.getColumns() : null, R.layout.layout_course_feature_item);
        adapter.setClickListener(new CourseProgramListAdapter.OnProgramClickListener() {
            @Override
            public void onItemClick(List<CourseSubjectThumbBean> columns, int position) {
                Map<String, String> params = new HashMap<>();
                // These key spellings are part of the recorded event, so changing them changes
                // what gets logged.
                params.put("Program_name", columns.get(position).getTitle());
                params.put("catagory", category.getClasses());
                bbase.usage().record("course_program_list_ck", params);
                // Both the log entry and the navigation read the tapped row from the list the
                // adapter passes in, not from the category.
                Navigator.openSingleCourse(CourseFeatureListActivity.this, columns.get(position).getId());
            }
        });
        recyclerView.setAdapter(adapter);
        if (category != null) {
            title.setText(category.getClasses());
        }
    }
}
