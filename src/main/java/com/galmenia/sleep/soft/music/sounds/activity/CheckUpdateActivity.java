/*
 * A plain background Thread calls AppUpdateUtils.fetchLatestVersion and hands the result to
 * showResult through runOnUiThread. showResult compares the returned entry's sort order with
 * AppUpdateUtils.getVersionCode. The update button stays hidden, with no click listener, unless
 * that comparison finds a newer version.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.bean.ImageInfo;
import com.galmenia.sleep.soft.music.sounds.utils.AppUpdateUtils;

/**
 * Shows the installed version (the "version" extra) and looks up the store's latest one off the
 * main thread. A newer version code shows that version and a button to its store page; otherwise,
 * or when the lookup fails, the installed version counts as the latest.
 */
public class CheckUpdateActivity extends BaseActivity {

    private TextView stateView;
    private View updateButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_check_update;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_current_version)).setText("V" + getIntent().getStringExtra("version"));
        stateView = findViewById(R.id.tv_update_state);
        updateButton = findViewById(R.id.btn_update);
        stateView.setText(R.string.check_update_checking);
        updateButton.setVisibility(View.GONE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageInfo latest;
                try {
                    latest = AppUpdateUtils.fetchLatestVersion(CheckUpdateActivity.this);
                } catch (NumberFormatException e) {
                    latest = null;
                }
                // A final copy is needed because the anonymous Runnable below can only capture
                // effectively final locals, and latest is assigned twice.
                final ImageInfo result = latest;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(result);
                    }
                });
            }
        }).start();
    }

    private void showResult(final ImageInfo latest) {
        // The thread may finish after the user has left the screen. A finishing activity skips
        // touching its views.
        if (isFinishing()) {
            return;
        }
        // A null entry and a null sort order both go to the up-to-date branch. Example: sort order
        // 12 against installed code 11 shows the update, while 11 against 11 does not.
        if (latest != null && latest.getSortOrder() != null && latest.getSortOrder() > AppUpdateUtils.getVersionCode(this)) {
            stateView.setText(getString(R.string.check_update_found, latest.getName()));
            updateButton.setVisibility(View.VISIBLE);
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the entry's URL with whatever app handles ACTION_VIEW for it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latest.getUrl().toString())));
                }
            });
        } else {
            stateView.setText(R.string.check_update_latest);
        }
    }
}
