/*
 * Runs the sound-mix player screen, where the user plays, edits and saves a mix of at most eight
 * sounds. parseIntent reads the extras, and initViews then picks the mix source: the local
 * repository, a network fetch by id, or a new empty mix. Every path ends in applyMixData, which
 * builds the selection list, both bottom dialogs and the player view, then starts the music
 * service. The list selectedBeans is shared by reference with the volume and thumbnail adapters
 * and is pushed into PlayerStore and SoundMixWidget by persistBeans after each change. Player
 * progress arrives as SoundMixItem events on EventBus, and local edits go out as ItemCount events.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppInfo;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.lamech.common.ContextHolder;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.adapter.MultiTypeAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.multitypeadapter.model.PlayerItem;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.SoundSelectAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.SoundVolumeAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.MusicSelectAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.ThumbAdapter;
import com.galmenia.sleep.soft.music.sounds.models.PlaylistModelStub;
import com.galmenia.sleep.soft.music.sounds.models.ProgressState;
import com.galmenia.sleep.soft.music.sounds.models.TitledItem;
import com.galmenia.sleep.soft.music.sounds.models.SoundMixItem;
import com.galmenia.sleep.soft.music.sounds.models.ItemCount;
import com.galmenia.sleep.soft.music.sounds.bean.MusicPlayState;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundMixBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundMixDataBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundState;
import com.galmenia.sleep.soft.music.sounds.http.HttpUrlConstants;
import com.galmenia.sleep.soft.music.sounds.http.api.SoundApiImpl;
import com.galmenia.sleep.soft.music.sounds.http.callback.Callback2;
import com.galmenia.sleep.soft.music.sounds.manager.repository.MusicRepository;
import com.galmenia.sleep.soft.music.sounds.manager.repository.MusicRepositoryImpl;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadFiles;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadHelper;
import com.galmenia.sleep.soft.music.sounds.ui.CircleProgressbar;
import com.galmenia.sleep.soft.music.sounds.ui.RippleBackground;
import com.galmenia.sleep.soft.music.sounds.ui.RobotoTextView;
import com.galmenia.sleep.soft.music.sounds.ui.SoundMixWidget;
import com.galmenia.sleep.soft.music.sounds.ui.timepick.TimePickDialog;
import com.galmenia.sleep.soft.music.sounds.ui.pinningview.PanningView;
import com.galmenia.sleep.soft.music.sounds.utils.AnimationHelper;
import com.galmenia.sleep.soft.music.sounds.utils.HintHelper;
import com.galmenia.sleep.soft.music.sounds.utils.MusicServiceLauncher;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.NetworkUtils;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerStore;
import com.galmenia.sleep.soft.music.sounds.utils.ProductUtils;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;
import com.galmenia.sleep.soft.music.sounds.utils.SettingsStore;
import com.galmenia.sleep.soft.music.sounds.utils.StringUtils;
import com.galmenia.sleep.soft.music.sounds.utils.TypefaceCache;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;
import com.galmenia.sleep.soft.music.sounds.utils.ZoomAnimationUtils;
import com.galmenia.sleep.soft.music.sounds.utils.constants.AppConstants;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills the BaseAnimActivity hooks: parseIntent, initViews, loadData, onImageLoaded,
 * getLayoutResId, shouldShowFloatingView and isVideoBackground. Setting imageUrl and calling
 * loadImage() is what later leads to onImageLoaded with the fetched bitmap.
 */
public class SoundMixActivity extends BaseAnimActivity {
    /**
     * Intent extra keys; parseIntent reads the duration, id, bean and source keys.
     */
    public static final String EXTRA_MUSIC_DURATION = "extra_music_duration";
    public static final String EXTRA_SOUND_ID = "extra_sound_id";
    public static final String EXTRA_SOUND_BEAN = "extra_sound_bean";
    public static final String EXTRA_SOUND_SOURCE = "extra_sound_source";
    public static final String EXTRA_SOUND_DURATION = "extra_sound_duration";
    /**
     * Views bound by ButterKnife from the layout returned by getLayoutResId.
     */
    @BindView(R.id.play_default_background)
    ImageView mDefaultBg;
    @BindView(R.id.play_page_background)
    PanningView mPanningView;
    @BindView(R.id.play_song_name)
    RobotoTextView mMusicName;

    @BindView(R.id.iv_ad_icon)
    ImageView mAdIcon;
    @BindView(R.id.play_title_content)
    TextView mTitle;
    @BindView(R.id.clock_text_view)
    TextView mClockTextView;
    @BindView(R.id.iv_favor_time_setting)
    ImageView mFavorTimeSetting;
    @BindView(R.id.iv_favor_vip_pic)
    ImageView mFavorVipPic;
    @BindView(R.id.iv_favor_volume)
    ImageView mVolumeIcon;
    @BindView(R.id.iv_favor_pause_btn)
    ImageView mFavorButton;
    /**
     * The collect icon may be missing from the layout, so every use of mCollect checks it for null
     * first.
     */
    @Nullable
    @BindView(R.id.iv_collect)
    ImageView mCollect;
    /**
     * Hint bubble for saving a mix; refreshPlayerView shows it at most once, and tapping collect
     * or leaving the screen turns it off for good.
     */
    @BindView(R.id.popup_tip)
    View mPopTip;
    @BindView(R.id.rippleBackground)
    RippleBackground mRippleBackground;
    @BindView(R.id.rippleBackground2)
    RippleBackground mRippleBackground2;
    @BindView(R.id.ll_container)
    FrameLayout mContainerLayout;
    @BindView(R.id.first_play_music_loading_icon)
    ImageView mFirstLoadingIcon;
    @BindView(R.id.first_in_downloading_progress_bar)
    CircleProgressbar mLoadingProgress;
    @BindView(R.id.temp_loading_icon)
    ImageView mTempLoadingIcon;
    @BindView(R.id.downloading_text)
    RelativeLayout mLoadingText;
    @BindView(R.id.clock_text_view_layout)
    LinearLayout mClockViewLayout;
    @BindView(R.id.sound_mix_player_pack_up)
    LinearLayout mPackUp;
    @BindView(R.id.sound_mix_layout)
    SoundMixWidget mSoundMixLayout;
    @BindView(R.id.create_layout)
    ImageView mCreateImgLayout;
    /**
     * Non-null when the caller passed "extra_zoom_info"; initViews then zooms in from the
     * thumbnail instead of starting the ripples directly.
     */
    private ZoomAnimationUtils.ZoomInfo zoomInfo;
    /**
     * Clock duration in milliseconds; 0 makes the downloaded-state clock fall back to 2,700,000
     * ms, shown as 45:00.
     */
    private int musicDuration = 0;
    private View rootView;
    private ThumbAdapter selectedAdapter;
    private TimePickDialog timerDialog;
    private Dialog volumeDialog;
    private Dialog selectorDialog;
    private ImageView selectorPackUpButton;
    private View selectorView;
    private RecyclerView selectRecyclerView;
    private RecyclerView selectedRecyclerView;
    private ImageView selectedDefaultView;
    private MultiTypeAdapter multiTypeAdapter;
    private RecyclerView volumeRecyclerView;
    private SoundVolumeAdapter volumeAdapter;
    /**
     * The single source of truth for the current selection. volumeAdapter and selectedAdapter are
     * built on this same list object, so removing from it by position changes what both adapters
     * hold. The selector caps it at eight entries.
     */
    private List<MusicPlayState> selectedBeans = new ArrayList<>();

    /**
     * Sleep timer length in milliseconds: 2,700,000 ms is 45 minutes, which matches the initial
     * "45:00" clock text. The timer dialog overwrites it.
     */
    private int timerMillis = 2700000;
    private Handler handler = new Handler();
    /**
     * Taken from the "need_refresh" extra (default true); when false, startPlayback only stores
     * the mix in PlayerStore and does not start the service.
     */
    private boolean needRefresh = true;
    private boolean fromNotification = false;
    private int soundId;
    private SoundMixBean currentMix;
    private MusicRepository soundMixManager;
    private boolean isPlayPending = false;
    private boolean loadingFinished = false;
    private boolean isFirstLoaded = false;
    private int soundSource;
    private String coverUrl;
    /**
     * Set only when no bean and no id came with the intent; persistBeans then starts playback once
     * the first sound is picked and pauses when the list empties.
     */
    private boolean isCreatingNewMix = false;
    /**
     * Makes sure persistBeans starts playback of a new mix once, not on every later edit.
     */
    private boolean hasAutoPlayed = false;
    private int tempIndex = 0;
    private SoundSelectAdapter footAdapter;
    /**
     * Set true when playback is paused or the list is empty; updatePlayStateFromItems reads it to
     * decide whether to resume.
     */
    private boolean isEmptyState = false;

    /**
     * Scroll state of the selector list; a tab tap stops an ongoing fling before jumping.
     */
    private boolean isListScrolling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to the SoundMixItem and TitledItem handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this);
        PlayerStore.getInstance().setMixName("soundmix");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only warns; the screen still loads, and playback may rely on already downloaded files.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onImageLoaded(boolean success, Bitmap bitmap) {
        super.onImageLoaded(success, bitmap);
        setPanningBackground(bitmap);
    }

    private List<String> tabTitles = new ArrayList<>();

    @Override
    protected void loadData() {
        // Slides the title in from the left over 800 ms. Example: a title at screen x = 40 and 200
        // px wide starts at -240, just off the left edge, and ends in place. fillAfter keeps it in
        // place after the animation.
        final int[] xy = new int[2];
        // Posted so that it runs after layout, when getLocationOnScreen and getWidth return real
        // values instead of zeros.
        mTitle.post(() -> {
            mTitle.getLocationOnScreen(xy);
            int x = xy[0];
            TranslateAnimation animation = new TranslateAnimation(-x - mTitle.getWidth(), 0, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(800);
            mTitle.startAnimation(animation);
        });
    }

    @Override
    protected void initViews() {
        // Must be created before updateCollectIcon, the collect click and the save dialog, which
        // all go through it.
        soundMixManager = new MusicRepositoryImpl(getApplicationContext());
        updateAdVisibility();
        rootView = findViewById(android.R.id.content);
        mClockTextView.setText("45:00");
        adjustLayoutSize();
        // With zoom info, the ripples start after the zoom delay; otherwise they start at once.
        if (zoomInfo != null) {
            zoomInFromThumbnail();
        } else {
            startRippleAnimation();
        }
        // Decides where the mix comes from when no bean arrived with the intent; a serialized bean
        // skips straight to applyMixData.
        if (currentMix == null) {
            // This source value means the mix is read, with its resources, from the local
            // repository by soundId.
            if (AppConstants.RETRY_SUCCESS == soundSource) {
                currentMix = soundMixManager.getSoundMixWithResources(soundId);
                applyMixData();
            } else if (soundId != -1) {
                // The request asks for a single column id for the Android platform; the callback
                // runs later, so applyMixData is called from there.
                HashMap<String, Object> parameters = new HashMap<>();
                int[] ids = new int[1];
                ids[0] = soundId;
                parameters.put("column_ids", ids);
                parameters.put("platform", "Android");
                SoundApiImpl soundApi = new SoundApiImpl();
                soundApi.getMixData(new Callback2<SoundMixDataBean>() {
                    @Override
                    public void onSuccess(SoundMixDataBean data) {
                        // Only the first column content is used. If the response is empty,
                        // currentMix stays null and applyMixData still runs, so the dialogs and
                        // views are still built.
                        if (data.getData() != null && data.getData().getColumn_contents() != null && data.getData().getColumn_contents().size() > 0) {
                            currentMix = data.getData().getColumn_contents().get(0);
                        }
                        applyMixData();
                    }

                    @Override
                    public void onError(Exception e) {
                        Toast.makeText(SoundMixActivity.this, getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
                        applyMixData();
                    }
                }, "", parameters);
            } else {
                // No bean and no id (soundId == -1) means the user is building a new mix from
                // scratch.
                isCreatingNewMix = true;
                applyMixData();
            }
        } else {
            applyMixData();
        }
    }


    private void applyMixData() {
        // Guards the asynchronous network path, which can finish after the activity has started
        // closing.
        if (isFinishing()) return;
        fromNotification = getIntent().getBooleanExtra("from_notification", false);
        // Opening from the notification replaces any mix from the intent with the one PlayerStore
        // holds, which is the mix the service is playing.
        if (fromNotification) {
            bbase.usage().record("toolbar_open_app");
            currentMix = PlayerStore.getInstance().getSoundMix();
        }
        // Uses the mix banner as the background image, or the default create-mix image when there
        // is no mix or its banner is empty.
        if (currentMix != null) {
            if (TextUtils.isEmpty(currentMix.getBanner_url())) {
                imageUrl = "http://cdn.example/default/SleepMusic/res/default/image/create_mix.png";
            } else {
                imageUrl = currentMix.getBanner_url();
            }
        } else {
            imageUrl = "http://cdn.example/default/SleepMusic/res/default/image/create_mix.png";
        }
        loadImage();
        needRefresh = getIntent().getBooleanExtra("need_refresh", true);
        // The playing flag is set before playback starts; isMixPlaying reads it with a default of
        // true.
        if (needRefresh) {
            PreferenceStore.getInstance().putBoolean("IS_SOUNDMIX_PLAYING", true);
        }
        // For a new mix (id -1, null mix) there is nothing to load; loadBeansFromMix also returns
        // early when the mix or its resource list is null.
        if (-1 != soundId || null != currentMix) {
            loadBeansFromMix();
        }

        // A new mix gets a placeholder bean titled "Breeze Mix" and the create-mix image in both
        // the background and the overlay view.
        if (isCreatingNewMix) {
            currentMix = new SoundMixBean();
            currentMix.setTitle("Breeze Mix");
            imageUrl = "http://cdn.example/default/SleepMusic/res/default/image/create_mix.png";
            loadImage();
            mCreateImgLayout.setVisibility(View.VISIBLE);
            // The Glide load can throw OutOfMemoryError on large bitmaps; it is caught so the
            // screen still opens without the overlay image.
            try {
                Glide.with(this).load("http://cdn.example/default/SleepMusic/res/default/image/create_mix.png").asBitmap().into(mCreateImgLayout);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        // Order matters: setupSelectorDialog assigns selectedDefaultView, which refreshPlayerView
        // uses, and startPlayback runs last so PlayerStore already holds the mix set by
        // persistBeans.
        setupVolumeDialog();
        setupSelectorDialog();
        refreshPlayerView();
        updateCollectIcon();
        startPlayback();
    }

    /**
     * Shows the collected icon only when the repository already contains a mix with this mix's id;
     * a null mix counts as not collected.
     */
    private void updateCollectIcon() {
        if (currentMix != null) {
            if (soundMixManager.containsSoundMixById(currentMix)) {
                if (mCollect != null) {
                    mCollect.setImageResource(R.drawable.sound_mix_collected);

                }
            } else {
                if (mCollect != null) {
                    mCollect.setImageResource(R.drawable.sound_mix_uncollected);
                }
            }
        } else {
            if (mCollect != null) {
                mCollect.setImageResource(R.drawable.sound_mix_uncollected);

            }
        }
    }

    /**
     * Switches between the player layout and the create layout according to whether any sound is
     * selected. An empty list also pauses the service and marks the empty state.
     */
    private void refreshPlayerView() {
        if (selectedBeans.size() == 0) {
            findViewById(R.id.player_layout).setVisibility(View.GONE);
            findViewById(R.id.player_create_layout).setVisibility(View.VISIBLE);
            selectedDefaultView.setVisibility(View.VISIBLE);
            isEmptyState = true;
            MusicServiceLauncher.pauseSoundMix(this);
        } else {
            findViewById(R.id.player_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.player_create_layout).setVisibility(View.GONE);

            // The save tip appears once: the setting is cleared before it is shown, and the tip is
            // hidden again after 6 seconds.
            if (SettingsStore.getShouldShowMixSaveTip()) {
                SettingsStore.setShouldShowMixSaveTip(false);
                mPopTip.setVisibility(View.VISIBLE);
                mPopTip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed runnable can fire after the activity closes, so it checks
                        // before touching the view.
                        if (!isFinishing() && (mPopTip != null)) {
                            mPopTip.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 6000);
            } else {
                mPopTip.setVisibility(View.INVISIBLE);
            }
            // persistBeans does not call refreshPlayerView, so this call cannot loop; saveBeans is
            // the method that runs both.
            persistBeans(selectedBeans);
            // The listener is set again on each refresh. A tap on a widget item changes only that
            // item's flag, syncs PlayerStore and posts code 3 (playing) or 4 (not playing).
            mSoundMixLayout.setOnMixItemClickListener(new SoundMixWidget.OnMixItemClickListener() {
                @Override
                public void onItemClick(int index, boolean newPlayState) {
                    selectedBeans.get(index).setPlaying(newPlayState);

                    PlayerStore.getInstance().setCourseItems(selectedBeans);
                    MusicPlayState state = selectedBeans.get(index);
                    notifyPlayerChange(state, newPlayState ? 3 : 4);
                    updatePlayStateFromItems();
                }
            });
            selectedDefaultView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counts flagged and unflagged items. Example: with three items all flagged as playing,
     * playing == 3 == size, so showPausedState runs. With exactly one unflagged item while
     * isEmptyState is true, showPlayingState runs. Any other mix of flags changes nothing.
     */
    private void updatePlayStateFromItems() {
        if (selectedBeans == null || selectedBeans.size() == 0) return;
        int playing = 0;
        int paused = 0;
        for (MusicPlayState item : selectedBeans) {
            if (item.isPlaying()) {
                playing++;
            } else {
                paused++;
            }
        }
        if (playing == selectedBeans.size()) {
            showPausedState();
        }
        if (paused == 1 && isEmptyState) {
            showPlayingState();
        }
    }

    /**
     * Builds the selection from the mix's resource list. Each entry becomes a state that starts
     * not playing at full volume (1.0), after which missing audio files are queued for download
     * and the list is pushed to PlayerStore.
     */
    private void loadBeansFromMix() {
        if (currentMix == null) return;
        if (currentMix.getResources_list() == null) return;
        // Iterates a copy, so the mix's own resource list is left untouched while the selection is
        // built.
        List<MusicsBean> list = new ArrayList<>(currentMix.getResources_list());
        for (MusicsBean bean : list) {
            // Stops once the element's index passes 7; for example, a list of ten distinct sounds
            // yields eight states, matching the eight-sound cap in the selector.
            if (list.indexOf(bean) > 7) {
                break;
            }
            MusicPlayState state = new MusicPlayState();
            state.setMusic(bean);
            state.setPlaying(false);
            state.setVolume(1.0f);
            selectedBeans.add(state);
        }
        downloadMissingMusic();
        PlayerStore.getInstance().setCourseItems(selectedBeans);
    }

    /**
     * Queues a download for each selected sound without a local mp3. The file name is the title
     * plus ".mp3", so two sounds with the same title share one file name.
     */
    private void downloadMissingMusic() {
        for (MusicPlayState item : selectedBeans) {
            if (!DownloadFiles.hasMp3(item.getMusic())) {
                DownloadHelper.getInstance().download(item.getMusic().getMusic_url(), item.getMusic().getTitle() + ".mp3", null, 1);
            }
        }
    }

    @Override
    protected void parseIntent() {
        // The zoom info is read before the null check on getIntent; the defaults below are an id
        // of -1 (no remote mix) and a source of 0.
        zoomInfo = getIntent().getParcelableExtra("extra_zoom_info");
        if (getIntent() != null) {
            musicDuration = getIntent().getIntExtra(EXTRA_MUSIC_DURATION, 0);
            soundId = getIntent().getIntExtra(EXTRA_SOUND_ID, -1);
            currentMix = (SoundMixBean) getIntent().getSerializableExtra(EXTRA_SOUND_BEAN);
            soundSource = getIntent().getIntExtra(EXTRA_SOUND_SOURCE, 0);
        }
    }

    @Optional
    @OnClick({2131296730, 2131296769, 2131296768, 2131296761, 2131296760, 2131296737, 2131296498, 2131297068, 2131296742, 2131296738, 2131296740})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                closeActivity();
                break;
            // The ad icon is shown only to non-VIP users, so this opens the premium purchase
            // screen with the mix-player entrance.
            case R.id.iv_ad_icon:
                Navigator.openPremiumPurchase(this, null, SMPremiumPurchaseActivity.EntranceEnum.MIXPLAYER);
                break;
            case R.id.iv_favor_time_setting:
                showTimerDialog();
                break;
            case R.id.iv_favor_pause_btn:
                togglePlay();
                break;
            // The volume dialog exists only after applyMixData, so taps before setup finishes are
            // ignored.
            case R.id.iv_favor_volume:
                if (volumeDialog != null) {
                    if (volumeDialog.isShowing()) {
                        volumeDialog.dismiss();
                    } else {
                        volumeDialog.show();
                    }
                }
                break;
            // Both the create button and the pack-up bar open or close the same selector dialog.
            case R.id.create_mix:
                toggleSelectorDialog();
                break;
            case R.id.sound_mix_player_pack_up:
                toggleSelectorDialog();
                break;
            // Tapping collect also retires the save tip for good. Then it either offers removal,
            // when the repository already holds this mix id, or opens the save dialog; with no
            // mix, nothing happens.
            case R.id.iv_collect:
                if (SettingsStore.getShouldShowMixSaveTip()) {
                    mPopTip.setVisibility(View.INVISIBLE);
                    SettingsStore.setShouldShowMixSaveTip(false);
                }
                if (soundMixManager != null && currentMix != null) {
                    if (soundMixManager.containsSoundMixById(currentMix)) {
                        showRemoveFavoriteDialog();
                    } else {
                        showSaveMixDialog();
                    }
                }
                break;
        }
    }

    /**
     * If the service reported a finished run and the playing flag is off, all items are unflagged
     * and playback restarts from scratch with the current timer. Otherwise every item's flag is
     * flipped and the service is paused or resumed to match. The return value is not used by the
     * click handler.
     */
    private boolean togglePlay() {
        if (!isMixPlaying() && PreferenceStore.getInstance().getBoolean("sound_mix_play_finished", false)) {
            setAllItemsPlaying(false);
            startPlayback();
        } else {
            if (isPlayPending) {
                return true;
            }
            if (isMixPlaying()) {
                setAllItemsPlaying(true);
                showPausedState();
            } else {
                setAllItemsPlaying(false);
                showPlayingState();
            }
        }
        return false;
    }

    /**
     * With needRefresh, records a play event and starts the service with the current timer length.
     * Without it, the mix is only stored, so reopening the screen (for example from the
     * notification with need_refresh false) leaves the running playback alone.
     */
    private void startPlayback() {

        if (needRefresh) {
            if (currentMix != null) {
                // The analytics step is wrapped so that a failure while building the parameters
                // cannot stop playback.
                try {
                    if (currentMix.getBanner_url() != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("sound_type", "mix");
                        // A pay type of 20000 is reported as free and any other value as
                        // chargeable; the category and id come straight from the bean.
                        if (currentMix.getPay_type() == 20000) {
                            params.put("price_type", "free");
                        } else {
                            params.put("price_type", "chargeable");
                        }
                        if (VipStatus.isVip()) {
                            params.put("vip_type", "premium");
                        } else {
                            params.put("vip_type", "ordinariry");
                        }
                        params.put("sound_catagory", currentMix.getCategory_type());
                        params.put("sound_id", currentMix.getId());

                        bbase.usage().record("sound_play", params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clearing the finished flag keeps togglePlay from treating this fresh run as a
                // finished one.
                isEmptyState = false;
                PreferenceStore.getInstance().putBoolean("sound_mix_play_finished", false);
                PlayerStore.getInstance().setSoundMix(currentMix);
                MusicServiceLauncher.playSoundMixWithDuration(this, "NORMAL_PLAY", timerMillis);
            }
        } else {
            if (currentMix != null) {
                PlayerStore.getInstance().setSoundMix(currentMix);
            }
        }
    }

    /**
     * Pauses the service, marks the empty state and shows the play icon; showPlayingState does the
     * reverse and resumes in SLEEP_PLAY mode.
     */
    private void showPausedState() {
        isEmptyState = true;
        MusicServiceLauncher.pauseSoundMix(this);
        mFavorButton.setImageDrawable(getResources().getDrawable(R.drawable.play_play_icon));
    }

    private void showPlayingState() {
        isEmptyState = false;
        MusicServiceLauncher.playSoundMix(this, "SLEEP_PLAY");
        mFavorButton.setImageDrawable(getResources().getDrawable(R.drawable.play_pause_btn));
    }

    /**
     * Sets the same flag on every item, then goes through persistBeans so the widget, the adapters
     * and PlayerStore see the new flags.
     */
    private void setAllItemsPlaying(boolean playing) {
        for (MusicPlayState item : selectedBeans) {
            item.setPlaying(playing);
        }
        persistBeans(selectedBeans);
    }

    private void updateAdVisibility() {
        if (VipStatus.isVip()) {
            mAdIcon.setVisibility(View.GONE);
        } else {
            mAdIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stretches the container and the second ripple to full screen width at 270 dp height; for
     * example, on a 1080 px wide screen at 3x density both become 1080 × 810 px.
     */
    private void adjustLayoutSize() {
        int sWidth = ScreenUtils.getScreenWidth(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainerLayout.getLayoutParams();
        RelativeLayout.LayoutParams paramsRippleBackground2 = (RelativeLayout.LayoutParams) mRippleBackground2.getLayoutParams();
        params.width = sWidth;
        params.height = AppInfo.dpToPx(this, 270);
        paramsRippleBackground2.width = sWidth;
        paramsRippleBackground2.height = AppInfo.dpToPx(this, 270);
        mContainerLayout.setLayoutParams(params);
        mRippleBackground2.setLayoutParams(paramsRippleBackground2);
    }

    /**
     * The first ripple fades in over one second while the second one just appears; onDestroy stops
     * both.
     */
    private void startRippleAnimation() {
        AnimationHelper.fadeIn(mRippleBackground, 1000);
        mRippleBackground.setVisibility(View.VISIBLE);
        mRippleBackground.startRipple();

        mRippleBackground2.setVisibility(View.VISIBLE);
        mRippleBackground2.startRipple();
    }

    /**
     * Starts the ripples 500 ms after the zoom begins and sets the root background to black. The
     * runnable uses its own Handler, so onDestroy's handler.removeCallbacksAndMessages does not
     * cancel it.
     */
    private void zoomInFromThumbnail() {
        ZoomAnimationUtils.startZoomIn(zoomInfo, mDefaultBg, null);
        new Handler().postDelayed(() -> {
            startRippleAnimation();

        }, 500);
        ZoomAnimationUtils.animateBackground(rootView, new ColorDrawable(getResources().getColor(android.R.color.black)), 0, 0);
    }

    /**
     * Built once and reused. Each integer in R.array.time_pick_array is taken as minutes and
     * becomes one SoundState.
     */
    private void showTimerDialog() {
        if (timerDialog == null) {
            timerDialog = new TimePickDialog(this);
            List<SoundState> soundStates = new ArrayList<>();
            int[] timers = getResources().getIntArray(R.array.time_pick_array);
            if (timers != null) {
                for (int i = 0; i < timers.length; i++) {
                    SoundState soundState = new SoundState();
                    soundState.setMode(timers[i]);
                    soundStates.add(soundState);
                }
            }
            timerDialog.setTimers(soundStates);
            timerDialog.setListener(new TimePickDialog.OnTimeSelectListener() {
                @Override
                public void onTimeSelected(View view, SoundState item) {
                    // Minutes to milliseconds: 30 gives 1,800,000 ms. The analytics value is the
                    // same minute count, reported as 99 for 120 minutes or more.
                    timerMillis = item.getMode() * 60 * 1000;
                    long timeDuration = (timerMillis / 1000 / 60) >= 120 ? 99L : timerMillis / 1000 / 60;
                    bbase.usage().record("timer_reset_value", timeDuration);
                    // Values above 90 minutes need VIP; non-VIP users are sent to the purchase
                    // screen and the service is not restarted with the new timer.
                    if (item.getMode() > 90 && !VipStatus.isVip()) {
                        Navigator.openPremiumPurchase(SoundMixActivity.this, "", SMPremiumPurchaseActivity.EntranceEnum.NOTIMER);
                    } else {
                        // The chosen length becomes the clock duration, is broadcast as a
                        // ProgressState in milliseconds, and the service is told to play in
                        // SLEEP_PLAY mode.
                        SoundMixActivity.this.musicDuration = SoundMixActivity.this.timerMillis;
                        EventBus.getDefault().post(new ProgressState().setProgress(timerMillis));
                        MusicServiceLauncher.playSoundMix(SoundMixActivity.this, "SLEEP_PLAY");

                    }

                }
            });
        }
        // Guards against showing twice or showing on a closing activity.
        if ((timerDialog != null) && !timerDialog.isShowing() && !isFinishing()) {
            timerDialog.show();
        }
    }

    /**
     * Reads the shared playing flag; when it was never stored, the mix counts as playing.
     */
    private boolean isMixPlaying() {
        return PreferenceStore.getInstance().getBoolean("IS_SOUNDMIX_PLAYING", true);
    }

    private void closeActivity() {
        // Coming from the notification there may be no screen underneath, so the main screen is
        // opened with clear-top before finishing.
        if (fromNotification) {
            Navigator.openMainClearTop(this);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Uses a mutable copy of the loaded bitmap when the base class reports the image as loaded,
     * and the default player background otherwise. Out-of-memory errors are caught so the fade
     * still runs, and panning starts only after the 2-second fade-in ends.
     */
    private void setPanningBackground(Bitmap bitmap) {
        mPanningView.setVisibility(View.VISIBLE);
        try {
            if (imageLoaded) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap.copy(bitmap.getConfig(), true));
                mPanningView.setImageDrawable(drawable);
            } else {
                mPanningView.setImageDrawable(getResources().getDrawable(R.drawable.player_background));
            }
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
        AnimationHelper.fadeInWithListener(mPanningView, 2000, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPanningView.startPanning();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Ends any loading display: it finishes the progress ring to 100 over 500 ms, hides all
     * loaders and shows the clock, title and pause icon. loadingFinished is set only if the large
     * first-load icon was visible, so the scale-in end callback will not start spinning it again.
     */
    private void showLoadedState() {
        if (null == mFirstLoadingIcon || null == mTempLoadingIcon || null == mClockTextView || null == mLoadingText || null == mLoadingProgress || null == mFavorButton) {
            return;
        }
        boolean hasShown = mFirstLoadingIcon.getVisibility() == View.VISIBLE;
        mFirstLoadingIcon.clearAnimation();
        mTempLoadingIcon.clearAnimation();
        mLoadingProgress.clearAnimation();
        mLoadingProgress.setProgressWithAnimation(100f, 500);
        mFirstLoadingIcon.setVisibility(View.GONE);
        mLoadingProgress.setVisibility(View.GONE);
        mClockTextView.setVisibility(View.VISIBLE);
        mMusicName.setVisibility(View.VISIBLE);
        mLoadingText.setVisibility(View.GONE);
        mFavorButton.setImageDrawable(getResources().getDrawable(R.drawable.play_pause_btn));

        mTempLoadingIcon.setVisibility(View.GONE);
        if (hasShown) {
            loadingFinished = true;
        }
    }


    /**
     * The small spinner used when auto-play starts loading while the large first-load view is not
     * showing.
     */
    private void showLoadingState() {
        if (null == mTempLoadingIcon || null == mClockTextView || null == mLoadingText) {
            return;
        }
        mTempLoadingIcon.setVisibility(View.VISIBLE);
        AnimationHelper.spin(mTempLoadingIcon, 1000);
        mLoadingText.setVisibility(View.VISIBLE);
    }

    /**
     * The large first-download view: it hides the clock and title and shows the big icon and
     * progress ring, then animates them in.
     */
    private void showFirstLoading() {
        if (null == mFirstLoadingIcon || null == mClockTextView || null == mLoadingText || null == mLoadingProgress || null == mTempLoadingIcon) {
            return;
        }
        mTempLoadingIcon.setVisibility(View.GONE);
        mClockTextView.setVisibility(View.GONE);
        mMusicName.setVisibility(View.GONE);
        mLoadingText.setVisibility(View.VISIBLE);
        mFirstLoadingIcon.setVisibility(View.VISIBLE);
        mLoadingProgress.setVisibility(View.VISIBLE);
        startLoadingAnimation();
    }

    /**
     * The two views scale in together. When the animation ends, the icon spins unless loading
     * already finished, and the ring creeps to 90 over 5 seconds; showLoadedState later completes
     * it to 100.
     */
    private void startLoadingAnimation() {
        List<View> list = new ArrayList<>();
        list.add(mFirstLoadingIcon);
        list.add(mLoadingProgress);
        AnimationHelper.scaleInViews(list, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!loadingFinished) {
                    mFirstLoadingIcon.clearAnimation();
                    AnimationHelper.spin(mFirstLoadingIcon, 1000);
                }
                mLoadingProgress.setProgressWithAnimation(90f, 5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Sizes the content view to screen width and a share of screen height (for example, 0.8 × 2000
     * px = 1600 px), docks the dialog at the bottom without dimming, and lets an outside tap close
     * it.
     */
    protected void setupBottomDialog(Dialog dialog, View view, float ratio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = (int) (ScreenUtils.getScreenHeight(this) * ratio);
        view.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    /**
     * The same bottom-sheet setup, but with an explicit height in pixels instead of a ratio.
     */
    protected void setupBottomDialogHeight(Dialog dialog, View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = height;
        view.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    /**
     * The volume list works on selectedBeans itself. Deleting removes by position from the shared
     * list, refreshes both adapters, posts code 1 and then runs saveBeans; the dialog closes once
     * the last sound is gone. A volume change updates the state in place and posts code 2.
     */
    private void setupVolumeAdapter() {
        volumeAdapter = new SoundVolumeAdapter(R.layout.layout_item_player_mix_volume, selectedBeans);
        volumeAdapter.setListener(new SoundVolumeAdapter.OnVolumeActionListener() {
            @Override
            public void onDelete(int position, MusicPlayState item) {
                selectedBeans.remove(position);
                volumeAdapter.notifyItemRemoved(position);
                volumeAdapter.notifyDataSetChanged();
                selectedAdapter.notifyItemRemoved(position);
                selectedAdapter.notifyDataSetChanged();
                notifyPlayerChange(item, 1);
                saveBeans(selectedBeans);
                if (selectedBeans.size() == 0) {
                    if (volumeDialog != null) {
                        volumeDialog.dismiss();
                    }
                }
            }

            @Override
            public void onVolumeChanged(int position, MusicPlayState item, float newVolume) {
                selectedBeans.get(position).setVolume(newVolume);
                notifyPlayerChange(item, 2);
            }
        });
    }

    /**
     * Hands the base class's music list, starting at position 0, to the list player along with the
     * tapped item, and closes this screen.
     */
    public void openPlayerItem(View view, PlayerItem item) {
        Navigator.playMusicList(this, musicList, 0, item);
        finish();
    }

    /**
     * The volume sheet covers 80% of the screen height, and its pack-up button only dismisses it.
     */
    protected void setupVolumeDialog() {
        volumeDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_sound_mix_volume, null, false);
        volumeDialog.setContentView(contentView);
        setupBottomDialog(volumeDialog, contentView, 0.8f);

        ImageView packUpButton = (ImageView) contentView.findViewById(R.id.btn_pack_up);
        packUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (volumeDialog != null && volumeDialog.isShowing()) {
                    volumeDialog.dismiss();
                }
            }
        });

        volumeRecyclerView = (RecyclerView) contentView.findViewById(R.id.sound_mix_volume_list);
        volumeRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        volumeRecyclerView.setLayoutManager(layoutManager);
        setupVolumeAdapter();
        volumeRecyclerView.setAdapter(volumeAdapter);
    }

    /**
     * A full-height sheet: a tab strip and a vertical list of sound categories that stay in sync
     * in both directions, plus a horizontal strip of the chosen sounds. Assigning
     * selectedDefaultView here is what refreshPlayerView needs.
     */
    protected void setupSelectorDialog() {
        selectorDialog = new Dialog(this, R.style.BottomDialog);
        selectorView = LayoutInflater.from(this).inflate(getSelectorLayoutId(), null, false);
        selectorDialog.setContentView(selectorView);
        setupBottomDialogHeight(selectorDialog, selectorView, ScreenUtils.getScreenHeight(bbase.getContext()));

        selectRecyclerView = (RecyclerView) selectorView.findViewById(R.id.select_rv);
        selectedRecyclerView = (RecyclerView) selectorView.findViewById(R.id.selected_rv);
        selectedDefaultView = (ImageView) selectorView.findViewById(R.id.selected_default);
        selectorPackUpButton = (ImageView) selectorView.findViewById(R.id.btn_pack_up);
        selectorPackUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectorDialog != null && selectorDialog.isShowing()) {
                    selectorDialog.dismiss();
                }
            }
        });

        // Runs after setupBottomDialogHeight, so it overrides that method's outside-tap cancel:
        // only the pack-up button or the toggle closes this sheet.
        selectorDialog.setCanceledOnTouchOutside(false);


        ViewPager viewPager = (ViewPager) selectorView.findViewById(R.id.vp_empty);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) selectorView.findViewById(R.id.typeTabLayout);
        // The pager's pages are empty views; they exist so SlidingTabLayout has one titled tab per
        // category, and tab position i maps to list position i.
        tabTitles = ProductUtils.getTabTitles();
        viewPager.setAdapter(new SoundMixPagerAdapter());
        slidingTabLayout.setViewPager(viewPager);
        highlightTab(slidingTabLayout, 0);
        slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Stops any fling first; otherwise the ongoing scroll would carry on past the
                // position jumped to.
                if (isListScrolling) {
                    selectRecyclerView.stopScroll();
                }
                LinearLayoutManager lm = (LinearLayoutManager) selectRecyclerView.getLayoutManager();
                lm.scrollToPositionWithOffset(position,0);
                highlightTab(slidingTabLayout, position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        selectRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        selectRecyclerView.setLayoutManager(layoutManager);
        footAdapter = new SoundSelectAdapter();
        View foot = View.inflate(this, R.layout.layout_recyclerview_footview, null);
        footAdapter.addFooterView(foot);
        // Checking a sound adds it unless eight are already chosen (size > 7 refuses the ninth).
        // The new state starts not playing at full volume, is posted as code 0, and is inserted at
        // the front so the newest sound leads the thumbnail strip. Unchecking goes through
        // removeBeanFromMix.
        footAdapter.setSubItemClick(new MusicSelectAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(MusicsBean item, int position, boolean isChecked) {
                if (isChecked) {
                    if (selectedBeans.size() > 7) {
                        Toast.makeText(SoundMixActivity.this, "Can only mix 8 sounds at most", Toast.LENGTH_SHORT).show();
                    } else {
                        MusicPlayState playerItem = new MusicPlayState();
                        playerItem.setMusic(item);
                        playerItem.setPlaying(false);
                        playerItem.setVolume(1.0f);
                        notifyPlayerChange(playerItem, 0);
                        selectedBeans.add(0, playerItem);
                        if (selectedBeans.size() > 0) {
                            selectedDefaultView.setVisibility(View.INVISIBLE);
                        } else {
                            selectedDefaultView.setVisibility(View.VISIBLE);
                        }
                        saveBeans(selectedBeans);
                        selectedAdapter.notifyItemInserted(0);
                        selectedAdapter.notifyDataSetChanged();
                    }
                } else {
                    removeBeanFromMix(item);
                }
            }
        });

        selectRecyclerView.setAdapter(footAdapter);
        // Fills the category list; the footer view added above stays after these items.
        footAdapter.replaceItems(ProductUtils.getSelectorItems());

        selectRecyclerView.setNestedScrollingEnabled(true);
        selectRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE; every other state counts as scrolling.
                if (newState ==0) {
                    isListScrolling = false;
                }else{
                    isListScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the tab in step with the list. Normally the first visible item picks the
                // tab, but once the last item (the footer) is visible, the item just before it is
                // used. Example: six categories plus the footer make 7 items, so when item 6 is
                // visible, tab 5 is highlighted. Positions at or past the tab count are ignored.
                int firstVisibility = 0;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager.findLastVisibleItemPosition() != (layoutManager.getItemCount() - 1)) {
                    firstVisibility = layoutManager.findFirstVisibleItemPosition();
                } else {
                    firstVisibility = layoutManager.findLastVisibleItemPosition() - 1;
                }
                if (firstVisibility < slidingTabLayout.getTabCount()) {
                    slidingTabLayout.setCurrentTab(firstVisibility, true);
                    highlightTab(slidingTabLayout, firstVisibility);
                }
            }
        });

        // However the sheet closes, the player toolbar comes back and pending downloads are
        // cleared.
        selectorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                findViewById(R.id.player_toolbar).setVisibility(View.VISIBLE);
                DownloadHelper.getInstance().clearDownloading();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(ContextHolder.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecyclerView.setLayoutManager(manager);//横向滚动条
        selectedAdapter = new ThumbAdapter(this, R.layout.sound_mix_create_single_layout, selectedBeans);
        selectedAdapter.replaceItems(selectedBeans);
        selectedRecyclerView.setAdapter(selectedAdapter);
        // Tapping a thumbnail removes that sound by position from the shared list, refreshes both
        // adapters, posts code 1 with a fresh state for the same music and runs saveBeans. The
        // category list is refreshed too, so the sound's check mark clears.
        selectedAdapter.setListener(new ThumbAdapter.ThumbClickListener() {
            @Override
            public void onItemClick(MusicsBean item, int position) {
                selectedBeans.remove(position);
                if (selectedBeans.size() > 0) {
                    selectedDefaultView.setVisibility(View.INVISIBLE);
                } else {
                    selectedDefaultView.setVisibility(View.VISIBLE);
                }
                volumeAdapter.notifyItemRemoved(position);
                volumeAdapter.notifyDataSetChanged();
                MusicPlayState playerItem = new MusicPlayState();
                playerItem.setMusic(item);
                playerItem.setPlaying(false);
                playerItem.setVolume(1.0f);
                notifyPlayerChange(playerItem, 1);
                saveBeans(selectedBeans);
                selectedAdapter.notifyItemRemoved(position);
                selectedAdapter.notifyDataSetChanged();
                footAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Finds the sound by id in PlayerStore's music list and removes the same index from
     * selectedBeans, so the two lists must stay in the same order; persistBeans pushes
     * selectedBeans into PlayerStore after each change. If the id is listed more than once, the
     * last match is used, and an unknown id changes nothing.
     */
    private void removeBeanFromMix(MusicsBean item) {
        if (item == null) {
            return;
        }
        List<MusicsBean> list = PlayerStore.getInstance().getCourseMusics();
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == item.getId()) {
                index = i;
            }
        }
        if (index == -1) {
            return;
        }
        selectedBeans.remove(index);
        MusicPlayState playerItem = new MusicPlayState();
        playerItem.setMusic(item);
        playerItem.setPlaying(false);
        playerItem.setVolume(1.0f);
        notifyPlayerChange(playerItem, 1);
        saveBeans(selectedBeans);

        if (selectedBeans.size() > 0) {
            selectedDefaultView.setVisibility(View.INVISIBLE);
        } else {
            selectedDefaultView.setVisibility(View.VISIBLE);
        }
        volumeAdapter.notifyItemRemoved(index);
        volumeAdapter.notifyDataSetChanged();
        selectedAdapter.notifyItemRemoved(index);
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches player-service events on the main thread. The flags are checked in a fixed order
     * and the first true one wins, so an event with several flags set is handled only as the
     * earliest of them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SoundMixItem event) {
        if (event.isFadeIn()) {
            showFirstLoading();
        } else if (event.isLoop()) {
            showLoadedState();
        } else if (event.isHidden()) {
            updateTimerText(event);
        } else if (event.isDownloaded()) {
            if (mClockTextView == null || mFavorButton == null) {
                return;
            }
            mClockTextView.setVisibility(View.VISIBLE);
            mMusicName.setVisibility(View.VISIBLE);
            // Before the timer runs, the clock shows the chosen duration, or 2,700,000 ms (45:00)
            // when none was set.
            mClockTextView.setText(StringUtils.formatDuration(musicDuration == 0 ? 2700000L : musicDuration));
            mFavorButton.setImageDrawable(getResources().getDrawable(R.drawable.play_play_icon));
        } else if (event.isAutoPlay()) {
            // While the large first-load view is up, the small auto-play spinner is not shown on
            // top of it.
            if (mFirstLoadingIcon != null && mFirstLoadingIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            showLoadingState();
        } else if (event.isFadeOut()) {
            if (mClockTextView == null || mFavorButton == null) {
                return;
            }
            mClockTextView.setVisibility(View.VISIBLE);
            mMusicName.setVisibility(View.VISIBLE);
            mFavorButton.setImageDrawable(getResources().getDrawable(R.drawable.play_play_icon));
            updateTimerText(event);
        } else if (event.isShuffle()) {
            showLoadedState();
            mClockTextView.setVisibility(View.VISIBLE);
            mMusicName.setVisibility(View.VISIBLE);
            // This event resets the clock to zero after finishing the loaded state.
            mClockTextView.setText("00:00");
        }
    }

    /**
     * Shows the remaining time as the event's end time minus one second. Example: an end time of
     * 61,000 ms is shown as 60,000 ms formatted by StringUtils. An end time of 0 is ignored, and
     * anything above 7,200,000 ms (two hours) shows "No Timer" instead of a countdown.
     */
    private void updateTimerText(SoundMixItem event) {
        if (event.getEndTime() == 0) {
            return;
        }
        long countTime = event.getStartTime() - event.getEndTime();
        long total = event.getStartTime();
        long remain = event.getEndTime() - 1000L;
        String text = StringUtils.formatDuration(remain);
        if (event.getEndTime() > 7200000L) {
            mClockTextView.setText("No Timer");
        } else {
            mClockTextView.setText(text);
        }
    }

    /**
     * Refreshes the ad icon once the user is VIP, and redraws the category list so its items
     * reflect the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TitledItem event) {
        if (VipStatus.isVip()) {
            updateAdVisibility();
        }
        if (footAdapter != null) {
            footAdapter.notifyDataSetChanged();
        }
    }

    // state: 0 item added, 1 item removed, 2 volume changed, 3/4 item play state toggled
    private void notifyPlayerChange(MusicPlayState item, int state) {
        // The change is wrapped in an ItemCount and posted on EventBus. A removal first re-checks
        // the play state of what is left, and an addition marks the mix as playing and shows the
        // pause icon before the event goes out.
        ItemCount count = new ItemCount();
        count.setItem(item);
        count.setCount(state);
        if (state == 1) {
            updatePlayStateFromItems();
        } else if (state == 0) {
            PreferenceStore.getInstance().putBoolean("IS_SOUNDMIX_PLAYING", true);
            mFavorButton.setImageDrawable(getResources().getDrawable(R.drawable.play_pause_btn));
        }
        EventBus.getDefault().post(count);
    }

    @Override
    protected void onDestroy() {
        // Tears down what this screen started: the bus subscription, the panning and ripple
        // animations, queued handler messages and the category adapter's click listener.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mPanningView != null) {
            mPanningView.stopPanning();
        }
        if (mRippleBackground != null) {
            mRippleBackground.stopRipple();
        }
        if (mRippleBackground2 != null) {
            mRippleBackground2.stopRipple();
        }
        handler.removeCallbacksAndMessages(null);
        if (footAdapter != null) {
            footAdapter.setMInorItemClick(null);
        }

        // The save tip is turned off once the player has been left, so it never appears on a later
        // visit.
        SettingsStore.setShouldShowMixSaveTip(false);
    }


    /**
     * The player toolbar is hidden while the selector sheet covers the screen and restored when it
     * closes.
     */
    private void toggleSelectorDialog() {
        if (selectorDialog != null) {
            if (selectorDialog.isShowing()) {
                findViewById(R.id.player_toolbar).setVisibility(View.VISIBLE);
                selectorDialog.dismiss();
            } else {
                selectorDialog.show();
                findViewById(R.id.player_toolbar).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_activity_sound_mix_player;
    }

    /**
     * Kept separate from getLayoutResId so a subclass can supply a different selector layout.
     */
    protected int getSelectorLayoutId() {
        return R.layout.dialog_sound_mix_player_selecter_layout;
    }

    @Override
    protected boolean shouldShowFloatingView() {
        return false;
    }

    @Override
    protected boolean isVideoBackground() {
        return true;
    }

    /**
     * persistBeans syncs the data; refreshPlayerView then switches between the empty and filled
     * layouts. Removal and addition paths call this, so an emptied list also pauses the service.
     */
    private void saveBeans(List<MusicPlayState> selectedBeans) {
        persistBeans(selectedBeans);
        refreshPlayerView();
    }

    /**
     * Pushes selectedBeans to the widget, the adapters and PlayerStore, then rebuilds currentMix
     * from PlayerStore's music list. An empty list sets currentMix to null, so collect and save
     * then have nothing to act on. For a new mix, the first non-empty list starts playback once
     * and an empty one pauses.
     */
    private void persistBeans(List<MusicPlayState> selectedBeans) {
        if (selectedBeans == null) return;
        mSoundMixLayout.setBeans(selectedBeans);
        notifyAdapters();
        PlayerStore.getInstance().setCourseItems(selectedBeans);
        if (selectedBeans.size() > 0) {
            if (currentMix != null) {
                currentMix.setResources_list(PlayerStore.getInstance().getCourseMusics());
            } else {
                // The first sound chosen without a mix creates a placeholder bean titled "Breeze
                // Mix".
                currentMix = new SoundMixBean();
                currentMix.setTitle("Breeze Mix");
                currentMix.setResources_list(PlayerStore.getInstance().getCourseMusics());
            }
        } else {
            currentMix = null;
        }
        PlayerStore.getInstance().setSoundMix(currentMix);
        if (selectedBeans.size() > 0) {
            if (isCreatingNewMix) {
                if (!hasAutoPlayed) {
                    startPlayback();
                    hasAutoPlayed = true;
                }
            }
        } else {
            if (isCreatingNewMix) {
                showPausedState();
            }
        }
    }

    /**
     * The volume and thumbnail adapters are rebuilt from the list, and the category list is only
     * redrawn so its check marks match the selection; null adapters before setup are skipped.
     */
    private void notifyAdapters() {
        if (volumeAdapter != null) {
            volumeAdapter.replaceItems(selectedBeans);
        }
        if (selectedAdapter != null) {
            selectedAdapter.replaceItems(selectedBeans);
        }
        if (footAdapter != null) {
            footAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Preloads every cover image and starts with a random one, then shows a fixed 300 × 272 dp
     * dialog with a name field. The keyboard is requested 200 ms after showing, once the dialog
     * window has focus.
     */
    private void showSaveMixDialog() {
        for (int i = 0; i < ProductUtils.COVER_PATHS.length; i++) {
            Glide.with(this).load(HttpUrlConstants.BASE_URL + ProductUtils.COVER_PATHS[i]).asBitmap().preload();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CircleDialog);
        View containerLayout = LayoutInflater.from(this).inflate(R.layout.dialog_sound_mix_save_layout, null);
        TextView closeView = (TextView) containerLayout.findViewById(R.id.dialog_close);
        ImageView cover = (ImageView) containerLayout.findViewById(R.id.cover);
        EditText editText = (EditText) containerLayout.findViewById(R.id.edit_mix);
        TextView changeText = (TextView) containerLayout.findViewById(R.id.change);
        Drawable leftDrawable = getResources().getDrawable(R.drawable.dialog_sound_mix_replace_icon);
        leftDrawable.setBounds(0, 0, AppInfo.dpToPx(this, 15), AppInfo.dpToPx(this, 15));
        changeText.setCompoundDrawables(leftDrawable, null, null, null);
        LinearLayout saveLayout = (LinearLayout) containerLayout.findViewById(R.id.btn_save_layout);
        coverUrl = HttpUrlConstants.BASE_URL + ProductUtils.COVER_PATHS[(int) (Math.random() * 10)];
        Glide.with(this).load(coverUrl).asBitmap().into(cover);

        AlertDialog saveDialog = builder.create();
        saveDialog.show();
        // The content is set on the window after show(), which replaces the builder's default
        // layout and lets the window size below apply to it.
        saveDialog.getWindow().setContentView(containerLayout);
        saveDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = saveDialog.getWindow().getAttributes();
        params.height = AppInfo.dpToPx(this, 272);
        params.width = AppInfo.dpToPx(this, 300);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        saveDialog.getWindow().setAttributes(params);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside this AlertDialog bring up the
        // soft keyboard.
        saveDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        containerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!isFinishing() && saveDialog.isShowing()) {
                    showKeyboard(editText);
                }

            }
        }, 200);

        changeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    // Picks another random cover each tap, and coverUrl keeps the latest pick for
                    // saving.
                    coverUrl = HttpUrlConstants.BASE_URL + ProductUtils.COVER_PATHS[(int) (Math.random() * 10)];
                    Glide.with(SoundMixActivity.this).load(coverUrl).asBitmap().into(cover);
                }

            }
        });


        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    saveDialog.dismiss();
                }

            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    // An empty name is refused with a toast and the dialog stays open.
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        Toast.makeText(SoundMixActivity.this, "Please Enter mix's name", Toast.LENGTH_SHORT).show();
                    } else {
                        // Builds a new bean from the current selection. Its pay type starts at
                        // 10000 and becomes 20000 if any selected sound has a pay type above
                        // 10000. The repository's returned id is stored on the bean so later
                        // collect taps find it, and other screens are told to refresh through
                        // PlaylistModelStub.
                        currentMix = new SoundMixBean();
                        currentMix.setPay_type(10000);
                        for (MusicsBean music : PlayerStore.getInstance().getCourseMusics()) {
                            if (music.getPay_type() > 10000) {
                                currentMix.setPay_type(20000);
                                break;
                            }
                        }
                        currentMix.setBanner_url(coverUrl);
                        currentMix.setTitle(editText.getText().toString());
                        currentMix.setInsert_time(System.currentTimeMillis());
                        currentMix.setCategory_type(0);
                        currentMix.setMusic_list_tojson(ProductUtils.toMusicListJson(PlayerStore.getInstance().getCourseMusics()));
                        long resultId = soundMixManager.addSoundMix(currentMix);
                        currentMix.setId((int) resultId);
                        if(mCollect!=null){
                            mCollect.setImageResource(R.drawable.sound_mix_collected);
                        }

                        saveDialog.dismiss();
                        EventBus.getDefault().post(new PlaylistModelStub());
                        // The hint's "Go" action opens the favorites screen, where the new mix is
                        // listed.
                        HintHelper.showActionHint(mPanningView, "Go", new HintHelper.OnActionListener() {
                            @Override
                            public void onAction() {
                                Navigator.openMyFavorites(SoundMixActivity.this);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A confirm dialog; removing deletes the mix from the repository, tells other screens to
     * refresh and switches the icon back to uncollected.
     */
    private void showRemoveFavoriteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remove_favor_hit);
        builder.setNegativeButton(R.string.favor_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.favor_remove, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (soundMixManager != null) {
                    soundMixManager.removeSoundMix(currentMix);
                    EventBus.getDefault().post(new PlaylistModelStub());
                    dialog.dismiss();
                    if (mCollect != null) {
                        mCollect.setImageResource(R.drawable.sound_mix_uncollected);
                    }
                    Toast.makeText(SoundMixActivity.this, R.string.remove_from_favor, Toast.LENGTH_SHORT).show();
                }

            }
        });

        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        if (!isFinishing()) {
            dialog.show();
            // Styling the buttons works only after show(), because getButton returns the buttons
            // once the dialog has been created.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.origin_price_color));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.color_666666));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        }
    }

    /**
     * Supplies one empty page per tab title; the pages carry no content and exist so the tab strip
     * can be driven by a ViewPager.
     */
    private class SoundMixPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layout = LayoutInflater.from(ContextHolder.getContext()).inflate(R.layout.vp_empty_content,null);
            container.addView(layout);
            return layout;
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

    /**
     * -1 means no tab has been styled yet.
     */
    private int currentTabIndex = -1;

    /**
     * Bolds the chosen tab title and sets the others to Roboto Light. While currentTabIndex is -1,
     * every title in the strip is restyled; otherwise only the new and the previous title change.
     * Repeating the current index does nothing.
     */
    private void highlightTab(SlidingTabLayout tabLayout, int index) {
        if (index == currentTabIndex) {
            return;
        }
        if (currentTabIndex == -1) {
            //Reset other tab to normal font.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                if (i == index) {
                    tabLayout.getTitleView(i).setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    tabLayout.getTitleView(i).setTypeface(TypefaceCache.getTypeface(ContextHolder.getContext(), "fonts/roboto_light.ttf"));
                }
            }
            return;
        }
        TextView tabTextView = tabLayout.getTitleView(index);
        if (tabTextView != null) {
            tabTextView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        tabTextView = tabLayout.getTitleView(currentTabIndex);
        if (tabTextView != null) {
            tabTextView.setTypeface(TypefaceCache.getTypeface(ContextHolder.getContext(), "fonts/roboto_light.ttf"));
        }
        currentTabIndex = index;
    }

    /**
     * Used by the save dialog's delayed runnable; a null field is ignored.
     */
    public void showKeyboard(EditText editText) {
        if (editText != null) {
            //设置可获得焦点
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            //请求获得焦点
            editText.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(editText, 0);
            }
        }
    }
}
