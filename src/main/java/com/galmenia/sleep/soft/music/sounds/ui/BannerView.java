/*
 * Shows a looping, auto-advancing pager of four premium feature cards with a row of dot
 * indicators, clipped to rounded top corners. The constructor inflates the layout, builds one dot
 * per feature, and builds the card views with an extra copy at each end. It then attaches a
 * view-based adapter and starts on the first real card. A Handler-posted task advances the pager
 * on a timer; touches pause it and detaching removes it. Page-change callbacks keep the dots in
 * step and jump silently off the end copies so scrolling never reaches an edge.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Image, title, description and background arrays are parallel: index i of each describes the
     * same card. Each needs at least realCount entries, since realCount is taken from titleIds.
     */
    public static final int[] bannerImageIds = new int[]{
            R.drawable.pic_all_music,
            R.drawable.pic_no_timer,
            R.drawable.pic_all_course,
            R.drawable.pic_no_ad
    };

    public static final int[] titleIds = new int[]{
            R.string.new_premium_dialog_all_musics,
            R.string.new_premium_dialog_no_timer_play,
            R.string.premium_dialog_all_guided_relax,
            R.string.new_premium_dialog_no_ads
    };

    public static final int[] descIds = new int[]{
            R.string.premium_dialog_all_musics_desc,
            R.string.premium_dialog_no_timer_play_desc,
            R.string.premium_dialog_all_guided_relaxations_desc,
            R.string.premium_dialog_no_ads_desc
    };

    public static final int[] backgroundIds = new int[]{
            R.drawable.premium_banner_bg_all_music,
            R.drawable.premium_banner_bg_no_timer,
            R.drawable.premium_banner_bg_guide_relax,
            R.drawable.premium_banner_bg_no_ad
    };

    private Context context;

    private ViewPager viewPager;
    private BannerAdapter adapter;
    private LinearLayout indicatorLayout;

    private List<View> pageViews;
    private List<ImageView> indicators;

    /**
     * Adapter position rather than card index: 0 and realCount + 1 are the end copies, and
     * 1..realCount are the real cards.
     */
    private int currentPosition;
    private int realCount;
    private Handler handler;
    private boolean autoPlay;
    private int intervalMillis;

    private float[] cornerRadii;
    private RectF rect;
    private Path clipPath;

    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
        autoPlay = true;
        intervalMillis = 5000;
        rect = new RectF();
        clipPath = new Path();
        this.context = context;
        pageViews = new ArrayList<>();
        indicators = new ArrayList<>();
        realCount = titleIds.length;
        float radius = ScreenUtils.dpToPx(context, 8.0F);
        // Path radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners are rounded.
        cornerRadii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        // FrameLayout skips onDraw by default; without this the rounded clip would never be
        // applied.
        setWillNotDraw(false);
        initViews(context);
        initIndicators();
        initPages(context);
        setupPager();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.left = 0f;
        rect.top = 0f;
        rect.right = getWidth();
        rect.bottom = getHeight();
        clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
        canvas.clipPath(clipPath);
    }

    /**
     * Advances one page per interval. With realCount 4 the pages are 0..5: from page 2, 2 % 5 + 1
     * = 3 scrolls with animation; from page 5, 5 % 5 + 1 = 1 jumps without animation and reposts
     * at once, so the next card still animates in. A single card or disabled autoPlay stops the
     * loop.
     */
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (realCount > 1 && autoPlay) {
                currentPosition = (viewPager.getCurrentItem() % (realCount + 1)) + 1;
                if (currentPosition == 1) {
                    viewPager.setCurrentItem(currentPosition, false);
                    handler.post(autoScrollTask);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                    handler.postDelayed(autoScrollTask, intervalMillis);
                }
            }
        }
    };

    private void initViews(Context context) {
        pageViews.clear();
        View container = LayoutInflater.from(context).inflate(R.layout.banner_view, this, true);
        viewPager = (ViewPager) container.findViewById(R.id.bannerViewPager);
        indicatorLayout = (LinearLayout) container.findViewById(R.id.circleIndicator);
    }

    /**
     * Rebuilds the dots from scratch, so repeated calls don't stack extra dots. The first dot
     * starts selected to match the initial page 1.
     */
    private void initIndicators() {
        indicators.clear();
        indicatorLayout.removeAllViews();
        int size = context.getResources().getDimensionPixelSize(R.dimen.premium_indicator_size);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.premium_indicator_margin);
        for (int i = 0; i < realCount; i++) {
            ImageView indicator = new ImageView(context);
            indicator.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            if (i == 0) {
                indicator.setBackground(getResources().getDrawable(R.drawable.premium_indicator_select));
            } else {
                indicator.setBackground(getResources().getDrawable(R.drawable.premium_indicator_unselect));
            }
            indicators.add(indicator);
            indicatorLayout.addView(indicator, layoutParams);
        }
    }

    // One extra page at each end (copies of the last and first) for endless looping
    private void initPages(Context context) {
        for (int i = 0; i < realCount + 2; i++) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.premium_vp_banner, this, false);
            ImageView bannerImage = (ImageView) itemView.findViewById(R.id.banner_image);
            TextView titleText = (TextView) itemView.findViewById(R.id.banner_title);
            TextView descText = (TextView) itemView.findViewById(R.id.banner_desc);
            LinearLayout bannerLayout = (LinearLayout) itemView.findViewById(R.id.banner_bg);
            int index = i == 0 ? (realCount - 1) : (i == realCount + 1 ? 0 : (i - 1));
            bannerImage.setImageResource(bannerImageIds[index]);
            titleText.setText(titleIds[index]);
            descText.setText(descIds[index]);
            bannerLayout.setBackgroundResource(backgroundIds[index]);
            pageViews.add(itemView);
        }
    }

    private void setupPager() {
        currentPosition = 1;
        // The listener is added only when the adapter is first created, so a second call does not
        // register this view twice.
        if (adapter == null) {
            adapter = new BannerAdapter();
            viewPager.addOnPageChangeListener(this);
        }
        viewPager.setAdapter(adapter);
        viewPager.setFocusable(true);
        // Starts on page 1, the first real card, so the user can also swipe back onto the copy at
        // page 0.
        viewPager.setCurrentItem(1);
        if (autoPlay) startAutoScroll();
    }

    public void startAutoScroll() {
        // Removing before posting keeps at most one pending task, and each restart waits a full
        // interval.
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, intervalMillis);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pauses auto-scroll while a finger is down and resumes after release or cancel, so the
        // pager never moves under the user's drag.
        if (autoPlay) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoScroll();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    startAutoScroll();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Maps a page to a card index with wrap-around: with realCount 4, page 0 gives 3, page 1
        // gives 0 and page 5 gives 0, so the end copies light the same dot as the card they copy.
        updateIndicators((position - 1 + realCount) % realCount);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        currentPosition = viewPager.getCurrentItem();
        switch (state) {
            // Once a scroll settles on an end copy, the pager jumps without animation to the
            // matching real page: 0 goes to realCount and realCount + 1 goes to 1.
            case ViewPager.SCROLL_STATE_IDLE:
                if (currentPosition == 0) {
                    viewPager.setCurrentItem(realCount, false);
                } else if (currentPosition == realCount + 1) {
                    viewPager.setCurrentItem(1, false);
                }
                break;
            // The same jump is made when a drag begins on an end copy, so the user always has a
            // neighbour page to drag toward.
            case ViewPager.SCROLL_STATE_DRAGGING:
                if (currentPosition == realCount + 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (currentPosition == 0) {
                    viewPager.setCurrentItem(realCount, false);
                }
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
        }
    }

    private void updateIndicators(int currentIndex) {
        for (int i = 0; i < realCount; i++) {
            if (i == currentIndex) {
                indicators.get(i).setBackground(getResources().getDrawable(R.drawable.premium_indicator_select));
            } else {
                indicators.get(i).setBackground(getResources().getDrawable(R.drawable.premium_indicator_unselect));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending auto-scroll post so the task stops once the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Serves the prebuilt pageViews by position, adding the stored view to the pager and removing
     * it when destroyed; pages are matched by identity.
     */
    class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
