/*
 * Binds PlayerActivity's view fields to views found by id under a root view, routes taps on the
 * clickable ones to target.onViewClick, and undoes all of it in unbind. The constructor looks up
 * each view, casts it to the field's type and stores it on the activity. For each clickable view
 * it also keeps the view in a private field here, so unbind can detach the listener later. Most
 * lookups are required and fail with an exception naming the field when the id is missing;
 * iv_collect and iv_title_left are optional and get a listener only when present. unbind may run
 * once per binding.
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
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.ui.CircleProgressbar;
import com.galmenia.sleep.soft.music.sounds.ui.RippleBackground;
import com.galmenia.sleep.soft.music.sounds.ui.RobotoTextView;
import com.galmenia.sleep.soft.music.sounds.ui.pinningview.PanningView;
import com.galmenia.sleep.soft.music.sounds.ui.wheelview.WheelView;

public class PlayerActivity_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until unbind, which uses null here to detect a second call.
	 */
	private PlayerActivity target;

	/**
	 * Each view* field keeps a view whose click listener this binding installed, so unbind can
	 * clear that listener even after the activity's own field has been nulled. viewCollect and
	 * viewTitleLeft stay null when their views are absent from the layout.
	 */
	private View	viewPauseBtn;
	private View	viewFavorPlayList;
	private View	viewFavorPauseBtn;
	private View	viewSelect;
	private View	viewCollect;
	private View	viewTimeSetting;
	private View	viewPlayList;
	private View	viewFavorTimeSetting;
	private View	viewTitleLeft;
	private View	viewAdIcon;

	@UiThread
	public PlayerActivity_ViewBinding(PlayerActivity target) {
		// Uses the decor view as the search root, so any view in the window's content can be
		// found; the content must already be in place when this runs.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
		this.target = target;

		// A required lookup throws with the quoted field description when the id is missing, so a
		// layout without one of these views fails here rather than later through a null field.
		target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressbar'", CircleProgressbar.class);
		target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mContainerLayout'", FrameLayout.class);
		target.mRippleBackground = Utils.findRequiredViewAsType(source, R.id.rippleBackground, "field 'mRippleBackground'", RippleBackground.class);
		target.mRippleBackground2 = Utils.findRequiredViewAsType(source, R.id.rippleBackground2, "field 'mRippleBackground2'", RippleBackground.class);
		target.mADView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mADView'", BBaseMaterialViewCompat.class);
		// Scratch variable reused for every view that also gets a listener: found, cast into the
		// activity field, remembered in a view* field, then wired.
		View view;
		view = Utils.findRequiredView(source, R.id.iv_ad_icon, "field 'mAdIcon'");
		target.mAdIcon = Utils.castView(view, R.id.iv_ad_icon, "field 'mAdIcon'", ImageView.class);
		viewAdIcon = view;
		// DebouncingOnClickListener forwards a tap to doClick only when no other debounced tap is
		// pending, until the re-enable it posts has run. A rapid double tap on any of these
		// buttons therefore reaches onViewClick once. Every button shares that one handler, which
		// must tell them apart by the view passed in.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		target.mAdGifIcon = Utils.findRequiredViewAsType(source, R.id.lottie_animationView, "field 'mAdGifIcon'", LottieAnimationView.class);
		target.mVideoView = Utils.findRequiredViewAsType(source, R.id.play_video_background, "field 'mVideoView'", VideoView.class);
		target.mDefaultBg = Utils.findRequiredViewAsType(source, R.id.play_default_background, "field 'mDefaultBg'", ImageView.class);
		target.mPanningView = Utils.findRequiredViewAsType(source, R.id.play_page_background, "field 'mPanningView'", PanningView.class);
		target.mFirstLoadingIcon = Utils.findRequiredViewAsType(source, R.id.first_play_music_loading_icon, "field 'mFirstLoadingIcon'", ImageView.class);
		target.mTempLoadingIcon = Utils.findRequiredViewAsType(source, R.id.temp_loading_icon, "field 'mTempLoadingIcon'", ImageView.class);
		target.mLoadingProgress = Utils.findRequiredViewAsType(source, R.id.first_in_downloading_progress_bar, "field 'mLoadingProgress'", CircleProgressbar.class);
		target.mLoadingText = Utils.findRequiredViewAsType(source, R.id.downloading_text, "field 'mLoadingText'", RelativeLayout.class);
		target.mClockViewLayout = Utils.findRequiredViewAsType(source, R.id.clock_text_view_layout, "field 'mClockViewLayout'", LinearLayout.class);
		target.mClockTextView = Utils.findRequiredViewAsType(source, R.id.clock_text_view, "field 'mClockTextView'", TextView.class);
		target.mWheelView = Utils.findRequiredViewAsType(source, R.id.wheelview, "field 'mWheelView'", WheelView.class);
		view = Utils.findRequiredView(source, R.id.play_select_view, "field 'mSelectView'");
		target.mSelectView = Utils.castView(view, R.id.play_select_view, "field 'mSelectView'", ImageView.class);
		viewSelect = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		target.mMarkView = Utils.findRequiredViewAsType(source, R.id.play_mark_view, "field 'mMarkView'", RelativeLayout.class);
		view = Utils.findRequiredView(source, R.id.iv_pause_btn, "field 'mPauseBtn'");
		target.mPauseBtn = Utils.castView(view, R.id.iv_pause_btn, "field 'mPauseBtn'", ImageView.class);
		viewPauseBtn = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		target.mTitle = Utils.findRequiredViewAsType(source, R.id.play_title_content, "field 'mTitle'", TextView.class);
		view = Utils.findRequiredView(source, R.id.iv_time_setting, "field 'mTimeSettingBtn'");
		target.mTimeSettingBtn = Utils.castView(view, R.id.iv_time_setting, "field 'mTimeSettingBtn'", ImageView.class);
		viewTimeSetting = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_play_list, "field 'mSongListBtn'");
		target.mSongListBtn = Utils.castView(view, R.id.iv_play_list, "field 'mSongListBtn'", ImageView.class);
		viewPlayList = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		target.mMusicName = Utils.findRequiredViewAsType(source, R.id.play_song_name, "field 'mMusicName'", RobotoTextView.class);
		// Optional view: plain findViewById returns null instead of throwing, and viewCollect and
		// the listener are set only when the view exists.
		view = source.findViewById(R.id.iv_collect);
		target.mCollect = Utils.castView(view, R.id.iv_collect, "field 'mCollect'", ImageView.class);
		if (view != null) {
			viewCollect = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onViewClick(v);
				}
			});
		}
		view = Utils.findRequiredView(source, R.id.iv_favor_time_setting, "field 'mFavorTimeSetting'");
		target.mFavorTimeSetting = Utils.castView(view, R.id.iv_favor_time_setting, "field 'mFavorTimeSetting'", ImageView.class);
		viewFavorTimeSetting = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_favor_play_list, "field 'mFavorTPlayList'");
		target.mFavorTPlayList = Utils.castView(view, R.id.iv_favor_play_list, "field 'mFavorTPlayList'", ImageView.class);
		viewFavorPlayList = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_favor_pause_btn, "field 'mFavorButton'");
		target.mFavorButton = Utils.castView(view, R.id.iv_favor_pause_btn, "field 'mFavorButton'", ImageView.class);
		viewFavorPauseBtn = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		target.mFavorVipPic = Utils.findRequiredViewAsType(source, R.id.iv_favor_vip_pic, "field 'mFavorVipPic'", ImageView.class);
		target.mVipPic = Utils.findRequiredViewAsType(source, R.id.iv_vip_pic, "field 'mVipPic'", ImageView.class);
		// Also optional; this view is only wired for clicks and is not stored on the activity.
		view = source.findViewById(R.id.iv_title_left);
		if (view != null) {
			viewTitleLeft = view;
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
		// Reads the target into a local, then clears the field before anything else, so a second
		// unbind throws IllegalStateException instead of running again.
		PlayerActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		// Releases the activity's reference to every bound view, including the optional mCollect.
		target.mProgressbar = null;
		target.mContainerLayout = null;
		target.mRippleBackground = null;
		target.mRippleBackground2 = null;
		target.mADView = null;
		target.mAdIcon = null;
		target.mAdGifIcon = null;
		target.mVideoView = null;
		target.mDefaultBg = null;
		target.mPanningView = null;
		target.mFirstLoadingIcon = null;
		target.mTempLoadingIcon = null;
		target.mLoadingProgress = null;
		target.mLoadingText = null;
		target.mClockViewLayout = null;
		target.mClockTextView = null;
		target.mWheelView = null;
		target.mSelectView = null;
		target.mMarkView = null;
		target.mPauseBtn = null;
		target.mTitle = null;
		target.mTimeSettingBtn = null;
		target.mSongListBtn = null;
		target.mMusicName = null;
		target.mCollect = null;
		target.mFavorTimeSetting = null;
		target.mFavorTPlayList = null;
		target.mFavorButton = null;
		target.mFavorVipPic = null;
		target.mVipPic = null;

		// Required views are cleared without a null check, because the constructor would have
		// thrown if any were missing; the two optional ones are checked below.
		viewAdIcon.setOnClickListener(null);
		viewAdIcon = null;
		viewSelect.setOnClickListener(null);
		viewSelect = null;
		viewPauseBtn.setOnClickListener(null);
		viewPauseBtn = null;
		viewTimeSetting.setOnClickListener(null);
		viewTimeSetting = null;
		viewPlayList.setOnClickListener(null);
		viewPlayList = null;
		if (viewCollect != null) {
			viewCollect.setOnClickListener(null);
			viewCollect = null;
		}
		viewFavorTimeSetting.setOnClickListener(null);
		viewFavorTimeSetting = null;
		viewFavorPlayList.setOnClickListener(null);
		viewFavorPlayList = null;
		viewFavorPauseBtn.setOnClickListener(null);
		viewFavorPauseBtn = null;
		if (viewTitleLeft != null) {
			viewTitleLeft.setOnClickListener(null);
			viewTitleLeft = null;
		}
	}
}
