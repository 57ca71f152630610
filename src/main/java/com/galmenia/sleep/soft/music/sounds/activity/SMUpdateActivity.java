/*
 * Shows the upgrade prompt for a newer app version, using upgradeInfo inherited from the upgrade
 * guide base class. initViews writes the version into the subtitle and builds one row per
 * changelog entry inside the container. Each row holds a dot image followed by the entry text.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.func.upgrade.BaseUpgradeGuideActivity;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.utils.ScreenUtils;

public class SMUpdateActivity extends BaseUpgradeGuideActivity {

    private LinearLayout changelogContainer;
    private TextView titleView;
    private TextView subtitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no upgrade info there is nothing to show, so the screen finishes.
        if (upgradeInfo == null) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.sm_update_dialog;
    }

    @Override
    protected void initViews() {
        changelogContainer = (LinearLayout) findViewById(R.id.ll_changelog_container);
        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);

        // For a version name of "2.1", the subtitle reads "V2.1 was Found".
        subtitleView.setText("V" + upgradeInfo.getVersionName() + " " + "was Found");

        addChangelogItems();
    }

    private void addChangelogItems() {

        // A null or empty changelog adds no rows.
        if (!TextUtils.isEmpty(upgradeInfo.getChangelog())) {
            // Changelog entries are separated by '|'
            String[] changelogs = upgradeInfo.getChangelog().split("\\|");

            for (String changelog : changelogs) {
                LinearLayout linearLayout = new LinearLayout(this);

                ImageView imageView = new ImageView(this);
                TextView textView = new TextView(this);
                Drawable drawable = getResources().getDrawable(R.drawable.upgrade_dot);
                imageView.setImageDrawable(drawable);

                textView.setText(changelog);

                linearLayout.addView(imageView);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Leaves a 4dp gap between the dot and the entry text.
                layoutParams.leftMargin = ScreenUtils.dpToPx(this, 4f);
                linearLayout.addView(textView, layoutParams);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.LEFT;
                // Each row is left-aligned, indented 28dp and spaced 10dp below the one before it.
                params.leftMargin = ScreenUtils.dpToPx(this, 28f);
                params.topMargin = ScreenUtils.dpToPx(this, 10f);
                changelogContainer.addView(linearLayout, params);
            }
        }
    }

}
