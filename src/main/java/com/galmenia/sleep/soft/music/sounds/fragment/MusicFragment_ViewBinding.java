/*
 * Wires MusicFragment's fields to views inside source. The constructor looks up each id, checks
 * its type and stores it on target, and it gives the clickable views a debouncing listener that
 * calls target.onViewClick with the clicked view; unbind undoes all of this. Required lookups
 * throw IllegalStateException when the id is missing or the view has the wrong type, while
 * optional ones leave the field null. Every listener captures target, so unbind should run once
 * when the fragment's view goes away, and a second call throws.
 */
package com.galmenia.sleep.soft.music.sounds.fragment;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.ui.FavorWidget;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * Binds MusicFragment's view fields from the source view and forwards clicks on fifteen views to
 * target.onViewClick. The clickable views are kept here so unbind() can detach their listeners.
 */
public class MusicFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; null here means the bindings were already
   * cleared.
   */
  private MusicFragment target;

  /**
   * This field and the following ones down to soundMixTextView, except collectHeaderView, come
   * from required lookups, so they are non-null after construction and unbind clears them without
   * a null check.
   */
  private View tabMeditationView;

  private View tabSleepView;

  private View tabWorkView;

  private View tabRelaxView;

  private View topMusicView;

  /**
   * Stays null when the layout has no collect_header, since that view is looked up with
   * findViewById rather than a required lookup.
   */
  private View collectHeaderView;

  private View collectNewView;

  private View premiumEntranceView;

  private View createMixView;

  private View soundMixTextView;

  private View meditationSmallView;

  private View sleepSmallView;

  private View workSmallView;

  private View relaxSmallView;

  /**
   * Holds the view found by a raw numeric id rather than an R.id constant, and stays null when
   * source contains no such view.
   */
  private View otherClickView;

  /**
   * Must run on the main thread because it reads views and sets their listeners.
   */
  @UiThread
  public MusicFragment_ViewBinding(final MusicFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // from source or the view is not of the given class. A layout change that drops one of these
    // ids therefore fails here instead of leaving a null field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.type_list_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTopRecyclerView = Utils.findRequiredViewAsType(source, R.id.top_list, "field 'mTopRecyclerView'", RecyclerView.class);
    // Clickable fields are bound in two steps: findRequiredView gets the plain View so it can be
    // kept for unbind and given a listener, then castView checks its type for the typed field on
    // target.
    view = Utils.findRequiredView(source, R.id.tab_meditation, "field 'tab_meditation'");
    target.tab_meditation = Utils.castView(view, R.id.tab_meditation, "field 'tab_meditation'", ImageView.class);
    tabMeditationView = view;
    // ButterKnife's debouncing listener ignores clicks on every view that uses it until a
    // re-enable task posted to the main thread has run, so a quick double tap reaches onViewClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_sleep, "field 'tab_sleep'");
    target.tab_sleep = Utils.castView(view, R.id.tab_sleep, "field 'tab_sleep'", ImageView.class);
    tabSleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_work, "field 'tab_work'");
    target.tab_work = Utils.castView(view, R.id.tab_work, "field 'tab_work'", ImageView.class);
    tabWorkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_relax, "field 'tab_relax'");
    target.tab_relax = Utils.castView(view, R.id.tab_relax, "field 'tab_relax'", ImageView.class);
    tabRelaxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Fields without click handling need only the one-step typed lookup.
    target.mHomepageToolbarAdLayout = Utils.findRequiredViewAsType(source, R.id.homepage_toolbar_ad_layout, "field 'mHomepageToolbarAdLayout'", LinearLayout.class);
    target.mTypeTabLayout = Utils.findRequiredViewAsType(source, R.id.typeTabLayout, "field 'mTypeTabLayout'", SlidingTabLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mTopLeftBarLayout = Utils.findRequiredViewAsType(source, R.id.ll_top_left_bar, "field 'mTopLeftBarLayout'", LinearLayout.class);
    target.mMainTabLayout = Utils.findRequiredViewAsType(source, R.id.ll_main_tab_layout, "field 'mMainTabLayout'", LinearLayout.class);
    target.mWithoutNetworkLayout = Utils.findRequiredViewAsType(source, R.id.without_network_layout_id, "field 'mWithoutNetworkLayout'", RelativeLayout.class);
    target.mMainPageLayout = Utils.findRequiredViewAsType(source, R.id.layout_mainpage, "field 'mMainPageLayout'", CoordinatorLayout.class);
    target.mBannerLL = Utils.findRequiredViewAsType(source, R.id.banner_view_ll, "field 'mBannerLL'", LinearLayout.class);
    target.vpEmpty = Utils.findRequiredViewAsType(source, R.id.vp_empty, "field 'vpEmpty'", ViewPager.class);
    // The listener is set on this view object itself, so assigning a different view to
    // target.topMusicTitleBtn later does not move the click handling.
    view = Utils.findRequiredView(source, R.id.btn_top_music, "field 'topMusicTitleBtn'");
    target.topMusicTitleBtn = Utils.castView(view, R.id.btn_top_music, "field 'topMusicTitleBtn'", LinearLayout.class);
    topMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // collect_header is optional: findViewById returns null when it is missing, castView passes
    // that null through to mCollectHeader, and the listener is set only when a view was found.
    view = source.findViewById(R.id.collect_header);
    target.mCollectHeader = Utils.castView(view, R.id.collect_header, "field 'mCollectHeader'", LinearLayout.class);
    if (view != null) {
      collectHeaderView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClick(v);
        }
      });
    }
    // findOptionalViewAsType returns null for a missing id but still throws when a view exists
    // with a different class.
    target.mCollectRv = Utils.findOptionalViewAsType(source, R.id.collect_list, "field 'mCollectRv'", RecyclerView.class);
    // mCollectLayout and mCollectNewLayout are typed as plain View, so no castView step is needed.
    target.mCollectLayout = Utils.findRequiredView(source, R.id.music_collect_layout_id, "field 'mCollectLayout'");
    view = Utils.findRequiredView(source, R.id.music_collect_layout_new_id, "field 'mCollectNewLayout'");
    target.mCollectNewLayout = view;
    collectNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mHotMusicModule = Utils.findRequiredViewAsType(source, R.id.music_hot_mudule, "field 'mHotMusicModule'", LinearLayout.class);
    target.mADLayout = Utils.findRequiredViewAsType(source, R.id.layout_model_ad, "field 'mADLayout'", FrameLayout.class);
    target.mADView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mADView'", BBaseMaterialViewCompat.class);
    view = Utils.findRequiredView(source, R.id.premium_entrance, "field 'mPremiumEntrance'");
    target.mPremiumEntrance = Utils.castView(view, R.id.premium_entrance, "field 'mPremiumEntrance'", LinearLayout.class);
    premiumEntranceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.create_mix, "field 'mCreateMix'");
    target.mCreateMix = Utils.castView(view, R.id.create_mix, "field 'mCreateMix'", LinearLayout.class);
    createMixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sound_mix_text, "field 'mSoundMixText'");
    target.mSoundMixText = Utils.castView(view, R.id.sound_mix_text, "field 'mSoundMixText'", TextView.class);
    soundMixTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // mSoundMix and mSoundMixList get no listeners; only the sound_mix_text view above forwards
    // clicks.
    target.mSoundMix = Utils.findRequiredViewAsType(source, R.id.sound_mix, "field 'mSoundMix'", LinearLayout.class);
    target.mSoundMixList = Utils.findRequiredViewAsType(source, R.id.sound_mix_list, "field 'mSoundMixList'", RecyclerView.class);
    target.mFavorWidget = Utils.findRequiredViewAsType(source, R.id.imgs_layout, "field 'mFavorWidget'", FavorWidget.class);
    // The four small category icons are optional. Each is wired only if the layout contains it,
    // and unbind() checks each one for null.
    view = source.findViewById(R.id.iv_meditation_small);
    if (view != null) {
      meditationSmallView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClick(v);
        }
      });
    }
    view = source.findViewById(R.id.iv_sleep_small);
    if (view != null) {
      sleepSmallView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClick(v);
        }
      });
    }
    view = source.findViewById(R.id.iv_work_small);
    if (view != null) {
      workSmallView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClick(v);
        }
      });
    }
    view = source.findViewById(R.id.iv_relax_small);
    if (view != null) {
      relaxSmallView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClick(v);
        }
      });
    }
    // Uses the same optional pattern as the small icons, for a view identified only by a numeric
    // id.
    view = source.findViewById(2131297177);
    if (view != null) {
      otherClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClick(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local and nulls the field before clearing anything, so a second call
    // reaches the IllegalStateException.
    MusicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the fragment outlive its view hierarchy without keeping those views
    // reachable; code in MusicFragment that runs after unbind sees null here.
    target.mRecyclerView = null;
    target.mTopRecyclerView = null;
    target.tab_meditation = null;
    target.tab_sleep = null;
    target.tab_work = null;
    target.tab_relax = null;
    target.mHomepageToolbarAdLayout = null;
    target.mTypeTabLayout = null;
    target.mAppBarLayout = null;
    target.mTopLeftBarLayout = null;
    target.mMainTabLayout = null;
    target.mWithoutNetworkLayout = null;
    target.mMainPageLayout = null;
    target.mBannerLL = null;
    target.vpEmpty = null;
    target.topMusicTitleBtn = null;
    target.mCollectHeader = null;
    target.mCollectRv = null;
    target.mCollectLayout = null;
    target.mCollectNewLayout = null;
    target.mHotMusicModule = null;
    target.mADLayout = null;
    target.mADView = null;
    target.mPremiumEntrance = null;
    target.mCreateMix = null;
    target.mSoundMixText = null;
    target.mSoundMix = null;
    target.mSoundMixList = null;
    target.mFavorWidget = null;

    // Each listener refers to target, so removing it from views that may still be alive drops that
    // reference.
    tabMeditationView.setOnClickListener(null);
    tabMeditationView = null;
    tabSleepView.setOnClickListener(null);
    tabSleepView = null;
    tabWorkView.setOnClickListener(null);
    tabWorkView = null;
    tabRelaxView.setOnClickListener(null);
    tabRelaxView = null;
    topMusicView.setOnClickListener(null);
    topMusicView = null;
    // Null when the layout had no collect_header at bind time.
    if (collectHeaderView != null) {
      collectHeaderView.setOnClickListener(null);
      collectHeaderView = null;
    }
    collectNewView.setOnClickListener(null);
    collectNewView = null;
    premiumEntranceView.setOnClickListener(null);
    premiumEntranceView = null;
    createMixView.setOnClickListener(null);
    createMixView = null;
    soundMixTextView.setOnClickListener(null);
    soundMixTextView = null;
    if (meditationSmallView != null) {
      meditationSmallView.setOnClickListener(null);
      meditationSmallView = null;
    }
    if (sleepSmallView != null) {
      sleepSmallView.setOnClickListener(null);
      sleepSmallView = null;
    }
    if (workSmallView != null) {
      workSmallView.setOnClickListener(null);
      workSmallView = null;
    }
    if (relaxSmallView != null) {
      relaxSmallView.setOnClickListener(null);
      relaxSmallView = null;
    }
    // Null when source had no view with that numeric id.
    if (otherClickView != null) {
      otherClickView.setOnClickListener(null);
      otherClickView = null;
    }
  }
}
