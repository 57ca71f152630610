/*
 * Shows one course's track list: onCreate reads a course id from the launching intent and, if one
 * is present, loadCourse requests that course's detail while loading placeholders are shown. A
 * successful reply stores the first returned column content in course, and showCourse fills the
 * title and header image, ties header collapse to the title bar's alpha, and builds the
 * RecyclerView from buildItems. A failed or empty reply shows the error layout, whose retry view
 * runs loadCourse again. onPlayItemClick turns a list position into an index into musics, then
 * requestPermissionAndPlay asks for MusicFragment.PERMISSIONS before opening the player at that
 * index.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.adapter.MultiTypeAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.FooterItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerListItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerTopItem;
import com.galmenia.sleep.soft.music.sounds.bean.CourseFeatureDetailBean;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.SingleCourseFeatureMoudleBean;
import com.galmenia.sleep.soft.music.sounds.fragment.MusicFragment;
import com.galmenia.sleep.soft.music.sounds.http.callback.Callback2;
import com.galmenia.sleep.soft.music.sounds.http.api.SoundApiImpl;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.StatusBarUtils;
import com.gz.gb.gbpermisson.GbPermission;
import com.gz.gb.gbpermisson.action.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleCourseMoudleActivity extends BaseActivity {

    /**
     * Intent extra key for the course id; without it getIntExtra yields -1 and nothing is loaded.
     */
    public static final String EXTRA_COURSE_ID = "course_id";

    private int courseId;

    private RecyclerView recyclerView;
    private TextView courseTitle;
    private TextView contentTitle;
    private ImageView bgImage;
    private ReadMoreTextView courseDesc;
    private LinearLayout backLayout;
    private LinearLayout titleBar;
    private View blurBg;
    private AppBarLayout appBarLayout;

    /**
     * Full resource list of the loaded course, ad entries included; set by buildItems and handed
     * whole to the player, so any index into it must count ads.
     */
    private ArrayList<MusicsBean> musics;

    /**
     * First column content of the last successful reply; stays null until one arrives.
     */
    private SingleCourseFeatureMoudleBean course;

    // loading
    private LinearLayout contentLayout;
    private LinearLayout loadingHeader;
    private LinearLayout loadingContent;
    private RelativeLayout errorLayout;
    private TextView retryView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lollipop and later use the window-based helper, KitKat the activity-based one; older
        // versions keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.translucentStatusBar(getWindow());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            StatusBarUtils.translucentStatusBar(this);
        }
        // Views are bound before the id check so the back button works even when no course id was
        // passed.
        bindViews();
        courseId = getIntent().getIntExtra(EXTRA_COURSE_ID, -1);
        // On a missing id the method returns early: no request is made, no usage event is
        // recorded, and the views keep their layout defaults.
        if (courseId == -1) {
            return;
        }
        loadCourse();
        bbase.usage().record("course_program_courses_ck");
    }

    /**
     * Switches to the loading state, then requests the detail for a single-element column_ids
     * array with the platform marker; the reply arrives on the Callback2 methods below.
     * errorLayout is not hidden here, only by a later success, so on retry it stays visible while
     * loading.
     */
    private void loadCourse() {
        contentLayout.setVisibility(View.GONE);
        loadingHeader.setVisibility(View.VISIBLE);
        loadingContent.setVisibility(View.VISIBLE);
        HashMap<String, Object> params = new HashMap<>();
        params.put("column_ids", new int[] {courseId});
        params.put("platform", "Android");
        new SoundApiImpl().getFeatureDetail(new Callback2<CourseFeatureDetailBean>() {
            @Override
            public void onSuccess(CourseFeatureDetailBean bean) {
                // The reply can arrive after the activity began finishing; the views are then left
                // untouched.
                if (isFinishing()) {
                    return;
                }
                // Success needs non-null data with at least one column content; only element 0 is
                // used, and a reply with an empty list is handled like a failure.
                if (bean.getData() != null && bean.getData().getColumn_contents() != null && bean.getData().getColumn_contents().size() > 0) {
                    course = bean.getData().getColumn_contents().get(0);
                    showCourse();
                    contentLayout.setVisibility(View.VISIBLE);
                    loadingHeader.setVisibility(View.GONE);
                    loadingContent.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                } else {
                    // loadingHeader is left visible here and contentLayout stays gone, so the
                    // header placeholder remains behind the error layout; no toast is shown for an
                    // empty reply, unlike onError.
                    loadingContent.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Exception exception) {
                if (isFinishing()) {
                    return;
                }
                loadingContent.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                Toast.makeText(SingleCourseMoudleActivity.this, getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            }
        }, "single_course_moudle_json.json", params);
    }


    /**
     * Looks up every view and wires back and retry; loadCourse and showCourse depend on these
     * fields being set first.
     */
    private void bindViews() {
        courseTitle = findViewById(R.id.course_title);
        contentTitle = findViewById(R.id.content_title);

        bgImage = findViewById(R.id.bg_image);
        courseDesc = findViewById(R.id.course_moudle_desc);
        recyclerView = findViewById(R.id.recyclerView);
        backLayout = findViewById(R.id.back_layout);
        titleBar = findViewById(R.id.setting_title_view);
        blurBg = findViewById(R.id.blur_bg);
        appBarLayout = findViewById(R.id.app_bar_layout);
        errorLayout = findViewById(R.id.error_layout);
        loadingHeader = findViewById(R.id.loading_header);
        loadingContent = findViewById(R.id.loading_content);
        contentLayout = findViewById(R.id.content);
        retryView = findViewById(R.id.retry);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCourse();
            }
        });
    }


    /**
     * Called only from onSuccess after course was set. Fills both title views with the same text,
     * loads the header image, then installs the collapse listener and a new adapter.
     */
    private void showCourse() {
        if (course != null) {
            courseTitle.setText(course.getTitle());
            contentTitle.setText(course.getTitle());

            ColorDrawable holderDrawable = new ColorDrawable(getResources().getColor(R.color.ad_title_background));
            // The color drawable shows until the image loads; RESULT caches the final transformed
            // image on disk rather than the source.
            Glide.with(SingleCourseMoudleActivity.this)
                    .load(course.getThumb_url())
                    .placeholder(holderDrawable)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(bgImage);
        }

        // Thresholds in pixels: the fade starts once the bar has scrolled offset past rest and
        // reaches full opacity range pixels later.
        final int offset = ScreenUtils.dpToPx(this, 20);
        final int range = ScreenUtils.dpToPx(this, 101);
        // fade the title bar in as the header collapses
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float fraction;
                // Example at density 1 (offset 20, range 101): verticalOffset 0 gives -20/101,
                // below zero, so fraction 0; verticalOffset -70 gives 50/101, about 0.5;
                // verticalOffset -121 gives 1.0. No upper clamp is applied.
                if ((-1.0 * (verticalOffset + offset)) / range > 0) {
                    fraction = (float) (-1.0 * (verticalOffset + offset) / range);
                } else {
                    fraction = 0;
                }
                titleBar.setAlpha(fraction);
                blurBg.setAlpha(fraction);
            }
        });

        // The adapter receives the non-ad items plus footer, this activity's name as a source tag,
        // and the course description.
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(this, buildItems(), "SingleCourseMoudleActivity", course.getDescription());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(multiTypeAdapter);
    }

    /**
     * Converts each non-ad MusicsBean into a PlayerTopItem field by field and always appends a
     * FooterItem last, so an empty or missing list still yields one footer row. As a side effect
     * it refreshes musics from course; when course is null musics keeps its earlier value. Since
     * ads are skipped, setAd always receives false.
     */
    private List<PlayerListItem> buildItems() {
        List<PlayerListItem> items = new ArrayList<>();
        if (course != null) {
            musics = course.getResources_list();
        }
        if (musics != null && musics.size() > 0) {
            for (MusicsBean b: musics) {
                if (b.isAd()) {
                    continue;
                }
                PlayerTopItem playerTopItem = new PlayerTopItem();
                playerTopItem.setTitle(b.getTitle());
                playerTopItem.setClass_name(b.getClass_name());
                playerTopItem.setBanner_url(b.getBanner_url());
                playerTopItem.setThumb_url(b.getThumb_url());
                playerTopItem.setDescrip(b.getDescrip());
                playerTopItem.setVideo_url(b.getVideo_url());
                playerTopItem.setMusic_url(b.getMusic_url());
                playerTopItem.setProduct_id(b.getProduct_id());
                playerTopItem.setType(b.getType());
                playerTopItem.setPay_type(b.getPay_type());
                playerTopItem.setId(b.getId());
                playerTopItem.setOrder(b.getOrder());
                playerTopItem.setAd(b.isAd());
                playerTopItem.setDisplay_name(b.getDisplay_name());
                items.add(playerTopItem);
            }
        }
        items.add(new FooterItem());
        return items;
    }

    /**
     * Example: musics [A, ad, B, C] and position 1; i=0 is A, seen 0 is not 1, seen becomes 1; i=1
     * is an ad and skipped; i=2 is B with seen 1, so index is 2. A position past the last non-ad
     * entry leaves index equal to position.
     */
    public void onPlayItemClick(View v, PlayerTopItem item, final int position) {
        bbase.usage().record("course_program_courses_play");
        // position counts only non-ad entries; map it to the index in musics, which includes ads
        int index = position;
        int seen = 0;
        for (int i = 0; musics != null && i < musics.size(); i++) {
            if (musics.get(i).isAd()) {
                continue;
            }
            if (seen == position) {
                index = i;
                break;
            }
            seen++;
        }
        requestPermissionAndPlay(item, index, MusicFragment.PERMISSIONS);
    }

    /**
     * On grant, opens the course player with the whole musics list and the mapped index under this
     * activity's source tag; on denial only a toast is shown and playback does not start.
     */
    private void requestPermissionAndPlay(final PlayerTopItem playerTopItem, final int position, String... permissions) {
        GbPermission.with(this).permission(permissions).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                Navigator.startCoursePlayerWithSource(SingleCourseMoudleActivity.this, musics, position, "SingleCourseMoudleActivity");
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                Toast.makeText(SingleCourseMoudleActivity.this, getResources().getString(R.string.have_not_sdcard_permission), Toast.LENGTH_SHORT).show();
            }
        }).start();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sindle_course_moudle;
    }
}
