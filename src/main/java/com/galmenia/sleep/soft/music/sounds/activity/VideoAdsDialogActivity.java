/*
 * Shows a dialog-style screen that offers to unlock a music item by watching a rewarded video ad,
 * confirms the unlock, or reports that a trial ended and links to premium purchase. onCreate reads
 * the style, music item, entrance and music list from intent extras, then setupStyle wires the
 * views for that style. In the watch style a VideoAdManager preloads an ad. A tap either shows a
 * ready ad or waits for one under a 5-second timeout on the shared handler, and onState shows the
 * ad once it becomes ready. onReward stores the unlock time and switches to the unlocked style,
 * and onDestroy releases the manager and clears pending callbacks.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.manager.SharedPrefs;
import com.galmenia.sleep.soft.music.sounds.manager.admanager.VideoAdManager;
import com.galmenia.sleep.soft.music.sounds.models.MusicEntry;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VideoAdsDialogActivity extends BBaseActivity implements VideoAdManager.Listener{

    /**
     * setupStyle and onState match on the literal values 0, 1 and 2, so these numbers must stay in
     * step with those switches.
     */
    public static final int STYLE_WATCH_VIDEO = 0;
    public static final int STYLE_FEATURE_UNLOCKED = 1;
    public static final int STYLE_TRIAL_END = 2;

    private int style;
    private MusicsBean musicBean;
    private TextView closeView;
    private TextView detailView;
    private TextView titleView;
    private TextView actionView;
    private LinearLayout watchVideoButton;
    private ProgressBar loadingBar;
    private ArrayList<MusicsBean> musicList;
    // Last state reported by the ad manager; 0 means a video ad is ready to show
    private int adState = 2;
    private VideoAdManager adLoader;
    /**
     * Set when the user taps and no ad is ready yet; onState clears it before showing the ad, so
     * one tap shows at most one ad.
     */
    private boolean waitingForAd = false;
    /**
     * The default is overwritten in onCreate by the intent extra.
     */
    private SMPremiumPurchaseActivity.MusicEntranceEnum entrance = SMPremiumPurchaseActivity.MusicEntranceEnum.MUSIC;
    /**
     * Shared by the ad timeout; each removeCallbacksAndMessages(null) on it cancels any pending
     * timeout.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_ads);
        // A missing extra falls back to the watch-video style.
        style = getIntent().getIntExtra("style", STYLE_WATCH_VIDEO);
        musicBean = (MusicsBean) getIntent().getSerializableExtra("extra_music_bean");
        entrance = (SMPremiumPurchaseActivity.MusicEntranceEnum) getIntent().getSerializableExtra("/K_WHICH_MUSIC_ENTRANCE");
        musicList = (ArrayList) getIntent().getSerializableExtra("extra_music_list");
        // Every style reads the music title and onReward reads its id, so without it the screen
        // closes before any view is looked up or wired.
        if (musicBean == null) {
            finish();
            return;
        }
        closeView = (TextView) findViewById(R.id.dialog_close);
        detailView = (TextView) findViewById(R.id.dialog_detail);
        titleView = (TextView) findViewById(R.id.dialog_title);
        actionView = (TextView) findViewById(R.id.dialog_action);
        loadingBar = (ProgressBar) findViewById(R.id.dialog_watch_ad_loading);
        watchVideoButton = (LinearLayout) findViewById(R.id.btn_watch_video);
        setupStyle(style);
    }

    @Override
    public void onState(int state) {
        // Stored before the switch so that startWatchingAd and the timeout see the latest state.
        adState = state;
        switch (state) {
            case 0:
                // A ready ad is shown only if the user already tapped; otherwise the state is
                // remembered and the next tap shows the ad at once.
                if (waitingForAd) {
                    waitingForAd = false;
                    stopWatchingAd();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReward() {
        // The reward time is saved under the id as a string, for example id 42 gives key "42"
        // holding the current milliseconds.
        int id = musicBean.getId();
        long current = System.currentTimeMillis();
        SharedPrefs.getInstance().putLong2(Integer.toString(id), current);
        // Rewires the same views in place, replacing the watch button's listener with the
        // unlocked-style action.
        setupStyle(STYLE_FEATURE_UNLOCKED);
        Map<String, String> params = new HashMap<>();
        params.put("source", "after_popup");
        bbase.usage().record("watch_video_to_unlock_complete", params);
    }

    @Override
    public void onDismissed2() {
        // adLoader exists only after the watch style was set up, and here it starts loading the
        // next ad.
        if (adLoader != null) {
            adLoader.loadAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called from onCreate and again from onReward, and each call resets the close and button
     * listeners for the given style.
     */
    private void setupStyle(int style) {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        switch (style) {
            case 0:
                Map<String, String> map = new HashMap<>();
                map.put("source", "after_popup");
                bbase.usage().record("watch_video_to_unlock_entry", map);
                // The manager is created only for the watch style and starts loading right away,
                // so an ad may be ready before the first tap.
                adLoader = new VideoAdManager(this, this, 3217);
                adLoader.loadAd();
                titleView.setText(R.string.dialog_watch_to_unlock_action);
                actionView.setText(R.string.dialog_watch_to_unlock_action);
                // The prefix is 22 characters, so for the title "Rain" the text is 26 characters
                // long and the bold span covers 22 to 26, the title only.
                int start = "Watch video to unlock ".length();
                String title = musicBean.getTitle();
                int end = start + title.length();
                String tip = "Watch video to unlock " + title;
                Spannable span = new SpannableString(tip);
                span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                detailView.setText(span);
                watchVideoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<>();
                        map.put("source", "after_popup");
                        bbase.usage().record("watch_video_to_unlock_ck", map);
                        startWatchingAd();
                    }
                });
                break;
            case 1:
                titleView.setText(R.string.dialog_feature_unlock);
                actionView.setText(R.string.dialog_feature_unlock_action);
                String t = musicBean.getTitle();
                // The bold span covers characters 0 to the title length, leaving " unlocked for 2
                // hr" plain; the catch falls back to unstyled text.
                int length = t.length();
                try {
                    Spannable spanFeatrueUnlocked = new SpannableString(t + " unlocked for 2 hr");
                    spanFeatrueUnlocked.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    detailView.setText(spanFeatrueUnlocked);
                } catch (Exception e) {

                    detailView.setText(t + " unlocked for 2 hr");
                }
                watchVideoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A MUSIC entrance starts playback of the list at index 0, the list
                        // entrances post a MusicEntry on the default EventBus, and other entrances
                        // do nothing; the screen closes in every case.
                        switch (entrance) {
                            case MUSIC:
                                Navigator.playMusicList(VideoAdsDialogActivity.this, musicList, 0, musicBean);
                                break;
                            case HOTLIST:
                            case PLAYLIST:
                            case COURSELIST:
                            case FAVLIST:
                                MusicEntry entry = new MusicEntry();
                                entry.setMusic(musicBean);
                                entry.setEntrance(entrance);
                                EventBus.getDefault().post(entry);
                                break;
                            default:
                                break;
                        }
                        finish();
                    }
                });
                break;
            case 2:
                titleView.setText(R.string.dialog_trial_end);
                actionView.setText(R.string.dialog_trial_end_action);
                detailView.setText(R.string.dialog_trial_end_detail);
                // The trial-end button gets a different background and opens premium purchase with
                // no music item.
                watchVideoButton.setBackgroundResource(R.drawable.bg_new_premium_dialog_continue);
                watchVideoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Navigator.openPremiumPurchase(VideoAdsDialogActivity.this, null, SMPremiumPurchaseActivity.EntranceEnum.MUSIC);
                        finish();
                    }
                });
            default:
                break;
        }
    }

    /**
     * Runs 5000 ms after a tap that found no ready ad. If the ad is still not ready it restores
     * the button and tells the user to retry. waitingForAd stays set, so an ad that becomes ready
     * later is still shown.
     */
    Runnable adTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && adState != 0) {
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                }
                if (actionView != null) {
                    actionView.setText(R.string.dialog_watch_to_unlock_action);
                }
                Toast.makeText(VideoAdsDialogActivity.this, "Try again", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the manager and dropping the pending timeout keeps the runnable from touching
        // the screen after it is destroyed.
        if (adLoader != null) {
            adLoader.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void startWatchingAd() {
        // An already loaded ad is shown immediately, with no loading state.
        if (adState == 0) {
            stopWatchingAd();
            return;
        }

        // Otherwise a load is requested and the loading state is shown. Clearing the handler first
        // means repeated taps keep only one timeout pending, restarted from the latest tap.
        if (adLoader != null) {
            adLoader.loadAd();
        }
        waitingForAd = true;
        actionView.setText(R.string.dialog_watch_video_loading);
        loadingBar.setVisibility(View.VISIBLE);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            if (adTimeoutRunnable != null) {
                handler.postDelayed(adTimeoutRunnable, 5000);
            }
        }
    }

    private void stopWatchingAd() {
        // Does nothing when no manager exists; otherwise it shows the ad, resets the loading UI
        // and cancels the timeout.
        if (adLoader != null) {
            adLoader.showAd();
            loadingBar.setVisibility(View.GONE);
            actionView.setText(R.string.dialog_watch_to_unlock_action);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
