/*
 * Runs the full-screen player for a guided course: it takes a list of course entries and an index
 * from the launching intent, hands them to PlayerStore, and starts the course through
 * MusicServiceLauncher. A separate background-music track is mixed in through SoundPlayer.
 * Playback state is shared through the PreferenceStore flags "COURSE_IS_PLAYING" and
 * "course_play_finished", which the pause button, the clock and startPlayback read or write.
 * MusicPlaylistItem events from EventBus drive the loading spinners, the progress ring and the
 * countdown clock, and a bound CourseAudioListenService receives the voice volume. initViews reads
 * the fields that parseIntent fills, so parseIntent has to run first.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.apptracer.PageType;
import com.daltedex.business.func.hades.BBaseHadesView;
import com.daltedex.business.func.hades.BBaseTemplate;
import com.daltedex.business.utils.PreferenceStore;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.adapter.MultiTypeAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.FooterItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerItem;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerListItem;
import com.galmenia.sleep.soft.music.sounds.models.MusicPlaylistItem;
import com.galmenia.sleep.soft.music.sounds.models.MusicEntry;
import com.galmenia.sleep.soft.music.sounds.models.ProgressState;
import com.galmenia.sleep.soft.music.sounds.models.TitledItem;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.AdsHelper;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadFiles;
import com.galmenia.sleep.soft.music.sounds.service.CourseAudioListenService;
import com.galmenia.sleep.soft.music.sounds.ui.CircleProgressbar;
import com.galmenia.sleep.soft.music.sounds.ui.ClockTextView;
import com.galmenia.sleep.soft.music.sounds.ui.RippleBackground;
import com.galmenia.sleep.soft.music.sounds.ui.SoundPlayer;
import com.galmenia.sleep.soft.music.sounds.ui.pinningview.PanningView;
import com.galmenia.sleep.soft.music.sounds.utils.AnimationHelper;
import com.galmenia.sleep.soft.music.sounds.utils.MusicServiceLauncher;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.NetworkUtils;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerStore;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;
import com.galmenia.sleep.soft.music.sounds.utils.StringUtils;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;
import com.galmenia.sleep.soft.music.sounds.utils.ZoomAnimationUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The background is either a panning still image or a muted, looping video, and videoMode picks
 * between them. Two bottom dialogs let the user set the voice and background-music volumes and
 * pick another background track.
 */
public class CoursePlayerActivity extends BaseAnimActivity implements View.OnClickListener {
    private CircleProgressbar progressBar2;
    private RippleBackground rippleBackground;
    private RippleBackground rippleBackground2;
    private ImageView backButton;
    private ImageView pauseButton;
    private ImageView bgmButton;
    private ImageView questionnaireIcon;
    private ImageView bgmListButton;
    /**
     * Opened in an external viewer through ACTION_VIEW when the questionnaire icon is tapped.
     */
    private final String questionnaireUrl = "https://questionnaire.example/course";
    private ClockTextView clockView;
    private VideoView backgroundVideo;
    private PanningView pageBackground;
    private ImageView defaultBackground;
    private ImageView loadingIcon;
    private CircleProgressbar downloadProgressBar;
    private RelativeLayout downloadingText;
    private View contentView;
    private TextView titleView;
    private ZoomAnimationUtils.ZoomInfo zoomInfo;
    /**
     * Background video position in milliseconds. onPause saves it and onResume passes it to
     * seekTo, so the loop continues where it stopped.
     */
    private int videoPosition = 0;
    /**
     * Set in parseIntent from hasVideo on the current entry. It decides between video and panning
     * image in setBackground and gates the video pause and resume in the lifecycle callbacks.
     */
    private boolean videoMode = false;
    /**
     * Taken from EXTRA_NEED_REFRESH, default true. When true, opening the page forces
     * COURSE_IS_PLAYING to true and restarts the course. When false, the page attaches to whatever
     * is already playing.
     */
    private boolean needRefresh = true;
    /**
     * When set, exitPage reopens the main screen with clear-top before finishing, and parseIntent
     * records the open.
     */
    private boolean fromNotification = false;
    /**
     * While true, the pause button ignores taps, except the tap that restarts a finished course.
     */
    private boolean pauseLocked = false;
    /**
     * True only between onResume and onPause. showAdView reveals the ad only in that window.
     */
    private boolean resumed = false;
    private boolean pendingFlag = false;
    private boolean hasShownOnce = false;
    /**
     * Set by hideLoading once the first-load icon has been hidden. If the scale-in animation ends
     * after that, this flag keeps startLoadingAnimation from starting the spin.
     */
    private boolean loadingFinished = false;
    private BBaseHadesView adLayout;
    private RelativeLayout markView;
    private CourseAudioListenService.VolumeBinder audioBinder;
    protected Dialog volumeDialog;
    private ImageView tempLoadingIcon;
    private Dialog bgmListDialog;
    /**
     * Thirty minutes in milliseconds: 60 * 30 * 1000 = 1,800,000.
     */
    private int playDurationLimit = 60 * 30 * 1000;
    private int maxAdCount = 10;
    private String source;
    private int beansPosition;
    /**
     * Course list from EXTRA_MUSIC_BEAN. It becomes the PlayerStore queue, and beansPosition picks
     * the current entry from it.
     */
    private ArrayList<MusicsBean> musicList2 = new ArrayList<>();
    /**
     * Background-music playlist from MusicServiceLauncher. When it has entries, the list button is
     * shown and the list dialog is filled from it.
     */
    private List<MusicsBean> playerMusics = new ArrayList<>();
    protected RecyclerView bgmRecyclerView;
    public static final String EXTRA_MUSIC_BEAN = "extra_music_bean";
    public static final String EXTRA_NEED_REFRESH = "need_refresh";
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
    protected View bgmListView;
    protected ImageView packUpButton;
    private boolean autoPlay = true;
    private boolean serviceBound = false;
    private MultiTypeAdapter playerListAdapter;
    private SeekBar peopleSoundSeekBar;
    private SeekBar bgmSeekBar;
    private static final String EXTRA_ZOOM_INFO = "extra_zoom_info";
    /**
     * Index into the EXTRA_MUSIC_BEAN list, read with default 0.
     */
    public final static String EXTRA_BEANS_POS = "/K_BEANS_POS";
    /**
     * Optional source tag. When it equals SINGLE_COURSE_SOURCE the title shows display_name
     * instead of title. newIntent does not set it, so it is null there.
     */
    public final static String EXTRA_SOURCE = "/K_SOURCE";
    public final static String SINGLE_COURSE_SOURCE = "SingleCourseMoudleActivity";
    
    /**
     * 默认的设置
     * -1 表示没有设置
     * 0~100
     */
    public final static int NOT_SET = -1;
    /**
     * Static, so the chosen voice volume outlives this activity and the next instance reuses it.
     * setupVolumeDialog replaces NOT_SET with 100, and resetVolumesIfStopped puts NOT_SET back.
     */
    public static int peopleVolume = NOT_SET;
    /**
     * Same lifetime for the background-music volume, whose default is 20, applied as 0.2 on
     * SoundPlayer.
     */
    public static int bgmVolume = NOT_SET;

    /**
     * Answers false, so no floating view is requested for this page.
     */
    @Override
    protected boolean shouldShowFloatingView() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bbase.pageTracer().onPageStart("TotalPlayActivity");
        EventBus.getDefault().register(this);
        PlayerStore.getInstance().setMixName("course");
    }

    /**
     * Slides the title in from beyond the left edge. post defers the work until layout, so the
     * on-screen x and the width are known. Example: a title at x = 40 and 300 wide starts shifted
     * by -340, which puts its right edge at the screen edge, then moves back to its place over 800
     * ms. setFillAfter keeps it there.
     */
    @Override
    protected void loadData() {
        int[] location = new int[2];
        titleView.post(() -> {
            titleView.getLocationOnScreen(location);
            int offset = location[0];
            TranslateAnimation slide = new TranslateAnimation(-offset - titleView.getWidth(), 0, 0, 0);
            slide.setFillAfter(true);
            slide.setDuration(800);
            titleView.startAnimation(slide);
        });
    }

    /**
     * Looks up the views and wires the clicks. It then sets the title, clock and pause icon from
     * saved state, sizes the layout, runs the entry animation, starts playback when needRefresh is
     * set, binds the audio service and builds the dialogs.
     */
    @Override
    protected void initViews() {
        progressBar2 = findViewById(R.id.progress_bar);
        rippleBackground = findViewById(R.id.rippleBackground);
        rippleBackground2 = findViewById(R.id.rippleBackground2);
        questionnaireIcon = findViewById(R.id.iv_questionnaire);
        bgmButton = findViewById(R.id.iv_background_music);
        bgmListButton = findViewById(R.id.iv_bgm_list);
        backgroundVideo = findViewById(R.id.play_video_background);
        defaultBackground = findViewById(R.id.play_default_background);
        pageBackground = findViewById(R.id.play_page_background);
        loadingIcon = findViewById(R.id.first_play_music_loading_icon);
        tempLoadingIcon = findViewById(R.id.temp_loading_icon);
        downloadProgressBar = findViewById(R.id.first_in_downloading_progress_bar);
        downloadingText = findViewById(R.id.downloading_text);
        adLayout = findViewById(R.id.adLayout);
        clockView = findViewById(R.id.clock_text_view);
        markView = findViewById(R.id.play_mark_view);
        pauseButton = findViewById(R.id.iv_pause_btn);
        titleView = findViewById(R.id.play_title_content);
        backButton = findViewById(R.id.play_toolbar_back);
        contentView = findViewById(android.R.id.content);

        questionnaireIcon.setOnClickListener(this);
        bgmButton.setOnClickListener(this);
        bgmListButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        // Single-course pages show display_name and other sources show title. An empty text leaves
        // the layout's own text in place.
        if (currentMusic != null) {
            if (SINGLE_COURSE_SOURCE.equals(source)) {
                if (!TextUtils.isEmpty(currentMusic.getDisplay_name())) {
                    titleView.setText(currentMusic.getDisplay_name());
                }
            } else {
                if (!TextUtils.isEmpty(currentMusic.getTitle())) {
                    titleView.setText(currentMusic.getTitle());
                }
            }
        }

        // The clock shows the full track length only when the course is stopped and marked
        // finished. During playback it starts blank and progress events fill it. COURSE_IS_PLAYING
        // counts as true when it was never written.
        if (!PreferenceStore.getInstance().getBoolean("COURSE_IS_PLAYING", true) && PreferenceStore.getInstance().getBoolean("course_play_finished", false)) {
            clockView.setCurrentTime(StringUtils.formatDuration(readDuration(false)));
        } else {
            clockView.setCurrentTime("");
        }

        // The button shows the pause drawable while the saved flag says playing, and the play
        // drawable otherwise.
        if (PreferenceStore.getInstance().getBoolean("COURSE_IS_PLAYING", true)) {
            pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play_pause_btn));
        } else {
            pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play_play_icon));
        }
        adjustLayoutSizes();
        
        // With zoom info from newIntent, the page zooms out of the tapped view and the ripples
        // start 500 ms later. Without it, the ripples start at once.
        if (zoomInfo != null) {
            zoomInAnimation();
        } else {
            startRippleAnimation();
        }
        
        // startPlayback clears course_play_finished and sends the play command. With needRefresh
        // false, the running session is left untouched.
        if (needRefresh) {
            startPlayback();
        }
        
        if (currentMusic != null) {
            // Binding needs a current course. unbindAudioService relies on serviceBound to know
            // whether it happened.
            bindAudioService();
        }
        
        // The volume dialog is always built, which also settles the static volume defaults. The
        // list dialog and its button exist only when the playlist has entries, so bgmListDialog
        // stays null otherwise, and onClick checks for that.
        setupVolumeDialog();
        playerMusics = MusicServiceLauncher.getPlayList();
        if (playerMusics != null && playerMusics.size() > 0) {
            findViewById(R.id.iv_bgm_list).setVisibility(View.VISIBLE);
            setupBgmListDialog();
        }
    }

    /**
     * Both dialog buttons toggle their dialog. The pause button picks restart, pause or resume,
     * the questionnaire icon opens a link, and the back arrow leaves the page.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_background_music:
                bbase.usage().record("course_play_bgm_setting_ck");
                if (volumeDialog != null) {
                    if (volumeDialog.isShowing()) {
                        volumeDialog.dismiss();
                    } else {
                        volumeDialog.show();
                    }
                }
                break;
            case R.id.iv_bgm_list:
                bbase.usage().record("course_play_bgm_ck");
                if (bgmListDialog != null) {
                    if (bgmListDialog.isShowing()) {
                        bgmListDialog.dismiss();
                    } else {
                        bgmListDialog.show();
                    }
                }
                break;
            case R.id.iv_pause_btn:
                // The order of these checks matters. A finished, stopped course restarts from the
                // beginning even while pauseLocked is set. Otherwise the lock swallows the tap,
                // and only after that does the playing flag choose between pause and resume.
                if (!isCoursePlaying() && PreferenceStore.getInstance().getBoolean("course_play_finished", false)) {
                    startPlayback();
                } else if (pauseLocked) {
                    return;
                } else if (isCoursePlaying()) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
                break;
            case R.id.iv_questionnaire:
                Uri uri = Uri.parse(questionnaireUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.play_toolbar_back:
                exitPage();
                break;
            default:
                break;
        }
    }
    
    /**
     * Makes both ripple layers square, with sides equal to the screen width, and sets the clock
     * width to 8/15 of it. On a 1080 px screen the ripples are 1080 x 1080 and the clock is 1080 *
     * 8 / 15 = 576 px. Both ripple views share one params object.
     */
    private void adjustLayoutSizes() {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rippleBackground.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth;
        rippleBackground.setLayoutParams(params);
        rippleBackground2.setLayoutParams(params);

        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
        textParams.width = (screenWidth * 8) / 15;
        clockView.setLayoutParams(textParams);

    }


    /**
     * The video path is taken when videoMode is set and either the download succeeded or
     * isVideoBackground is true. Otherwise the panning image is shown. bitmap may be null, as
     * onDownloadSuccess passes, because only the image branch reads it, and only when imageLoaded
     * is set.
     */
    private void setBackground(Bitmap bitmap) {
        if (videoMode &&(downloadSucceeded || isVideoBackground())) {
            pageBackground.setVisibility(View.GONE);
            backgroundVideo.setVisibility(View.VISIBLE);
            playVideoBackground();
        } else {
            backgroundVideo.setVisibility(View.GONE);
            pageBackground.setVisibility(View.VISIBLE);
            try {
                if (imageLoaded) {
                    // Bitmap.copy with the mutable flag gives the drawable its own bitmap. If
                    // memory runs out, the OutOfMemoryError is caught and logged, the view keeps
                    // its old image and the fade-in still runs.
                    Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), true);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), newBitmap);
                    pageBackground.setImageDrawable(drawable);
                } else {
                    pageBackground.setImageDrawable(getResources().getDrawable(R.drawable.player_background));
                }
            } catch (OutOfMemoryError e) {
                ThrowableExtension.printStackTrace(e);
            }
            AnimationHelper.fadeInWithListener(pageBackground, 2000, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Panning starts after the two-second fade-in, and only if the page has not
                    // switched to video in the meantime.
                    if (!videoMode) pageBackground.startPanning();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Fades in the first ripple layer and bounces in the progress ring, each over one second. Both
     * ripple layers become visible and start rippling only when the bounce ends.
     */
    private void startRippleAnimation() {
        AnimationHelper.fadeIn(rippleBackground, 1000);
        AnimationHelper.bounceIn(progressBar2, 1000, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rippleBackground.setVisibility(View.VISIBLE);
                rippleBackground.startRipple();
                rippleBackground2.setVisibility(View.VISIBLE);
                rippleBackground2.startRipple();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onDownloadSuccess() {
        super.onDownloadSuccess();
        if (videoMode) {
            setBackground(null);
        }
    }

    @Override
    protected void onDownloadFailed() {
        super.onDownloadFailed();
    }

    private void showAdView() {
        // The ad container is revealed only while the page is resumed and once the ad view carries
        // a tag.
        if (resumed && adLayout.getTag() != null) {
            adLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadAd() {
        // Hides the container before asking AdsHelper for slot 2 with the full_bottom template.
        // finish releases the same slot 2.
        adLayout.setVisibility(View.GONE);
        AdsHelper.getIns().showAds(adLayout, 2, BBaseTemplate.full_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bbase.usage().record("course_play_show");
        // Missing network only shows a short toast. The page still opens and plays whatever is
        // available.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
        }
        if (!hasShownOnce) {
            hasShownOnce = true;
        }

        resumed = true;
        // Resumes the background video from the position that onPause saved.
        if (videoMode && backgroundVideo != null) {
            backgroundVideo.seekTo(videoPosition);
            backgroundVideo.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Saves the video position before pausing, so onResume can seek back to it.
        if (videoMode && backgroundVideo != null) {
            videoPosition = backgroundVideo.getCurrentPosition();
            backgroundVideo.pause();
        }
    }


    /**
     * Plays the downloaded mp4 for the current title as a silent loop. The volume is set to zero
     * so that only the course audio and background music are heard.
     */
    private void playVideoBackground() {
        String videoUrl = DownloadFiles.getMp4File(currentMusic.getTitle()).getPath();

        backgroundVideo.setOnPreparedListener(mp -> {
            mp.setVolume(0f, 0f);
            mp.setLooping(true);
            backgroundVideo.start();

            // Once the video is prepared, a page that counts as playing and has needRefresh set
            // sends the play command again through startPlayback.
            if (isCoursePlaying() && needRefresh) {
                startPlayback();
            }
        });

        backgroundVideo.setVideoURI(Uri.parse(videoUrl));
        AnimationHelper.fadeInWithListener(backgroundVideo, 2000, new Animation.AnimationListener() {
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

    @Override
    public void finish() {
        super.finish();
        // Releases ad slot 2, the slot that loadAd requested.
        AdsHelper.getIns().finishMaterial(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicPlaylistItem item) {
        if (item.isFadeIn()) {
            showFirstLoading();
        } else if (item.isLoop()) {
            hideLoading();
        } else if (item.isHidden()) {
            onPlaybackProgress(item);
        } else if (item.isDownloaded()) {
            // The views may not exist yet if an event arrives before initViews. Here the ring is
            // filled to 100, the clock shows the full track length, the play icon returns and the
            // background music pauses.
            if (clockView == null || pauseButton == null || progressBar2 == null) return;
            progressBar2.setProgressWithAnimation(100);
            clockView.setVisibility(View.VISIBLE);
            clockView.setCurrentTime(StringUtils.formatDuration(readDuration(false)));
            pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play_play_icon));
            SoundPlayer.getInstance().pause();
        } else if (item.isAutoPlay()) {
            // Skips the small spinner while the first-load icon is already showing, so the two
            // loaders never stack.
            if (loadingIcon != null && loadingIcon.getVisibility() == View.VISIBLE) return;
            showDownloadLoading();
        } else if (item.isFadeOut()) {
            if (clockView == null || pauseButton == null || progressBar2 == null) return;
            clockView.setVisibility(View.VISIBLE);
            pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play_play_icon));
            onPlaybackProgress(item);
        } else if (item.isShuffle()) {
            hideLoading();
            clockView.setVisibility(View.VISIBLE);
            clockView.setCurrentTime("00:00");
        } else if (item.isOffline()) {

        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TitledItem item) {
        if (!isFinishing()) {
            if (VipStatus.isVip()) {
                loadAd();
            }
            if (playerListAdapter != null) {
                playerListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicEntry musicEntry) {
        if (AbTestConfig.getInstance().isTrialModeDisabled()) {
            if (musicEntry.getEntrance() == SMPremiumPurchaseActivity.MusicEntranceEnum.COURSELIST) {
                if (musicEntry.getMusic() != null) {
                    SoundPlayer.getInstance().playUrl(musicEntry.getMusic().getMusic_url());
                    bbase.usage().record("course_play_bgm_switched");
                }
                if (bgmListDialog != null && bgmListDialog.isShowing()) {
                    bgmListDialog.dismiss();
                }
            }
        }
    }

    /**
     * An end time of 0 returns before any division. The ratio grows as getEndTime falls. Example:
     * start 600000 and end 150000 give (600000 - 150000 + 1000) * 100 / 600000 = 75.17 on the
     * ring, while the clock shows 149000 ms. Both values are shifted by one second.
     */
    private void onPlaybackProgress(MusicPlaylistItem item) {
        if (item.getEndTime() == 0) return;
        float ratio = (float) ((item.getStartTime() - item.getEndTime() + 1000L) * 100.0 / item.getStartTime());
        progressBar2.setProgressWithAnimation(ratio);

        String endText = StringUtils.formatDuration(item.getEndTime() - 1000);
        clockView.setCurrentTime(endText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindAudioService();
        bbase.pageTracer().onPageEnd("TotalPlayActivity", false, PageType.others);
        EventBus.getDefault().unregister(this);
        if (pageBackground != null) {
            pageBackground.stopPanning();
        }
        if (rippleBackground != null) {
            rippleBackground.stopRipple();
        }
        if (rippleBackground2 != null) {
            rippleBackground2.stopRipple();
        }
        if (adLayout != null && adLayout.getParent() != null) {
            ((ViewGroup) adLayout.getParent()).removeView(adLayout);
            adLayout = null;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new ContextWrapper(newBase) {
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (markView != null && markView.getVisibility() == View.VISIBLE) {
                pageBackground.startPanning();
                rippleBackground.setVisibility(View.VISIBLE);
                markView.setVisibility(View.INVISIBLE);
                return false;
            } else {
                exitPage();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * musicsBeans travels as a serializable ArrayList and is read back whole in parseIntent. Zoom
     * info is measured from animView at call time. Source and notification extras are not set, so
     * they default to null and false.
     */
    public static Intent newIntent(Context context, View animView, ArrayList<MusicsBean> musicsBeans, int position, boolean needRefresh) {
        Intent intent = new Intent(context, CoursePlayerActivity.class);
        intent.putExtra(EXTRA_MUSIC_BEAN, musicsBeans);
        intent.putExtra(EXTRA_BEANS_POS, position);
        intent.putExtra(EXTRA_NEED_REFRESH, needRefresh);
        intent.putExtra(EXTRA_ZOOM_INFO, ZoomAnimationUtils.getZoomInfo(animView));
        return intent;
    }

    @Override
    protected void parseIntent() {
        zoomInfo = getIntent().getParcelableExtra(EXTRA_ZOOM_INFO);
        musicList2 = (ArrayList<MusicsBean>) getIntent().getSerializableExtra(EXTRA_MUSIC_BEAN);
        beansPosition = getIntent().getIntExtra(EXTRA_BEANS_POS, 0);
        source = getIntent().getStringExtra(EXTRA_SOURCE);
        PlayerStore.getInstance().setPlayQueue(musicList2);
        PlayerStore.getInstance().setPlayMode(beansPosition);
        if (beansPosition >= 0 && beansPosition < musicList2.size()) {
            currentMusic = musicList2.get(beansPosition);
        }
        if (currentMusic == null) {
            finish();
            return;
        }
        imageUrl = currentMusic.getBanner_url();
        videoMode = hasVideo(currentMusic);
        needRefresh = getIntent().getBooleanExtra(EXTRA_NEED_REFRESH, true);
        fromNotification = getIntent().getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);
        if (fromNotification) {
            bbase.usage().record("toolbar_open_app");
        }
        // Forcing the playing flag here makes initViews show the pause icon and a blank clock for
        // a fresh start.
        if (needRefresh) {
            PreferenceStore.getInstance().putBoolean("COURSE_IS_PLAYING", true);
        }
    }

    private void zoomInAnimation() {
        // Zooms defaultBackground out of the tapped view's recorded bounds, starts the ripples
        // after 500 ms and fills the content background with black.
        ZoomAnimationUtils.startZoomIn(zoomInfo, defaultBackground, null);
        new Handler().postDelayed(() -> {
            startRippleAnimation();
        }, 500L);
        ZoomAnimationUtils.animateBackground(contentView, new ColorDrawable(getResources().getColor(android.R.color.black)), 0, 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_course_player;
    }

    @Override
    protected void onImageLoaded(boolean success, Bitmap bitmap) {
        super.onImageLoaded(success, bitmap);
        setBackground(bitmap);
    }

    @Override
    protected boolean isVideoBackground() {
        return !videoMode || isAudioReady(currentMusic);
    }

    private void exitPage() {
        // A page opened from the notification first opens the main screen with clear-top, so back
        // lands somewhere sensible. Both paths then finish.
        if (fromNotification) {
            Navigator.openMainClearTop(this);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Reads the shared flag, defaulting to true, so a never-written flag counts as playing.
     */
    private boolean isCoursePlaying() {
        return PreferenceStore.getInstance().getBoolean("COURSE_IS_PLAYING", true);
    }

    /**
     * Clears the finished flag, makes currentMusic the current course and sends NORMAL_PLAY. It
     * then records a sound_play event: price_type is free when product_id is empty and chargeable
     * otherwise, and vip_type follows VipStatus.
     */
    public void startPlayback() {
        if (currentMusic != null) {
            PreferenceStore.getInstance().putBoolean("course_play_finished", false);
            PlayerStore.getInstance().setCurrentMusic(currentMusic);
            MusicServiceLauncher.playCourse(this, "NORMAL_PLAY");
            Map hashMap = new HashMap<>();
            hashMap.put("sound_type", "course");
            if (TextUtils.isEmpty(currentMusic.getProduct_id())) {
                hashMap.put("price_type", "free");
            } else {
                hashMap.put("price_type", "chargeable");
            }
            
            if (VipStatus.isVip()) {
                hashMap.put("vip_type", "premium");
            } else {
                hashMap.put("vip_type", "ordinariry");
            }
            
            hashMap.put("sound_catagory", currentMusic.getClass_name());
            hashMap.put("sound_id", currentMusic.getId());
            bbase.usage().record("sound_play", hashMap);
            // Background music restarts from its current track only when SoundPlayer.autoPlay
            // allows it. readDuration(true) then posts the track length as a ProgressState.
            if (SoundPlayer.autoPlay) {
                SoundPlayer.getInstance().playCurrent();
            }
            readDuration(true);
        }
    }

    /**
     * Sends SLEEP_PLAY instead of NORMAL_PLAY and restarts the background music rather than
     * starting a new track. The finished flag is left as it is.
     */
    public void resumePlayback() {
        MusicServiceLauncher.playCourse(this, "SLEEP_PLAY");
        if (SoundPlayer.autoPlay) {
            SoundPlayer.getInstance().restart();
        }
        pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play_pause_btn));
    }

    /**
     * Pauses the course through the launcher and the background music directly, then shows the
     * play icon.
     */
    public void pausePlayback() {
        MusicServiceLauncher.pauseCourse(this);
        SoundPlayer.getInstance().pause();
        pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play_play_icon));
    }

    /**
     * Records whether the first-load icon was visible before hiding anything, so loadingFinished
     * is set only when the first load ends. The ring is told to animate to 100 but is hidden
     * straight away.
     */
    private void hideLoading() {
        if (loadingIcon == null || tempLoadingIcon == null || clockView == null || downloadingText == null || downloadProgressBar == null||pauseButton == null) return;
        boolean isFirst = loadingIcon.getVisibility() == View.VISIBLE;
        loadingIcon.clearAnimation();
        tempLoadingIcon.clearAnimation();
        downloadProgressBar.clearAnimation();

        downloadProgressBar.setProgressWithAnimation(100,500);

        loadingIcon.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.GONE);
        clockView.setVisibility(View.VISIBLE);
        downloadingText.setVisibility(View.GONE);
        pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play_pause_btn));
        tempLoadingIcon.setVisibility(View.GONE);

        if (isFirst) loadingFinished = true;
    }

    /**
     * Shows the small spinning icon and the downloading text, used when the first-load icon is not
     * up.
     */
    private void showDownloadLoading() {
        if (tempLoadingIcon == null || clockView == null || downloadingText == null) return;
        tempLoadingIcon.setVisibility(View.VISIBLE);
        AnimationHelper.spin(tempLoadingIcon, 1000);
        downloadingText.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the clock for the large loading icon, the ring and the downloading text, then scales
     * them in.
     */
    private void showFirstLoading() {
        if (loadingIcon == null || clockView == null || downloadingText == null||downloadProgressBar == null||tempLoadingIcon == null) return;
        tempLoadingIcon.setVisibility(View.GONE);
        clockView.setVisibility(View.GONE);
        downloadingText.setVisibility(View.VISIBLE);
        loadingIcon.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.VISIBLE);
        startLoadingAnimation();
    }

    /**
     * Scales the icon and ring in together. When the scale ends, the icon spins unless loading
     * already finished, and the ring creeps to 90 over five seconds. It stays there until
     * hideLoading pushes it to 100.
     */
    private void startLoadingAnimation() {
        List<View> views = new ArrayList<>();
        views.add(loadingIcon);
        views.add(downloadProgressBar);
        AnimationHelper.scaleInViews(views, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!loadingFinished) {
                    loadingIcon.clearAnimation();
                    AnimationHelper.spin(loadingIcon, 1000);
                }
                downloadProgressBar.setProgressWithAnimation(90,5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Returns the length in milliseconds of the downloaded mp3 for the current title by preparing
     * a throwaway MediaPlayer synchronously. It returns 0 when there is no file or when an
     * IOException occurs. With isChanged true it also posts that length as a ProgressState. The
     * player is released after the try, so an IOException still frees it.
     */
    private int readDuration(boolean isChanged) {
        int time = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        File downloadFile = DownloadFiles.getMp3File(currentMusic.getTitle());
        if (downloadFile != null) {
            try {
                mediaPlayer.setDataSource(downloadFile.getPath());
                mediaPlayer.prepare();
                if (isChanged){
                    EventBus.getDefault().post(new ProgressState().setProgress(mediaPlayer.getDuration()));
                }
                time = mediaPlayer.getDuration();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        mediaPlayer.release();

        return time;
    }

    /**
     * 用于绑定服务的ServiceConnection
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("CoursePlayer","onServiceConnected.  ComponentName = " + name.toString() + "\nIBinder = " + service.toString());
            audioBinder = (CourseAudioListenService.VolumeBinder) service;
            if (audioBinder != null) {
                audioBinder.setPlaybackVolume(peopleVolume / 100f);
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("CoursePlayer","onServiceDisconnected.  ComponentName = " + name.toString());
        }
    };

    /**
     * 绑定课程音频服务
     */
    public void bindAudioService() {
        // BIND_AUTO_CREATE creates the service if it is not running. serviceBound records the bind
        // so that onDestroy unbinds only once.
        Intent soundIntent = new Intent(this,CourseAudioListenService.class);
        bindService(soundIntent, serviceConnection, BIND_AUTO_CREATE);
        serviceBound = true;
    }

    private void unbindAudioService() {
        // The flag is cleared before unbindService, so a second call does nothing.
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
    }

    /**
     * 设置音量 dialog
     */
    protected void setupVolumeDialog() {
        // Builds a bottom dialog at 30% of screen height with voice and background-music sliders.
        // A NOT_SET volume becomes its default: 100 for the voice and 20 for the background music.
        // Each slider change writes the static value and applies progress / 100 right away; 45
        // becomes 0.45.
        volumeDialog = new Dialog(this, R.style.BottomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cource_volume, null, false);
        volumeDialog.setContentView(view);
        setupBottomDialog(volumeDialog, view, 0.3f);
        peopleSoundSeekBar = view.findViewById(R.id.people_sound_seekbar);
        bgmSeekBar = view.findViewById(R.id.bgm_sound_seekbar);
        ImageView packUpButton = (ImageView) view.findViewById(R.id.btn_pack_up);
        packUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (volumeDialog != null && volumeDialog.isShowing()) {
                    volumeDialog.dismiss();
                }
            }
        });
        if (peopleVolume == NOT_SET) {
            peopleVolume = 100;
        }
        peopleSoundSeekBar.setProgress(peopleVolume);
        peopleSoundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                peopleVolume = progress;
                if (audioBinder != null) {
                    audioBinder.setPlaybackVolume(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        if (bgmVolume == NOT_SET) {
            bgmVolume = 20;
        }
        // The background-music volume is applied as soon as the dialog is built, not only when the
        // slider moves.
        SoundPlayer.getInstance().setVolume(bgmVolume / 100f);
        bgmSeekBar.setProgress(bgmVolume);
        bgmSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                bgmVolume = progress;
                SoundPlayer.getInstance().setVolume(progress/100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    
    /**
     * When background music is not playing, both volumes go back to NOT_SET, so the next page uses
     * the defaults 100 and 20 again.
     */
    public static void resetVolumesIfStopped() {
        if (!SoundPlayer.getInstance().isPlaying()) {
            peopleVolume = NOT_SET;
            bgmVolume = NOT_SET;
        }
    }
    
    /**
     * 设置bgm 列表的 dialog
     */
    private void setupBgmListDialog() {
        // Builds a bottom dialog at 75% of screen height holding a RecyclerView of the
        // background-music playlist. The adapter is kept in playerListAdapter so TitledItem events
        // can refresh it.
        bgmListDialog = new Dialog(this, R.style.BottomDialog);
        bgmListView = LayoutInflater.from(this).inflate(getBgmListLayoutId(), null, false);
        bgmListDialog.setContentView(bgmListView);
        setupBottomDialog(bgmListDialog, bgmListView, 0.75f);

        bgmRecyclerView = bgmListView.findViewById(R.id.recyclerView);
        packUpButton = bgmListView.findViewById(R.id.btn_pack_up);
        packUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgmListDialog != null && bgmListDialog.isShowing()) {
                    bgmListDialog.dismiss();
                }
            }
        });
        bgmRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        bgmRecyclerView.setLayoutManager(layoutManager);
        playerListAdapter = createPlayerAdapter();
        bgmRecyclerView.setAdapter(playerListAdapter);
    }

    /**
     * @return MultiTypeAdapter
     */
    protected MultiTypeAdapter createPlayerAdapter() {
        // Also assigns the field, so the value setupBgmListDialog stores is the same adapter.
        // "CoursePage" is passed to the adapter along with the items.
        playerListAdapter = new MultiTypeAdapter(this, buildPlayerItems(), "CoursePage");
        return playerListAdapter;
    }

    /**
     * build player items.
     *
     * @return My playlist music Items
     */
    public List<PlayerListItem> buildPlayerItems() {
        // Copies each non-ad playlist entry into a PlayerItem, keeping order, and always appends
        // one FooterItem at the end. An empty or null playlist yields just the footer. Because ad
        // entries are skipped, setAd always receives false.
        List<PlayerListItem> items = new ArrayList<>();

        if (playerMusics != null && playerMusics.size() > 0) {
            for (MusicsBean musicsBean : playerMusics) {

                if (musicsBean.isAd()) {
                    continue;
                }

                PlayerItem item = new PlayerItem();
                item.setTitle(musicsBean.getTitle());
                item.setClass_name(musicsBean.getClass_name());
                item.setBanner_url(musicsBean.getBanner_url());
                item.setThumb_url(musicsBean.getThumb_url());
                item.setDescrip(musicsBean.getDescrip());
                item.setVideo_url(musicsBean.getVideo_url());
                item.setMusic_url(musicsBean.getMusic_url());
                item.setProduct_id(musicsBean.getProduct_id());
                item.setType(musicsBean.getType());
                item.setPay_type(musicsBean.getPay_type());
                item.setId(musicsBean.getId());
                item.setOrder(musicsBean.getOrder());
                item.setAd(musicsBean.isAd());

                items.add(item);
            }
        }

        FooterItem itemFooter = new FooterItem();
        items.add(itemFooter);

        return items;
    }

    /**
     * Gives the view full display width and a fraction of the screen height: 0.3 of 2000 px is 600
     * px. The dialog is placed at the bottom, without dimming, and closes on an outside touch.
     * Callers call setContentView first because a view inflated with a null root has no layout
     * params until it is attached.
     */
    protected void setupBottomDialog(Dialog bottomDialog, View contentView, float percent) {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = (int) (ScreenUtils.getScreenHeight(this) * percent);
        contentView.setLayoutParams(params);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }


    /**
     * Plays the picked track's URL on SoundPlayer, records the switch and closes the list dialog.
     */
    public void onItemClick(View v, PlayerItem playerItem) {
        SoundPlayer.getInstance().playUrl(playerItem.getMusic_url());
        bbase.usage().record("course_play_bgm_switched");
        if (bgmListDialog != null && bgmListDialog.isShowing()) {
            bgmListDialog.dismiss();
        }
    }


    /**
     * The layout returned here must contain recyclerView and btn_pack_up ids, which
     * setupBgmListDialog looks up.
     */
    protected int getBgmListLayoutId(){
        return R.layout.dialog_player_sheet_list;
    }

}
