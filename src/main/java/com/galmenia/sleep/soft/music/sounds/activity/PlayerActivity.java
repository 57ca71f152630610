/*
 * Runs the full-screen player for one track chosen from a list. initViews relies on the fields
 * parseIntent fills from the launching intent. It lays out a square card, the timer controls, the
 * playlist dialog and the premium or ad icons. Playback is started and paused through
 * MusicServiceLauncher, and the saved flag IS_BGM_PLAYING is read to decide which way a tap goes.
 * Progress from the service arrives as EventBus MusicTrackItem events, which switch between
 * loading spinners, the countdown ring and the play/pause icons. A card flips between the ripple
 * view and an ad view under PlayPageGGMgr callbacks and the A/B frequency, and is turned back when
 * the timer wheel opens or the user becomes VIP.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.business.bbase;
import com.daltedex.business.func.apptracer.PageType;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.utils.PreferenceStore;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.adapter.MultiTypeAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.FooterItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerListItem;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.AdsHelper;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundState;
import com.galmenia.sleep.soft.music.sounds.manager.admanager.Callback2;
import com.galmenia.sleep.soft.music.sounds.manager.admanager.PlayPageGGMgr;
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadFiles;
import com.galmenia.sleep.soft.music.sounds.manager.repository.MusicRepository;
import com.galmenia.sleep.soft.music.sounds.manager.repository.MusicRepositoryImpl;
import com.galmenia.sleep.soft.music.sounds.models.MusicEntry;
import com.galmenia.sleep.soft.music.sounds.models.MusicTrackItem;
import com.galmenia.sleep.soft.music.sounds.models.PlaylistModelStub;
import com.galmenia.sleep.soft.music.sounds.models.ProgressState;
import com.galmenia.sleep.soft.music.sounds.models.TitledItem;
import com.galmenia.sleep.soft.music.sounds.ui.CircleProgressbar;
import com.galmenia.sleep.soft.music.sounds.ui.RippleBackground;
import com.galmenia.sleep.soft.music.sounds.ui.RobotoTextView;
import com.galmenia.sleep.soft.music.sounds.ui.pinningview.PanningView;
import com.galmenia.sleep.soft.music.sounds.ui.timepick.TimePickDialog;
import com.galmenia.sleep.soft.music.sounds.ui.wheelview.WheelView;
import com.galmenia.sleep.soft.music.sounds.utils.AnimationHelper;
import com.galmenia.sleep.soft.music.sounds.utils.GlobalSwitch;
import com.galmenia.sleep.soft.music.sounds.utils.MusicServiceLauncher;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.NetworkUtils;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerStore;
import com.galmenia.sleep.soft.music.sounds.utils.ProductUtils;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;
import com.galmenia.sleep.soft.music.sounds.utils.SettingsStore;
import com.galmenia.sleep.soft.music.sounds.utils.SleepMusicUtils;
import com.galmenia.sleep.soft.music.sounds.utils.StringUtils;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;
import com.galmenia.sleep.soft.music.sounds.utils.ZoomAnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends BaseAnimActivity, which supplies currentMusic, musicList, imageUrl and the image,
 * download and background hooks this class overrides.
 */
public class PlayerActivity extends BaseAnimActivity {

    /**
     * Intent extra keys. parseIntent reads the zoom info as a Parcelable, the bean and list as
     * Serializable, the duration as an int in milliseconds, and the refresh and notification flags
     * as booleans.
     */
    public static final String EXTRA_ZOOM_INFO = "extra_zoom_info";
    public static final String EXTRA_MUSIC_BEAN = "extra_music_bean";
    public static final String EXTRA_MUSIC_LIST = "extra_music_list";
    public static final String EXTRA_MUSIC_POSITION = "extra_music_position";
    public static final String EXTRA_MUSIC_DURATION = "extra_music_duration";
    public static final String EXTRA_NEED_REFRESH = "need_refresh";
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
    public static final String EXTRA_SCENE_PUSH = "frome_scene_push";

    /**
     * Animators used for the card flip, inflated in initViews. Every flip retargets both, so one
     * animator always runs on the face leaving and the other on the face arriving.
     */
    private Animator showAnimator;
    private Animator hideAnimator;

    /**
     * Set by flipCard when the ripple card is turned away toward the ad view. Every path that
     * turns it back clears it again, so the flag always matches which face is showing.
     */
    private boolean isCardFlipped; //标识是否翻转

    /**
     * Counts switch callbacks from PlayPageGGMgr and is never reset in this class. Under
     * SINGLE_ONE only counts 0 and 1 flip the card, giving one flip out and one flip back for the
     * activity's life.
     */
    private int flipCount;

    /**
     * Resized to a square of screen width by resizeContainers, and used as the layout parent when
     * the VIP tip is inflated.
     */
    @BindView(R.id.ll_container)
    FrameLayout mContainerLayout;

    @BindView(R.id.wheelview)
    WheelView mWheelView;

    @BindView(R.id.play_select_view)
    ImageView mSelectView;

    @BindView(R.id.play_mark_view)
    RelativeLayout mMarkView;

    @BindView(R.id.play_song_name)
    RobotoTextView mMusicName;

    @Nullable
    @BindView(R.id.iv_collect)
    ImageView mCollect;

    @BindView(R.id.play_title_content)
    TextView mTitle;

    @BindView(R.id.iv_time_setting)
    ImageView mTimeSettingBtn;

    @BindView(R.id.iv_favor_time_setting)
    ImageView mFavorTimeSetting;


    @BindView(R.id.iv_vip_pic)
    ImageView mVipPic;


    @BindView(R.id.iv_favor_vip_pic)
    ImageView mFavorVipPic;

    /**
     * When present, initViews plays a zoom-in from the list item and starts the ripple 500 ms
     * later. When absent, the ripple starts at once.
     */
    private ZoomAnimationUtils.ZoomInfo zoomInfo;

    @BindView(R.id.iv_play_list)
    ImageView mSongListBtn;
    @BindView(R.id.iv_favor_play_list)
    ImageView mFavorTPlayList;


    /**
     * Panning image background, used whenever the video background is not chosen in
     * loadBackground.
     */
    @BindView(R.id.play_page_background)
    PanningView mPanningView;

    /**
     * Video background, muted and looped in prepareVideo. Its position is saved in onPause and
     * restored in onResume.
     */
    @BindView(R.id.play_video_background)
    VideoView mVideoView;

    @BindView(R.id.play_default_background)
    ImageView mDefaultBg;

    @BindView(R.id.first_play_music_loading_icon)
    ImageView mFirstLoadingIcon;

    @BindView(R.id.temp_loading_icon)
    ImageView mTempLoadingIcon;

    @BindView(R.id.rippleBackground)
    RippleBackground mRippleBackground;

    @BindView(R.id.rippleBackground2)
    RippleBackground mRippleBackground2;

    @BindView(R.id.clock_text_view)
    TextView mClockTextView;

    @BindView(R.id.clock_text_view_layout)
    LinearLayout mClockViewLayout;

    @BindView(R.id.iv_pause_btn)
    ImageView mPauseBtn;


    @BindView(R.id.iv_favor_pause_btn)
    ImageView mFavorButton;

    @BindView(R.id.downloading_text)
    RelativeLayout mLoadingText;

    @BindView(R.id.first_in_downloading_progress_bar)
    CircleProgressbar mLoadingProgress;

    @BindView(R.id.progress_bar)
    CircleProgressbar mProgressbar;

    @BindView(R.id.iv_ad_icon) ImageView mAdIcon;
    /**
     * Ad view that also serves as the back face of the flip card. onDestroy removes it from its
     * parent and nulls it, so later null checks skip it.
     */
    @BindView(R.id.adView)
    BBaseMaterialViewCompat mADView;

    /**
     * Lottie icon, shown only for the experient_two_group premium logo group.
     */
    @BindView(R.id.lottie_animationView)
    LottieAnimationView mAdGifIcon;



    private View rootView;

    /**
     * Playback position in milliseconds, saved on pause so the video resumes at the same frame
     * instead of the start.
     */
    private int videoPosition = 0;

    /**
     * Set in parseIntent from hasVideo(currentMusic). It picks the video branch in loadBackground
     * and keeps the panning from starting after its fade.
     */
    private boolean isVideoMode = false;

    private MultiTypeAdapter playerAdapter;
    /**
     * When false, opening the screen does not restart playback: initViews skips playCurrentMusic,
     * parseIntent leaves IS_BGM_PLAYING alone, and prepareVideo does not restart the music.
     */
    private boolean needRefresh = true;

    private boolean fromNotification = false;
    private String scenePush = "";

    /**
     * While true, pause/play taps do nothing: togglePlayback returns true and onViewClick returns
     * at once.
     */
    private boolean isPlaybackPending = false;

    /**
     * Set once hideLoading has hidden the first loading icon. After that, the end of the scale-in
     * no longer starts the spin.
     */
    private boolean firstLoadingShown = false;

    /**
     * 3,600,000 − 900,000 = 2,700,000 ms, which is 45 minutes and matches the "45:00" text set in
     * initViews. The wheel and the picker overwrite it, but it only takes effect once confirmed.
     */
    private int timerMillis = 3600000 - 15 * 60 * 1000;

    /**
     * Last confirmed timer in milliseconds, passed to playBgmWithDuration. A value of 0 means none
     * was set, and the isDownloaded event then shows the 45-minute default.
     */
    private int lastTimerMillis = 0;

    /**
     * Created only when the favourite feature is enabled. It stays null otherwise, so taps on the
     * collect icon do nothing.
     */
    private MusicRepository favoriteRepository;


    /**
     * Main-thread handler for the delayed show and dismiss of the VIP tip. onDestroy removes all
     * its callbacks so neither runs on a destroyed window.
     */
    private Handler handler = new Handler();

    /**
     * Built on first use and reused, so its timer list and listener are set up only once.
     */
    private TimePickDialog timerDialog;

    /**
     * Kept so onDestroy can dismiss the tip if it is still on screen.
     */
    private PopupWindow vipTipPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bbase.pageTracer().onPageStart("TotalPlayActivity");
        // Must stay paired with the unregister in onDestroy, or events keep reaching a destroyed
        // activity.
        EventBus.getDefault().register(this);
        bbase.usage().record("music_play_show");
        PlayerStore.getInstance().setMixName("music");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only warns; the screen still loads and relies on cached or downloaded media.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
        }
        // Resumes the video background from the position saved in onPause.
        if (isVideoMode && mVideoView != null) {
            mVideoView.seekTo(videoPosition);
            mVideoView.start();
        }
        // Camera distance scales with density: 16000 × 3.0 gives 48000 on a 3x screen. It matters
        // only for 3D rotations, where a large value keeps the flip from looking stretched.
        updateCameraDistance();
        // Turns the card back to the ripple face when returning to the screen, since onPause
        // destroyed the ad manager that would have flipped it back.
        if (isCardFlipped) {
            showAnimator.setTarget(mADView);
            hideAnimator.setTarget(mRippleBackground);
            showAnimator.start();
            hideAnimator.start();
            isCardFlipped = false;
        }

        // Restarts the ad that onPause destroyed.
        restartPlayPageAd();

        // Each ad switch callback may flip the card according to the A/B frequency. DEFAULT hides
        // the ad, SINGLE_ONE flips only while flipCount is below 2, and EVERY_TEN_SECONDS flips
        // every time. Nothing flips for VIP users or while the global switch is on.
        PlayPageGGMgr.INSTANCE.setSwitchListener(new Callback2() {
            @Override
            public void onDone() {
                if (!VipStatus.isVip() && mADView != null) {
                    if (!GlobalSwitch.isEnabled()) {
                        switch (AbTestConfig.getInstance().getPlayerPageADFrequency()) {
                            case DEFAULT:
                                mADView.setVisibility(View.GONE);
                                break;
                            case SINGLE_ONE:
                                mADView.setVisibility(View.VISIBLE);
                                if (flipCount < 2) {
                                    flipCard(mContainerLayout);
                                }
                                break;
                            case EVERY_TEN_SECONDS:
                                mADView.setVisibility(View.VISIBLE);
                                flipCard(mContainerLayout);
                                break;
                            default:
                                break;
                        }

                    }
                }
                // Counted on every callback, including those where VIP status or the global switch
                // prevented a flip.
                flipCount++;
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isVideoMode && mVideoView != null) {
            // Stores the position before pausing so onResume can seek back to it.
            videoPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
        // Stops the ad manager while the screen is hidden; restartPlayPageAd starts it again in
        // onResume.
        PlayPageGGMgr.INSTANCE.destroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bbase.pageTracer().onPageEnd("TotalPlayActivity", false, PageType.others);
        EventBus.getDefault().unregister(this);
        if (mPanningView != null) {
            mPanningView.release();
        }
        if (mRippleBackground != null) {
            mRippleBackground.stopRipple();
        }
        if (mRippleBackground2 != null) {
            mRippleBackground2.stopRipple();
        }
        if (mADView != null) {
            // The view is detached from its parent before being dropped. The field is nulled only
            // when a parent existed.
            if (mADView.getParent() != null) {
                ((ViewGroup) mADView.getParent()).removeView(mADView);
                mADView = null;
            }
        }
        PlayPageGGMgr.INSTANCE.pauseGG();
        bbase.getMediationBridge().finishRequest(2665);
        if (vipTipPopup != null && vipTipPopup.isShowing()) {
            vipTipPopup.dismiss();
        }
        // Passing null clears every pending runnable and message, including the delayed show and
        // dismiss of the VIP tip.
        handler.removeCallbacksAndMessages(null);

        mAdGifIcon.cancelAnimation();

    }

    @Override
    protected void loadData() {
        // Slides the title in from the left edge. posting waits for layout so getWidth and the
        // screen location are real. With x = 40 and width = 200, the title starts 240 px left of
        // its resting place, just off screen, and settles over 800 ms.
        final int[] location = new int[2];
        mTitle.post(() -> {
            mTitle.getLocationOnScreen(location);
            int x = location[0];
            TranslateAnimation translateAnimation = new TranslateAnimation(-x - mTitle.getWidth(), 0, 0, 0);
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(800);
            mTitle.startAnimation(translateAnimation);
        });
    }

    @Override
    protected void initViews() {
        // Shows a 1-based position such as "2/10", or "0/…" when the track is not found by title.
        mTitle.setText(currentMusicIndex() + "/" + (musicList == null ? 0 : musicList.size()));
        mMusicName.setText(currentMusic != null ? currentMusic.getTitle() : "");

        updateAdVisibility();

        rootView = findViewById(android.R.id.content);
        // Initial clock text matching the default timerMillis of 45 minutes.
        mClockTextView.setText("45:00");
        resizeContainers();
        if (zoomInfo != null) {
            setupPlayerBackground();
        } else {
            startRippleAnimation();
        }

        setupTimerWheel();
        // Starts the track only when the caller asked for a refresh and the track is playable for
        // this user.
        if (needRefresh && ProductUtils.isPlayable(currentMusic)) {
            playCurrentMusic();

        }

        // The VIP badges are only made visible here, and only for non-VIP users whose track has a
        // product ID they have not bought. Free tracks, with an empty product ID, never show them.
        if (!VipStatus.isVip() && !TextUtils.isEmpty(currentMusic != null ? currentMusic.getProduct_id(): "") && !PurchaseStore.getInstance().isPurchased(currentMusic != null?currentMusic.getProduct_id():"")) {

            mFavorVipPic.setVisibility(View.VISIBLE);
            mVipPic.setVisibility(View.VISIBLE);
        }

        // The dialog is built once here and toggled by the playlist buttons in onViewClick.
        setupPlaylistDialog(this.musicList);

        // Must run before any flip, since flipCard and the flip-back paths call setTarget on these
        // animators.
        hideAnimator = AnimatorInflater.loadAnimator(this, R.animator.anim_in);
        showAnimator = AnimatorInflater.loadAnimator(this, R.animator.anim_out);

        updateCollectState();
    }

    /**
     * Shows the collect controls when the favourite feature is on, and the base controls
     * otherwise. A new repository is created on each call. The icon shows favorites_unsave when
     * the track is already saved, because a tap will then remove it.
     */
    private void updateCollectState() {
        if (AbTestConfig.getInstance().isFeatureFavoriteShown()) {
            favoriteRepository = new MusicRepositoryImpl(
                getApplicationContext());
            findViewById(R.id.collect_control_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.base_control_layout).setVisibility(View.GONE);
            if (currentMusic != null) {
                if (favoriteRepository.containsMusic(currentMusic)) {
                    if (mCollect != null) {
                        mCollect.setImageResource(R.drawable.favorites_unsave);
                    }
                } else {
                    if (mCollect != null) {
                        mCollect.setImageResource(R.drawable.favorites_save);
                    }
                }
            } else {
                if (mCollect != null) {
                    mCollect.setImageResource(R.drawable.favorites_save);
                }
            }
        } else {
            findViewById(R.id.collect_control_layout).setVisibility(View.GONE);
            findViewById(R.id.base_control_layout).setVisibility(View.VISIBLE);
        }
    }

    private void updateCameraDistance() {
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        if (mRippleBackground != null) {
            mRippleBackground.setCameraDistance(scale);
        }

        if (mADView != null) {

            mADView.setCameraDistance(scale);
        }
    }

    /**
     * Swaps which animator runs on which face and toggles isCardFlipped. The ripple card is
     * non-clickable while turned away and clickable again when it returns.
     */
    public void flipCard(View view) {
        if (!isCardFlipped) {
            mRippleBackground.setClickable(false);
            showAnimator.setTarget(mRippleBackground);
            hideAnimator.setTarget(mADView);
            showAnimator.start();
            hideAnimator.start();
            isCardFlipped = true;
        } else {
            mRippleBackground.setClickable(true);
            showAnimator.setTarget(mADView);
            hideAnimator.setTarget(mRippleBackground);
            showAnimator.start();
            hideAnimator.start();
            isCardFlipped = false;
        }
    }

    @Optional
    @OnClick({R.id.iv_ad_icon, R.id.iv_collect, R.id.iv_pause_btn, R.id.iv_time_setting, R.id.iv_play_list, R.id.iv_favor_pause_btn, R.id.iv_title_left, R.id.iv_favor_time_setting, R.id.iv_favor_play_list, R.id.play_select_view})
    public void onViewClick(View v) {
        switch (v.getId()) {

            case R.id.iv_title_left:
                exitPlayer();
                break;
            case R.id.iv_pause_btn:
            case R.id.iv_favor_pause_btn:
                // Unplayable tracks send the user to the premium purchase screen instead of
                // toggling playback.
                if (ProductUtils.isPlayable(currentMusic)) {
                    if (togglePlayback()) {
                        return;
                    }
                } else {
                    Navigator.openPremiumPurchase(this, null, SMPremiumPurchaseActivity.EntranceEnum.MUSIC);
                }
                break;
            case R.id.iv_time_setting:
            case R.id.iv_favor_time_setting:
                // The A/B style chooses between the inline wheel (DEFAULT) and the TimePickDialog.
                // Other values do nothing except the usage record.
                switch (AbTestConfig.getInstance().getTimeSettingStyle()) {
                    case DEFAULT:
                        setTimerMode(true);
                        break;
                    case NEW_STYLE_OLD_TEXT:
                    case NEW_STYLE_NEW_TEXT:
                        showTimerPicker();
                        break;
                }
                bbase.usage().record("timer_ck");
                break;
            // Confirms the value scrolled on the wheel and closes it.
            case R.id.play_select_view:
                setTimerMode(false);
                break;
            case R.id.iv_play_list:
            case R.id.iv_favor_play_list:
                if (bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                } else {
                    bottomDialog.show();
                }
                bbase.usage().record("music_list_ck");
                break;
            case R.id.iv_ad_icon:
                Map<String, String> map = new HashMap<>();
                map.put("entrance", "ad");
                bbase.usage().record("purchase_premium_enter", map);
                // Uses the product ID of the current track as the purchase target.
                Navigator.openPremiumPurchase(this, currentMusic.getProduct_id(), SMPremiumPurchaseActivity.EntranceEnum.DEFAULT);
                break;
            // If the track is already saved, removal is confirmed first. Otherwise it is stamped
            // with the insert time, marked as not an ad, and saved. A PlaylistModelStub is posted
            // so list screens refresh.
            case R.id.iv_collect:
                if (favoriteRepository != null) {
                    if (favoriteRepository.containsMusic(currentMusic)) {
                        confirmRemoveFavorite();
                    } else {
                        currentMusic.setInsert_time(System.currentTimeMillis());
                        currentMusic.setAd(false);
                        favoriteRepository.addMusic(currentMusic);
                        if (mCollect != null) {
                            mCollect.setImageResource(R.drawable.favorites_unsave);
                        }
                        EventBus.getDefault().post(new PlaylistModelStub());
                        bbase.usage().record("music_play_add_to_favorite_ck");
                        Toast.makeText(this, R.string.add_to_favor, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when playback is pending, which makes the caller return early. If nothing
     * is playing and the last run finished, the track restarts from scratch through
     * playCurrentMusic. Otherwise the state is toggled. IS_BGM_PLAYING is read here, and this
     * class writes it only in parseIntent.
     */
    private boolean togglePlayback() {
        if (!isBgmPlaying() && PreferenceStore.getInstance().getBoolean("sound_play_finished", false)) {
            playCurrentMusic();
        } else if (isPlaybackPending) {
            return true;
        } else {if (isBgmPlaying()) {
                setPausedUi();
            } else {
                setPlayingUi();
            }
        }
        return false;
    }

    /**
     * VIP users lose every ad and badge icon. Otherwise the premium logo group picks the static ad
     * icon, the VIP icon with a first-visit tip, or the Lottie icon. Any other group leaves
     * visibility unchanged.
     */
    private void updateAdVisibility() {
        if (VipStatus.isVip()) {
            mAdIcon.setVisibility(View.GONE);
            mAdGifIcon.setVisibility(View.GONE);
            mVipPic.setVisibility(View.GONE);
            mFavorVipPic.setVisibility(View.GONE);
        } else {String adGroup = AbTestConfig.getInstance().getPremiumLogoGroup();
            if ("default_group".equals(adGroup)) {
                mAdIcon.setVisibility(View.VISIBLE);
                mAdIcon.setImageResource(R.drawable.ad);
            } else if ("experient_one_group".equals(adGroup)) {
                mAdIcon.setVisibility(View.VISIBLE);
                mAdIcon.setImageResource(R.drawable.icon_vip);
                if (SettingsStore.getFirstEnterPlayPage()) {
                    showVipTip();
                }
            } else if ("experient_two_group".equals(adGroup)) {
                mAdGifIcon.setVisibility(View.VISIBLE);
                startGifAd();
            }
        }}

    /**
     * loop(true) sets endless repeats, but the start listener then sets a repeat count of 2 when
     * the animator is a ValueAnimator. That gives three passes in total each time it starts.
     */
    private void startGifAd() {
        mAdGifIcon.loop(true);
        mAdGifIcon.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animation instanceof ValueAnimator) {
                    ((ValueAnimator) animation).setRepeatCount(2);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Lottie reads the animation from data.json in assets, with its images taken from the
        // images/ asset folder.
        mAdGifIcon.setImageAssetsFolder("images/");
        mAdGifIcon.setAnimation("data.json");
        mAdGifIcon.playAnimation();
    }

    private void showVipTip() {
        // The container only supplies layout parameters; attach is false because the popup hosts
        // the view.
        View root = LayoutInflater.from(getApplicationContext()).inflate(R.layout.premium_pop_tip, mContainerLayout, false);
        final PopupWindow popupWindow = createTipPopup(root);
        vipTipPopup = popupWindow;

        // Any dismissal clears the first-entry flag, so the tip appears on one visit only. That
        // includes a tap, an outside touch, the 6-second timeout and onDestroy.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                SettingsStore.setFirstEnterPlayPage(false);
            }
        });
        // The tip sits 67 dp left of the icon's left edge and 4 dp below it.
        final int offsetX = -ScreenUtils.dpToPx(this, 67.0F);
        final int offsetY = ScreenUtils.dpToPx(this, 4.0F);
        // Shown after 1 s and dismissed at 6 s, so it stays visible for about 5 s unless dismissed
        // earlier.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAsDropDown(mAdIcon, offsetX, offsetY);
            }
        }, 1000L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, 6000L);
    }

    /**
     * Builds a wrap-content popup that dismisses on outside touch or on a tap on its own view.
     * ColorDrawable(0) is fully transparent, so only the inflated tip is seen while the popup
     * still has a background.
     */
    private PopupWindow createTipPopup(View rootView) {
        final PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // setElevation exists only from API 21, so older devices get a flat popup.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(30);
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    /**
     * Makes the container and the second ripple square at full screen width, for example 1080 ×
     * 1080 on a 1080 px wide screen. The casts require both views to sit in a RelativeLayout.
     */
    private void resizeContainers() {
        int width = ScreenUtils.getScreenWidth(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainerLayout.getLayoutParams();
        RelativeLayout.LayoutParams rippleParams = (RelativeLayout.LayoutParams) mRippleBackground2.getLayoutParams();
        params.width = width;
        params.height = width;
        rippleParams.width = width;
        rippleParams.height = width;
        mContainerLayout.setLayoutParams(params);
        mRippleBackground2.setLayoutParams(rippleParams);
    }

    private void loadBackground(Bitmap bitmap) {
        // Video is used only in video mode and when the download succeeded or the file is ready.
        // Otherwise the panning image is used.
        if (isVideoMode && (downloadSucceeded || isVideoBackground())) {
            mPanningView.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            prepareVideo();
        } else {
            mVideoView.setVisibility(View.GONE);
            mPanningView.setVisibility(View.VISIBLE);
            try {
                if (imageLoaded) {
                    // The bitmap is copied as mutable so the panning view holds its own copy. An
                    // OutOfMemoryError during the copy is caught and leaves the previous drawable
                    // in place.
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap.copy(bitmap.getConfig(), true));
                    mPanningView.setImageDrawable(drawable);
                } else {
                    mPanningView.setImageDrawable(getResources().getDrawable(R.drawable.player_background));
                }
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
            // Panning starts only after the 2 s fade-in ends, and only if video mode is still off
            // by then.
            AnimationHelper.fadeInWithListener(mPanningView, 2000, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isVideoMode) {
                        mPanningView.startPanning();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * The ripple fades in while the progress ring bounces in for 1 s. Both ripples are made
     * visible and started only when the bounce ends.
     */
    private void startRippleAnimation() {
        AnimationHelper.fadeIn(mRippleBackground, 1000);
        AnimationHelper.bounceIn(mProgressbar, 1000, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRippleBackground.setVisibility(View.VISIBLE);
                mRippleBackground.startRipple();
                mRippleBackground2.setVisibility(View.VISIBLE);
                mRippleBackground2.startRipple();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onDownloadSuccess() {
        super.onDownloadSuccess();
        // In video mode a finished download switches the background to the video. The bitmap
        // argument is not used on that branch.
        if (isVideoMode) {
            loadBackground(null);
        }
    }

    @Override
    protected void onDownloadFailed() {
        super.onDownloadFailed();
    }

    /**
     * With true, opens the inline timer wheel: destroys the ad, turns the card back, and stops
     * panning and ripple. With false, confirms the wheel value and restarts the ad. In both cases
     * the shared visibility block and updateControlLayouts swap the wheel and the play controls.
     */
    private void setTimerMode(boolean show) {
        if (show) {
            PlayPageGGMgr.INSTANCE.destroy();
            if (isCardFlipped) {
                showAnimator.setTarget(mADView);
                hideAnimator.setTarget(mRippleBackground);
                showAnimator.start();
                hideAnimator.start();
                isCardFlipped = false;
            }
            mPanningView.stopPanning();
            mRippleBackground.stopRipple();
            mRippleBackground.clearAnimation();
        } else {
            restartPlayPageAd();
            // The limit is 2 × 60 × 60 × 1000 = 7,200,000 ms. A label with no digits parses to 999
            // minutes, 59,940,000 ms, so non-VIP users choosing it go to the purchase screen
            // instead.
            if (timerMillis > 2 * 60 * 60 * 1000 && !VipStatus.isVip()) {
                Navigator.openPremiumPurchase(this, currentMusic.getProduct_id(), SMPremiumPurchaseActivity.EntranceEnum.NOTIMER);
            } else {
                // Minutes are reported with anything from 120 up recorded as 99: 45 minutes
                // records 45, and 999 records 99.
                long time = (timerMillis / 1000 / 60) >= 120 ? 99 : timerMillis / 1000 / 60;
                bbase.usage().record("timer_reset_value", time);
                lastTimerMillis = timerMillis;
                // The chosen length is posted before the service is told to play, so subscribers
                // get the new timer first.
                EventBus.getDefault().post(new ProgressState().setProgress(timerMillis));
                MusicServiceLauncher.playBgm(this, "SLEEP_PLAY");
                mPanningView.startPanning();
                mRippleBackground.startRipple();
            }
        }
        mRippleBackground.setVisibility(show ? View.GONE : View.VISIBLE);
        mPauseBtn.setVisibility(show ? View.GONE : View.VISIBLE);
        mFavorButton.setVisibility(show ? View.GONE: View.VISIBLE);
        if (show && mADView != null) {
            mADView.setVisibility(View.GONE);
        }
        mWheelView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mSelectView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mMarkView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

        updateControlLayouts(show);
    }

    /**
     * Starts the ad manager on the ad view for SINGLE_ONE and EVERY_TEN_SECONDS, and hides the
     * view for DEFAULT. Nothing happens for VIP users, without the view, or while the global
     * switch is on.
     */
    private void restartPlayPageAd() {
        if (!VipStatus.isVip() && mADView != null && !GlobalSwitch.isEnabled()) {
            switch (AbTestConfig.getInstance().getPlayerPageADFrequency()) {
                case DEFAULT:
                    mADView.setVisibility(View.GONE);
                    break;
                case SINGLE_ONE:
                case EVERY_TEN_SECONDS:
                    mADView.setVisibility(View.VISIBLE);
                    PlayPageGGMgr.INSTANCE.startGG(mADView);
                    break;
                default:
                    break;
            }
        }
    }

    private void prepareVideo() {
        // The video file is located from the track title through DownloadFiles.
        String uri = DownloadFiles.getMp4File(currentMusic.getTitle()).getPath();
        mVideoView.setOnPreparedListener(mp -> {
            // The video's own audio is muted so only the music service is heard, and it loops to
            // run as an endless background.
            mp.setVolume(0, 0);
            mp.setLooping(true);
            mVideoView.start();
            if (isBgmPlaying() && needRefresh) {
                playCurrentMusic();
            }
        });
        mVideoView.setVideoURI(Uri.parse(uri));
        AnimationHelper.fadeInWithListener(mVideoView, 2000, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Fills the wheel from the timer option labels. A selection parses the digits in the label, so
     * "30 min" gives 30 × 60 × 1000 = 1,800,000 ms, and a label with no digits counts as 999
     * minutes.
     */
    private void setupTimerWheel() {
        mWheelView.setItems(SleepMusicUtils.getTimerOptions(), 4);
        mWheelView.setOnItemSelectedListener((index, item) -> {
            String min = SleepMusicUtils.getTimerOptions().get(index);
            int minInt = TextUtils.isEmpty(StringUtils.extractDigits(min)) ? 999 : Integer.parseInt(StringUtils.extractDigits(min));
            timerMillis = minInt * 60 * 1000;
        });
        mWheelView.setOnInterScrollListener(new WheelView.WheelScrollListener() {
            @Override
            public void onScrollStart() {
                // Confirming is blocked while the wheel scrolls, so it cannot pick up a value from
                // the middle of a scroll.
                mSelectView.setEnabled(false);
            }

            @Override
            public void onScrollEnd() {
                mSelectView.setEnabled(true);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        AdsHelper.getIns().finishMaterial(2);
    }

    /**
     * Delivered on the main thread so views can be updated directly. The flags are tested in order
     * and the first true one wins, so an event with several flags set triggers only the earliest
     * branch. Branches that touch many views return early if any is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicTrackItem event) {
        if (event.isFadeIn()) {
            showFirstLoading();
        } else if (event.isLoop()) {
            hideLoading();
        } else if (event.isHidden()) {
            updateTimeText(event);
        } else if (event.isDownloaded()) {
            if (mClockTextView == null || mPauseBtn == null || mProgressbar == null || mFavorButton == null) {
                return;
            }
            mProgressbar.setProgressWithAnimation(100);
            mClockTextView.setVisibility(View.VISIBLE);
            mMusicName.setVisibility(View.VISIBLE);
            // With no confirmed timer, it falls back to 2,700,000 ms, shown as the 45-minute
            // default.
            mClockTextView.setText(StringUtils.formatDuration(lastTimerMillis == 0 ? (3600000 - 15 * 60 * 1000) : lastTimerMillis));
            mPauseBtn.setImageDrawable(getResources().getDrawable(R.drawable.play_play_icon));
            mFavorButton.setImageDrawable(getResources().getDrawable(R.drawable.play_play_icon));
        } else if (event.isAutoPlay()) {
            // The temporary spinner is skipped while the first-load spinner is already on screen,
            // so the two never overlap.
            if (mFirstLoadingIcon != null && mFirstLoadingIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            showTempLoading();
        } else if (event.isFadeOut()) {
            if (mClockTextView == null || mPauseBtn == null || mProgressbar == null || mFavorButton == null) {
                return;
            }
            mClockTextView.setVisibility(View.VISIBLE);
            mMusicName.setVisibility(View.VISIBLE);
            mPauseBtn.setImageDrawable(getResources().getDrawable(R.drawable.play_play_icon));
            mFavorButton.setImageDrawable(getResources().getDrawable(R.drawable.play_play_icon));
            updateTimeText(event);
        } else if (event.isShuffle()) {
            hideLoading();
            mClockTextView.setVisibility(View.VISIBLE);
            mMusicName.setVisibility(View.VISIBLE);
            mClockTextView.setText("00:00");
        }
    }


    /**
     * Runs on VIP status changes. A new VIP gets the card turned back and the ad manager
     * destroyed, then the icons are recomputed for everyone. Nothing happens while the activity is
     * finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TitledItem event) {
      if (!isFinishing()) {
                if (VipStatus.isVip()) {
                    if (isCardFlipped) {
                        showAnimator.setTarget(mADView);
                        hideAnimator.setTarget(mRippleBackground);
                        showAnimator.start();
                        hideAnimator.start();
                        isCardFlipped = false;
                    }
                    PlayPageGGMgr.INSTANCE.destroy();
                }
                updateAdVisibility();
            }
    }

    /**
     * Acts only when trial mode is disabled and the entry came from the playlist. It reopens the
     * player for that track with the same list and closes this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicEntry entry) {
        if (AbTestConfig.getInstance().isTrialModeDisabled()) {
            if (entry.getEntrance() == SMPremiumPurchaseActivity.MusicEntranceEnum.PLAYLIST) {
                Navigator.playMusicList(PlayerActivity.this, musicList, 0, entry.getMusic());
                finish();
            }
        }
    }

    /**
     * Treats getStartTime as the full length and getEndTime as what is left, and does nothing when
     * the end time is 0. With start 2,700,000 and end 1,350,000, the ring reaches (1,350,000 +
     * 1000) × 100 / 2,700,000 ≈ 50.04 %, and the clock shows 1,349,000 ms. Above two hours
     * remaining, it shows "No Timer" instead.
     */
    private void updateTimeText(MusicTrackItem event) {
        if (event.getEndTime() == 0) {
            return;
        }
        float percent = (float) ((event.getStartTime() - event.getEndTime() + 1000L) * 100.0 / event.getStartTime());
        mProgressbar.setProgressWithAnimation(percent);
        String time = StringUtils.formatDuration(event.getEndTime() - 1000);
        if (event.getEndTime() > 2 * 60 * 60 * 1000) {
            mClockTextView.setText("No Timer");
        } else {
            mClockTextView.setText(time);
        }
        Log.w("PlayerActivity", "PlayerEvent timeText = " + time);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so the AUDIO_SERVICE lookup goes through the application context.
        // Any AudioManager obtained from this activity is then bound to the application and not to
        // the activity.
        super.attachBaseContext(new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected boolean shouldShowFloatingView() {
        return false;
    }

    /**
     * Reads all launch data. If the bean or the list is missing, the activity finishes and returns
     * before the remaining fields are set.
     */
    @Override
    protected void parseIntent() {
        zoomInfo = getIntent().getParcelableExtra(EXTRA_ZOOM_INFO);
        currentMusic = (MusicsBean) getIntent().getSerializableExtra(EXTRA_MUSIC_BEAN);
        musicList = (ArrayList<MusicsBean>) getIntent().getSerializableExtra(EXTRA_MUSIC_LIST);
        if (getIntent() != null) {
            lastTimerMillis = getIntent().getIntExtra(EXTRA_MUSIC_DURATION, 0);
        }
        if (currentMusic == null || musicList == null) {
            finish();
            return;
        }
        // imageUrl feeds the banner image that later arrives through onImageLoaded.
        imageUrl = currentMusic.getBanner_url();
        isVideoMode = hasVideo(currentMusic);
        needRefresh = getIntent().getBooleanExtra(EXTRA_NEED_REFRESH, true);
        fromNotification = getIntent().getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);
        if (fromNotification) {
            bbase.usage().record("toolbar_open_app");
        }
        scenePush = getIntent().getStringExtra(EXTRA_SCENE_PUSH);
        // Marks music as playing before the service starts, so isBgmPlaying and the first tap on
        // the pause button see it as playing.
        if (needRefresh) {
            PreferenceStore.getInstance().putBoolean("IS_BGM_PLAYING", true);
        }
        if (!TextUtils.isEmpty(scenePush)) {
            bbase.usage().record("push_ck", scenePush);
        }
    }


    /**
     * Zooms the default background out from the list item's position, starts the ripple 500 ms
     * later so the two overlap, and animates the root background to black.
     */
    private void setupPlayerBackground() {
        ZoomAnimationUtils.startZoomIn(zoomInfo, mDefaultBg, null);
        new Handler().postDelayed(() ->
            startRippleAnimation()
            , 500);
        ZoomAnimationUtils.animateBackground(rootView, new ColorDrawable(getResources().getColor(android.R.color.black)), 0, 0);
    }

    /**
     * Back with the timer wheel open closes the wheel without confirming. timerMillis keeps the
     * scrolled value, but lastTimerMillis and the service are unchanged. Otherwise, back leaves
     * the player.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMarkView != null && mMarkView.getVisibility() == View.VISIBLE) {
                mPanningView.startPanning();
                mRippleBackground.setVisibility(View.VISIBLE);
                mWheelView.setVisibility(View.INVISIBLE);
                mSelectView.setVisibility(View.INVISIBLE);
                mMarkView.setVisibility(View.INVISIBLE);
                mPauseBtn.setVisibility(View.VISIBLE);
                mFavorButton.setVisibility(View.VISIBLE);
                updateCollectState();
                restartPlayPageAd();
                return false;
            }
            exitPlayer();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onImageLoaded(boolean loaded, Bitmap drawable) {
        super.onImageLoaded(loaded, drawable);
        loadBackground(drawable);
    }

    /**
     * Outside video mode this is always true. In video mode it becomes true once isAudioReady
     * reports the current track as ready, which lets loadBackground pick the video.
     */
    @Override
    protected boolean isVideoBackground() {
        if (!isVideoMode) {
            return true;
        } else {
            return isAudioReady(currentMusic);
        }
    }

    private void exitPlayer() {
        // When opened from the notification, the main screen is opened with its stack cleared so
        // back does not leave the app.
        if (fromNotification) {
            Navigator.openMainClearTop(this);
            finish();
        } else {
            finish();
        }
    }

    private boolean isBgmPlaying() {
        // Defaults to true when the flag was never written, so a fresh install treats music as
        // playing.
        return PreferenceStore.getInstance().getBoolean("IS_BGM_PLAYING", true);
    }

    /**
     * Does nothing for a null or unplayable track. It clears the finished flag so togglePlayback
     * stops restarting, records the play with free or chargeable and VIP or ordinary attributes,
     * and sets the current track before starting the service. lastTimerMillis is 0 when neither
     * the intent nor the user set a timer.
     */
    public void playCurrentMusic() {
        if (currentMusic != null && ProductUtils.isPlayable(currentMusic)) {
            PreferenceStore.getInstance().putBoolean("sound_play_finished", false);
            Map<String, String> map = new HashMap<>();
            map.put("sound_type", "music");
            if (TextUtils.isEmpty(currentMusic.getProduct_id())) {
                map.put("price_type", "free");
            } else {
                map.put("price_type", "chargeable");
            }
            if (VipStatus.isVip()) {
                map.put("vip_type", "premium");
            } else {
                map.put("vip_type", "ordinariry");
            }

            map.put("sound_catagory", currentMusic.getClass_name());
            map.put("sound_id", String.valueOf(currentMusic.getId()));
            bbase.usage().record("sound_play", map);
            PlayerStore.getInstance().setCurrentMusic(currentMusic);
            MusicServiceLauncher.playBgmWithDuration(this, "NORMAL_PLAY", lastTimerMillis);
        }
    }

    /**
     * Resumes the service and shows the pause icon on both play buttons.
     */
    public void setPlayingUi() {
        MusicServiceLauncher.playBgm(this, "SLEEP_PLAY");
        mPauseBtn.setImageDrawable(getResources().getDrawable(R.drawable.play_pause_btn));
        mFavorButton.setImageDrawable(getResources().getDrawable(R.drawable.play_pause_btn));
    }

    /**
     * Pauses the service and shows the play icon on both play buttons.
     */
    public void setPausedUi() {
        MusicServiceLauncher.pauseBgm(this);
        mPauseBtn.setImageDrawable(getResources().getDrawable(R.drawable.play_play_icon));
        mFavorButton.setImageDrawable(getResources().getDrawable(R.drawable.play_play_icon));
    }

    /**
     * Returns early if any loading view is null. Whether the first icon was visible is recorded
     * before hiding it, since that visibility is the only sign the first load just ended. The
     * ring's completion to 100 starts, but the ring is hidden at once.
     */
    private void hideLoading() {
        if (mFirstLoadingIcon == null || mTempLoadingIcon == null || mClockTextView == null || mLoadingText == null || mLoadingProgress == null || mPauseBtn == null || mFavorButton == null) {
            return;
        }
        boolean isFirst = mFirstLoadingIcon.getVisibility() == View.VISIBLE;
        mFirstLoadingIcon.clearAnimation();
        mTempLoadingIcon.clearAnimation();
        mLoadingProgress.clearAnimation();
        mLoadingProgress.setProgressWithAnimation(100, 500);
        mFirstLoadingIcon.setVisibility(View.GONE);
        mLoadingProgress.setVisibility(View.GONE);
        mClockTextView.setVisibility(View.VISIBLE);
        mMusicName.setVisibility(View.VISIBLE);
        mLoadingText.setVisibility(View.GONE);
        mPauseBtn.setImageDrawable(getResources().getDrawable(R.drawable.play_pause_btn));
        mFavorButton.setImageDrawable(getResources().getDrawable(R.drawable.play_pause_btn));
        mTempLoadingIcon.setVisibility(View.GONE);
        if (isFirst) firstLoadingShown = true;
    }

    /**
     * Shows the smaller spinner and the loading text while keeping the clock and name visible.
     */
    private void showTempLoading() {
            if (mTempLoadingIcon == null || mClockTextView == null || mLoadingText == null) {
                return;
            }
            mTempLoadingIcon.setVisibility(View.VISIBLE);
            AnimationHelper.spin(mTempLoadingIcon, 1000);
            mLoadingText.setVisibility(View.VISIBLE);
        }


    /**
     * Hides the clock and the track name, then shows the first-load icon, progress ring and text
     * before scaling them in.
     */
    private void showFirstLoading() {
        if (mFirstLoadingIcon == null || mClockTextView == null || mLoadingText == null ||
            mLoadingProgress == null || mTempLoadingIcon == null) {
            return;
        }
        mTempLoadingIcon.setVisibility(View.GONE);
        mClockTextView.setVisibility(View.GONE);
        mMusicName.setVisibility(View.GONE);
        mLoadingText.setVisibility(View.VISIBLE);
        mFirstLoadingIcon.setVisibility(View.VISIBLE);
        mLoadingProgress.setVisibility(View.VISIBLE);
        animateLoadingIcons();
    }

    /**
     * Both views scale in together. When the scale-in ends, the icon spins unless a first load has
     * already finished, and the ring creeps to 90 over 5 s. hideLoading later takes it to 100.
     */
    private void animateLoadingIcons() {
        List<View> animatedViews = new ArrayList<>();
        animatedViews.add(mFirstLoadingIcon);
        animatedViews.add(mLoadingProgress);
        AnimationHelper.scaleInViews(animatedViews, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (firstLoadingShown) {
                    //nothing
                } else {
                    mFirstLoadingIcon.clearAnimation();
                    AnimationHelper.spin(mFirstLoadingIcon, 1000);
                }
                mLoadingProgress.setProgressWithAnimation(90, 5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_player;
    }

    /**
     * Playlist dialog state, protected so subclasses can change the layout, sizing and adapter
     * through getDialogLayoutId, configureDialog and createPlaylistAdapter.
     */
    protected Dialog bottomDialog;
    protected View dialogView;
    protected RecyclerView playlistView;
    protected ImageView packUpButton;

    /**
     * Builds the bottom dialog once; playlist taps later show or hide it. The pack-up button
     * dismisses it only if it is showing.
     */
    protected void setupPlaylistDialog(ArrayList<MusicsBean> musicsList) {
        bottomDialog = new Dialog(this, R.style.BottomDialog);
        dialogView = LayoutInflater.from(this).inflate(getDialogLayoutId(), null, false);
        bottomDialog.setContentView(dialogView);
        configureDialog(bottomDialog, dialogView);

        playlistView = (RecyclerView) dialogView.findViewById(R.id.recyclerView);
        packUpButton = (ImageView) dialogView.findViewById(R.id.btn_pack_up);
        packUpButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (bottomDialog != null && bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
            }
        });
        playlistView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        playlistView.setLayoutManager(layoutManager);
        playerAdapter = createPlaylistAdapter();
        playlistView.setAdapter(playerAdapter);
    }

    protected int getDialogLayoutId() {
        return R.layout.dialog_player_sheet_list;
    }

    /**
     * Sizes the content to full width and three quarters of screen height, for example 1440 px on
     * a 1920 px screen. The dialog sits at the bottom without dimming and closes on an outside
     * touch. The content view's layout params exist only after setContentView.
     */
    protected void configureDialog(Dialog dialog, View contentView) {
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int dialogHeight = ScreenUtils.getScreenHeight(this) * 3 / 4;
        layoutParams.width = screenWidth;
        layoutParams.height = dialogHeight;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    protected MultiTypeAdapter createPlaylistAdapter() {
        playerAdapter = new MultiTypeAdapter(this, buildPlaylistItems(), "PlayerPage");
        return playerAdapter;
    }

    /**
     * Skips ad entries and copies each remaining track into a PlayerItem, so setAd always receives
     * false here. One FooterItem is always appended, so a null or empty list yields only the
     * footer.
     */
    public List<PlayerListItem> buildPlaylistItems() {
        List<PlayerListItem> dataList = new ArrayList<>();
        if (musicList != null && musicList.size() > 0) {
            for (MusicsBean music : musicList) {
                if (music.isAd()) {
                    continue;
                }
                PlayerItem item = new PlayerItem();
                item.setTitle(music.getTitle());
                item.setClass_name(music.getClass_name());
                item.setBanner_url(music.getBanner_url());
                item.setThumb_url(music.getThumb_url());
                item.setDescrip(music.getDescrip());
                item.setVideo_url(music.getVideo_url());
                item.setMusic_url(music.getMusic_url());
                item.setProduct_id(music.getProduct_id());
                item.setType(music.getType());
                item.setPay_type(music.getPay_type());
                item.setId(music.getId());
                item.setOrder(music.getOrder());
                item.setAd(music.isAd());
                dataList.add(item);
            }

        }

        dataList.add(new FooterItem());
        return dataList;
    }

    /**
     * Relaunches the player for the tapped item with the same list, then closes this instance.
     */
    public void onItemClick(View view, PlayerItem item) {
        Navigator.playMusicList(PlayerActivity.this, musicList, 0, item);
        finish();
    }

    /**
     * Returns the 1-based position of the first entry whose title equals the current track's, for
     * example 2 for B in [A, B, C]. Duplicate titles resolve to the first match, null entries
     * compare as an empty title, and no match gives 0.
     */
    private int currentMusicIndex() {
        if (musicList == null) return 0;
        for (int i = 0; i < musicList.size(); i++) {
            MusicsBean bean = musicList.get(i);
            String title = bean != null ? bean.getTitle() : "";
            String currentTitle = currentMusic != null ? currentMusic.getTitle() : "";
            if (TextUtils.equals(title, currentTitle)) {
                return i + 1;
            }
        }
        return 0;
    }

    private void showTimerPicker() {
        if (timerDialog == null) {
            timerDialog = new TimePickDialog(this);
            List<SoundState> list = new ArrayList<>();
            // Each integer in the time_pick_array resource is treated as minutes and stored as a
            // SoundState mode.
            int[] timers = getResources().getIntArray(R.array.time_pick_array);
            if (timers != null) {
                for (int i = 0; i < timers.length; i++) {
                    SoundState item = new SoundState();
                    item.setMode(timers[i]);
                    list.add(item);
                }
            }
            timerDialog.setTimers(list);
            timerDialog.setListener(new TimePickDialog.OnTimeSelectListener() {
                @Override
                public void onTimeSelected(View view, SoundState state) {
                    // timerMillis is updated before the VIP check, so it holds the picked value
                    // even when the purchase screen opens instead.
                    timerMillis = state.getMode() * 60 * 1000;
                    long time = (timerMillis / 1000 / 60) >= 120 ? 99 : timerMillis / 1000 / 60;
                    bbase.usage().record("timer_reset_value", time);
                    // The free limit here is 90 minutes, while the inline wheel in setTimerMode
                    // allows up to two hours.
                    if (state.getMode() > 90 && !VipStatus.isVip()) {
                        Navigator.openPremiumPurchase(PlayerActivity.this, currentMusic.getProduct_id(), SMPremiumPurchaseActivity.EntranceEnum.NOTIMER);
                    } else {
                        lastTimerMillis = timerMillis;
                        EventBus.getDefault().post(new ProgressState().setProgress(timerMillis));
                        MusicServiceLauncher.playBgm(PlayerActivity.this, "SLEEP_PLAY");
                    }
                }
            });
        }
        // Skips showing when the dialog is already up or the activity is finishing.
        if (timerDialog == null || timerDialog.isShowing() || isFinishing()) {
            return;
        }
        timerDialog.show();

    }

    /**
     * Changes only the control layout the favourite setting makes active. It hides that layout
     * when the wheel opens and shows it when the wheel closes, and only if it is currently in the
     * opposite state.
     */
    private void updateControlLayouts(boolean show) {
        if (AbTestConfig.getInstance().isFeatureFavoriteShown()) {
            if (findViewById(R.id.collect_control_layout).getVisibility() == (show ? View.VISIBLE : View.GONE)) {
                findViewById(R.id.collect_control_layout).setVisibility(show ? View.GONE : View.VISIBLE);
            }
        } else {
            if (findViewById(R.id.base_control_layout).getVisibility() == (show ? View.VISIBLE : View.GONE)) {
                findViewById(R.id.base_control_layout).setVisibility(show ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void confirmRemoveFavorite() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remove_favor_hit);
        builder.setNegativeButton(R.string.favor_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // On removal, subscribers get a PlaylistModelStub so lists refresh, and the icon returns
        // to favorites_save.
        builder.setPositiveButton(R.string.favor_remove, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (favoriteRepository != null) {
                    favoriteRepository.removeMusic(currentMusic);
                    EventBus.getDefault().post(new PlaylistModelStub());
                    dialog.dismiss();
                    if (mCollect != null) {
                        mCollect.setImageResource(R.drawable.favorites_save);
                    }
                    Toast.makeText(PlayerActivity.this, R.string.remove_from_favor, Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        // The buttons are styled after show because AlertDialog creates them only when the dialog
        // is shown.
        if (!isFinishing()) {
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.origin_price_color));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.color_666666));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        }
    }


}
