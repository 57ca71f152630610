package com.daltedex.business.func.upgrade;

import android.os.Bundle;

import com.daltedex.business.base.BBaseActivity;

/**
 * Base of the update prompt: upgradeInfo is the offer the Updater passed (null when started
 * without one, in which case no view is built).
 */
public abstract class BaseUpgradeGuideActivity extends BBaseActivity {
    public static final String EXTRA_UPGRADE_INFO = "upgrade_info";

    protected UpgradeInfo upgradeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        upgradeInfo = (UpgradeInfo) getIntent().getSerializableExtra(EXTRA_UPGRADE_INFO);
        if (upgradeInfo != null) {
            setContentView(getLayoutId());
            initViews();
        }
    }

    public abstract int getLayoutId();

    protected abstract void initViews();
}
