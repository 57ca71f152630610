/*
 * Binds SoundMixActivity's view fields from a root view and routes taps on eleven views to
 * target.onViewClick. The constructor resolves each id in turn: required lookups throw when a view
 * is missing, while lookups through source.findViewById tolerate a layout without that id and then
 * attach no listener. Every clickable view is also kept in a field of this binding so unbind can
 * detach its listener later. unbind may run once; it clears the activity's fields and the
 * listeners, and a second call throws.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.ui.CircleProgressbar;
import com.galmenia.sleep.soft.music.sounds.ui.RippleBackground;
import com.galmenia.sleep.soft.music.sounds.ui.RobotoTextView;
import com.galmenia.sleep.soft.music.sounds.ui.SoundMixWidget;
import com.galmenia.sleep.soft.music.sounds.ui.pinningview.PanningView;

public class SoundMixActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  private SoundMixActivity target;

  /**
   * Views holding click listeners, kept only so unbind can remove them; the six found through
   * findViewById stay null when the layout lacks them.
   */
  private View adIconView;
  private View collectView;
  private View favorTimeSettingView;
  private View volumeIconView;
  private View favorButtonView;
  private View packUpView;
  private View titleLeftView;
  private View timeSettingView;
  private View playListView;
  private View pauseBtnView;
  private View createMixView;

  @UiThread
  public SoundMixActivity_ViewBinding(SoundMixActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SoundMixActivity_ViewBinding(final SoundMixActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field when the id is missing or
    // the view has the wrong type, so a layout change surfaces at bind time rather than as a later
    // null.
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mContainerLayout'", FrameLayout.class);
    target.mRippleBackground = Utils.findRequiredViewAsType(source, R.id.rippleBackground, "field 'mRippleBackground'", RippleBackground.class);
    target.mRippleBackground2 = Utils.findRequiredViewAsType(source, R.id.rippleBackground2, "field 'mRippleBackground2'", RippleBackground.class);
    // Found and cast in two steps so the uncast view can also be kept for the listener and for
    // unbind.
    view = Utils.findRequiredView(source, R.id.iv_ad_icon, "field 'mAdIcon'");
    target.mAdIcon = Utils.castView(view, R.id.iv_ad_icon, "field 'mAdIcon'", ImageView.class);
    adIconView = view;
    // The debouncing listener ignores a tap that arrives before the reset posted by the previous
    // tap has run, so a quick double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view funnels into the same handler, which has to tell them apart by the
        // view passed in.
        target.onViewClick(p0);
      }
    });
    target.mDefaultBg = Utils.findRequiredViewAsType(source, R.id.play_default_background, "field 'mDefaultBg'", ImageView.class);
    target.mPanningView = Utils.findRequiredViewAsType(source, R.id.play_page_background, "field 'mPanningView'", PanningView.class);
    target.mFirstLoadingIcon = Utils.findRequiredViewAsType(source, R.id.first_play_music_loading_icon, "field 'mFirstLoadingIcon'", ImageView.class);
    target.mTempLoadingIcon = Utils.findRequiredViewAsType(source, R.id.temp_loading_icon, "field 'mTempLoadingIcon'", ImageView.class);
    target.mLoadingProgress = Utils.findRequiredViewAsType(source, R.id.first_in_downloading_progress_bar, "field 'mLoadingProgress'", CircleProgressbar.class);
    target.mLoadingText = Utils.findRequiredViewAsType(source, R.id.downloading_text, "field 'mLoadingText'", RelativeLayout.class);
    target.mClockViewLayout = Utils.findRequiredViewAsType(source, R.id.clock_text_view_layout, "field 'mClockViewLayout'", LinearLayout.class);
    target.mClockTextView = Utils.findRequiredViewAsType(source, R.id.clock_text_view, "field 'mClockTextView'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.play_title_content, "field 'mTitle'", TextView.class);
    target.mMusicName = Utils.findRequiredViewAsType(source, R.id.play_song_name, "field 'mMusicName'", RobotoTextView.class);
    // Optional lookup: when the layout has no iv_collect, mCollect may be null, so code in the
    // activity must check it before use.
    view = source.findViewById(R.id.iv_collect);
    target.mCollect = Utils.castView(view, R.id.iv_collect, "field 'mCollect'", ImageView.class);
    if (view != null) {
      collectView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.iv_favor_time_setting, "field 'mFavorTimeSetting'");
    target.mFavorTimeSetting = Utils.castView(view, R.id.iv_favor_time_setting, "field 'mFavorTimeSetting'", ImageView.class);
    favorTimeSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_favor_volume, "field 'mVolumeIcon'");
    target.mVolumeIcon = Utils.castView(view, R.id.iv_favor_volume, "field 'mVolumeIcon'", ImageView.class);
    volumeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_favor_pause_btn, "field 'mFavorButton'");
    target.mFavorButton = Utils.castView(view, R.id.iv_favor_pause_btn, "field 'mFavorButton'", ImageView.class);
    favorButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mFavorVipPic = Utils.findRequiredViewAsType(source, R.id.iv_favor_vip_pic, "field 'mFavorVipPic'", ImageView.class);
    target.mSoundMixLayout = Utils.findRequiredViewAsType(source, R.id.sound_mix_layout, "field 'mSoundMixLayout'", SoundMixWidget.class);
    view = Utils.findRequiredView(source, R.id.sound_mix_player_pack_up, "field 'mPackUp'");
    target.mPackUp = Utils.castView(view, R.id.sound_mix_player_pack_up, "field 'mPackUp'", LinearLayout.class);
    packUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Kept as a plain View, so no cast is done.
    target.mPopTip = Utils.findRequiredView(source, R.id.popup_tip, "field 'mPopTip'");
    target.mCreateImgLayout = Utils.findRequiredViewAsType(source, R.id.create_layout, "field 'mCreateImgLayout'", ImageView.class);
    // This and the following four views get only a listener, no field on the activity; each is
    // wired only if present.
    view = source.findViewById(R.id.iv_title_left);
    if (view != null) {
      titleLeftView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.iv_time_setting);
    if (view != null) {
      timeSettingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.iv_play_list);
    if (view != null) {
      playListView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.iv_pause_btn);
    if (view != null) {
      pauseBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.create_mix);
    if (view != null) {
      createMixView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    SoundMixActivity target = this.target;
    // A second call, or any call after the target was cleared, throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
    target.mRippleBackground = null;
    target.mRippleBackground2 = null;
    target.mAdIcon = null;
    target.mDefaultBg = null;
    target.mPanningView = null;
    target.mFirstLoadingIcon = null;
    target.mTempLoadingIcon = null;
    target.mLoadingProgress = null;
    target.mLoadingText = null;
    target.mClockViewLayout = null;
    target.mClockTextView = null;
    target.mTitle = null;
    target.mMusicName = null;
    target.mCollect = null;
    target.mFavorTimeSetting = null;
    target.mVolumeIcon = null;
    target.mFavorButton = null;
    target.mFavorVipPic = null;
    target.mSoundMixLayout = null;
    target.mPackUp = null;
    target.mPopTip = null;
    target.mCreateImgLayout = null;

    // Required views are detached without a null check because the constructor would have thrown
    // had they been missing; the optional ones below are checked.
    adIconView.setOnClickListener(null);
    adIconView = null;
    if (collectView != null) {
      collectView.setOnClickListener(null);
      collectView = null;
    }
    favorTimeSettingView.setOnClickListener(null);
    favorTimeSettingView = null;
    volumeIconView.setOnClickListener(null);
    volumeIconView = null;
    favorButtonView.setOnClickListener(null);
    favorButtonView = null;
    packUpView.setOnClickListener(null);
    packUpView = null;
    if (titleLeftView != null) {
      titleLeftView.setOnClickListener(null);
      titleLeftView = null;
    }
    if (timeSettingView != null) {
      timeSettingView.setOnClickListener(null);
      timeSettingView = null;
    }
    if (playListView != null) {
      playListView.setOnClickListener(null);
      playListView = null;
    }
    if (pauseBtnView != null) {
      pauseBtnView.setOnClickListener(null);
      pauseBtnView = null;
    }
    if (createMixView != null) {
      createMixView.setOnClickListener(null);
      createMixView = null;
    }
  }
}
