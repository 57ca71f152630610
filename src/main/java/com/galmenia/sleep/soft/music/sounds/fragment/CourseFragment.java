/*
 * Fills the Course tab from two server calls that loadData makes on each onStart. getSubjects
 * feeds subjectAdapter directly, and getSounds feeds courseAdapter after buildCourses reshapes its
 * reply into rows. The two loaded flags are shared between onStart and the callbacks, so a part
 * already shown is not asked for again while the fragment lives. initViews must run before
 * loadData, because loadData and the callbacks use the adapters and the no-network layout that
 * initViews sets up; LazyLoadFragment calls initViews once from onViewCreated, which comes before
 * onStart.
 */
package com.galmenia.sleep.soft.music.sounds.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltedex.business.func.noah.activation.ActivationGate;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.CourseAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.CourseSubjectListAdapter;
import com.galmenia.sleep.soft.music.sounds.bean.CategoriesBean;
import com.galmenia.sleep.soft.music.sounds.bean.CourseSubjectListBean;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.PlayerListBean;
import com.galmenia.sleep.soft.music.sounds.bean.ResultBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundListBean;
import com.galmenia.sleep.soft.music.sounds.http.HttpClientFactory;
import com.galmenia.sleep.soft.music.sounds.http.api.SoundApi;
import com.galmenia.sleep.soft.music.sounds.http.callback.Callback2;
import com.galmenia.sleep.soft.music.sounds.models.TitledItem;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * The Course tab. On top, the course programs (column categories of type 2): each row scrolls its
 * programs sideways, a program opens its course, and the row itself opens the category's full
 * program list. Below, the guided courses (/conf category type 2), one row per category, whose
 * tracks open the course player.
 */
public class CourseFragment extends LazyLoadFragment {

    /**
     * Sent as category_type in both requests and used by buildCourses to pick the course results.
     * It equals the ordinal of ResultBean.RadioType.COURSE.
     */
    private static final int CATEGORY_COURSE = 2;

    private RecyclerView subjectList;
    private RecyclerView courseList;
    private View withoutNetworkLayout;
    private CourseSubjectListAdapter subjectAdapter;
    private CourseAdapter courseAdapter;
    /**
     * Set only in a success callback and never reset. A failed or skipped reply leaves the flag
     * false, and the next onStart asks again.
     */
    private boolean subjectsLoaded = false;
    private boolean coursesLoaded = false;

    @Override
    public int getLayoutId() {
        return R.layout.layout_fragment_course;
    }

    @Override
    public void initViews(@NotNull View inflated) {
        subjectList = inflated.findViewById(R.id.course_subject_list);
        courseList = inflated.findViewById(R.id.course_list);
        withoutNetworkLayout = inflated.findViewById(R.id.layout_without_network);

        subjectAdapter = new CourseSubjectListAdapter();
        subjectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns the row's item as passed to replaceItems in loadData, which is a
                // CategoriesBean from the first result of the subject reply.
                Navigator.openCourseFeatureList(getContext(), (CategoriesBean) adapter.getItem(position));
            }
        });
        subjectList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off for both lists, so neither takes part in the nested
        // scroll of an enclosing scrolling view.
        subjectList.setNestedScrollingEnabled(false);
        subjectList.setAdapter(subjectAdapter);

        courseAdapter = new CourseAdapter();
        courseList.setLayoutManager(new LinearLayoutManager(getContext()));
        courseList.setNestedScrollingEnabled(false);
        courseList.setAdapter(courseAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not just the first, so that a part that failed earlier is tried
        // again when the tab comes back.
        loadData();
    }

    /**
     * Each part is asked for until it has arrived once. Without network or activation the
     * no-network layout shows instead, and the next onStart tries again.
     */
    private void loadData() {
        // Both checks must pass. If either fails, the hint toast and the no-network layout show
        // and no request is made.
        if (!NetworkUtils.isNetworkAvailable(getContext()) || !ActivationGate.isActivated(getContext())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            withoutNetworkLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Hides the layout again in case an earlier start showed it.
        withoutNetworkLayout.setVisibility(View.GONE);
        SoundApi api = HttpClientFactory.createClient();
        if (!subjectsLoaded) {
            Map<String, Object> params = new HashMap<>();
            params.put("platform", "Android");
            // The subject request sends the type as a plain int, while the course request below
            // sends it as an int array.
            params.put("category_type", CATEGORY_COURSE);
            api.getSubjects(new Callback2<CourseSubjectListBean>() {
                @Override
                public void onSuccess(CourseSubjectListBean bean) {
                    // A detached fragment or a reply with no results leaves subjectsLoaded false.
                    // Only the first result's categories are shown, even when the reply holds
                    // more.
                    if (getActivity() == null || bean.getResult() == null || bean.getResult().isEmpty()) {
                        return;
                    }
                    subjectsLoaded = true;
                    subjectAdapter.replaceItems(bean.getResult().get(0).getCategories());
                }

                // Errors are dropped here: nothing is shown and subjectsLoaded stays false, so the
                // next onStart retries.
                @Override
                public void onError(Exception e) {
                }
            }, "course_subject.json", params);
        }
        if (!coursesLoaded) {
            Map<String, Object> params = new HashMap<>();
            params.put("category_type", new int[]{CATEGORY_COURSE});
            api.getSounds(new Callback2<SoundListBean>() {
                @Override
                public void onSuccess(SoundListBean bean) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Unlike the subject reply, a reply with a null or empty result still counts
                    // as loaded, and buildCourses then gives an empty list.
                    coursesLoaded = true;
                    courseAdapter.replaceItems(buildCourses(bean));
                }

                @Override
                public void onError(Exception e) {
                }
            }, "course.json", params);
        }
    }

    /**
     * One row per category of the course result, named by the category and holding its tracks.
     */
    private List<PlayerListBean.TypeBean> buildCourses(SoundListBean bean) {
        List<PlayerListBean.TypeBean> rows = new ArrayList<>();
        // A reply with no result list gives no rows instead of failing.
        if (bean.getResult() == null) {
            return rows;
        }
        for (ResultBean result : bean.getResult()) {
            // Skips null results, results of another category type and results without categories,
            // so only course categories become rows.
            if (result == null || result.getCategory_type() != CATEGORY_COURSE || result.getCategories() == null) {
                continue;
            }
            // Example: one course result with category A holding 3 tracks and category B with null
            // resources gives two rows. Row A gets 3 tracks and row B gets an empty list.
            for (CategoriesBean category : result.getCategories()) {
                PlayerListBean.TypeBean row = new PlayerListBean.TypeBean();
                row.setTabName(category.getClasses());
                List<MusicsBean> musics = new ArrayList<>();
                if (category.getResources() != null) {
                    for (MusicsBean music : category.getResources()) {
                        // Each reply track is passed to cpFromResourceBean on a fresh MusicsBean,
                        // and the row keeps that call's return value.
                        musics.add(new MusicsBean().cpFromResourceBean(music));
                    }
                }
                row.setMusics(musics);
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * A purchase changes which courses are locked, so the rows are bound again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseEvent(TitledItem event) {
        // courseAdapter is null until initViews runs. An event can arrive earlier, because the
        // subscription starts in onCreate.
        if (courseAdapter != null) {
            courseAdapter.notifyDataSetChanged();
        }
    }
}
