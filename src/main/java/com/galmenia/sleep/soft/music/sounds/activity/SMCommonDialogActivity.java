/*
 * Shows a reminder dialog themed for work time or sleep time, chosen by the EXTRA_THEME string.
 * onCreate finishes at once, before any layout, when the theme is missing or empty. initViews sets
 * the background, text and button label for the theme and records a show event; close and play
 * each record their own event, play also starts background music through MusicServiceLauncher, and
 * both finish the activity. A non-empty theme other than the two constants keeps the layout
 * defaults and records no events, but both buttons still work.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.utils.MusicServiceLauncher;

public class SMCommonDialogActivity extends BBaseActivity {
    public static final String WORK_DIALOG = "SM_WORK_DIALOG";
    public static final String SLEEP_DIALOG = "SM_SLEEP_DIALOG";
    public static final String EXTRA_THEME = "SM_Common_Theme";
    private Context context;
    private WindowManager.LayoutParams windowParams;
    private View rootView;
    private ImageView closeButton;
    private LinearLayout headerLayout;
    private LinearLayout bodyLayout;
    private LinearLayout footerLayout;
    private Window window;
    private String label;
    /**
     * Set only from EXTRA_THEME; after onCreate passes its check it is non-null, so initViews and
     * the click handlers can call equals on it.
     */
    private String theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null)
            theme = getIntent().getStringExtra(EXTRA_THEME);
        if (TextUtils.isEmpty(theme)) {
            finish();
            return;
        }
        setContentView(R.layout.sm_notification_dialog);
        initViews();
    }

    private void initViews() {
        TextView content = findViewById(R.id.tv_dialog_content);
        LinearLayout background = findViewById(R.id.dialog_background);
        ImageView btnClose = findViewById(R.id.btn_close);
        TextView btnPlayNow = findViewById(R.id.tvPlayNow);
        LinearLayout btnPlay = findViewById(R.id.btnPlayNow);
        // Each theme branch swaps the background drawable, message and play-button label, keeping
        // the two themes visually separate within one layout.
        if (theme.equals(WORK_DIALOG)) {
            bbase.usage().record("popup_show_work");
            background.setBackground(getResources().getDrawable(R.drawable.sm_dialog_bg_work_time));
            content.setText(getResources().getString(R.string.sm_dialog_content_work_time));
            btnPlayNow.setText(getResources().getString(R.string.sm_dialog_btn_text_work_time));
        } else if (theme.equals(SLEEP_DIALOG)) {
            bbase.usage().record("popup_show_sleep");
            background.setBackground(getResources().getDrawable(R.drawable.sm_dialog_bg_sleep));
            content.setText(getResources().getString(R.string.sm_dialog_content_sleep_time));
            btnPlayNow.setText(getResources().getString(R.string.sm_dialog_btn_text_sleep_time));
        }
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (theme.equals(WORK_DIALOG)) {
                    bbase.usage().record("popup_close_work");
                } else if (theme.equals(SLEEP_DIALOG)) {
                    bbase.usage().record("popup_close_sleep");
                }
                finish();
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (theme.equals(WORK_DIALOG)) {
                    bbase.usage().record("popup_play_work");
                } else if (theme.equals(SLEEP_DIALOG)) {
                    bbase.usage().record("popup_play_sleep");
                }
                // "DIALOG_PLAY" is passed as the launch source; the dialog closes right after
                // starting playback.
                MusicServiceLauncher.playBgm(SMCommonDialogActivity.this, "DIALOG_PLAY");
                finish();
            }
        });
    }
}
