// Stands in for KBBanner (vip.frendy.kbanner), which Maven Central does not serve: a banner that
// pages through its items in a ViewPager, one page per model, turning the page on its own every
// few seconds when auto play is on, and reporting taps on a page.
package vip.frendy.kbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class KBBanner extends FrameLayout {

    private static final long AUTO_PLAY_INTERVAL_MS = 3000;

    /** Fills a page's view from its model. */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(KBBanner banner, V itemView, M model, int position);
    }

    /** Told when a page is tapped. */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(KBBanner banner, V itemView, M model, int position);
    }

    private final ViewPager mViewPager;
    private Adapter mAdapter;
    private Delegate mDelegate;
    private boolean mAutoPlayAble;
    private int mItemLayoutId;
    private List<?> mModels;
    private List<String> mTips;
    private List<View> mViews;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = getItemCount();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, AUTO_PLAY_INTERVAL_MS);
            }
        }
    };

    public KBBanner(Context context) {
        this(context, null);
    }

    public KBBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** Turns the pages on their own while there are two or more. */
    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
        restartAutoPlay();
    }

    /**
     * One page per model. Each page is the view at its index in views when that list is given,
     * otherwise inflated from itemLayoutId; the tip at its index, when given, is its content
     * description.
     */
    public void setData(int itemLayoutId, List<?> models, List<String> tips, List<View> views) {
        mItemLayoutId = itemLayoutId;
        mModels = models;
        mTips = tips;
        mViews = views;
        mViewPager.setAdapter(new BannerPagerAdapter());
        restartAutoPlay();
    }

    private int getItemCount() {
        return mModels == null ? 0 : mModels.size();
    }

    private void restartAutoPlay() {
        removeCallbacks(mAutoPlayTask);
        if (mAutoPlayAble && getItemCount() > 1) {
            postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getItemCount();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View itemView = mViews != null && position < mViews.size() ? mViews.get(position)
                    : LayoutInflater.from(getContext()).inflate(mItemLayoutId, container, false);
            final Object model = mModels.get(position);
            if (mTips != null && position < mTips.size()) {
                itemView.setContentDescription(mTips.get(position));
            }
            if (mAdapter != null) {
                mAdapter.fillBannerItem(KBBanner.this, itemView, model, position);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onBannerItemClick(KBBanner.this, itemView, model, position);
                    }
                }
            });
            container.addView(itemView);
            return itemView;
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
