package com.daltedex.business.func.upgrade;

import android.os.Bundle;
import android.view.View;

import com.daltedex.business.R;
import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.utils.StoreLauncher;

/**
 * Base of the update prompt: upgradeInfo is the offer the Updater passed (null when started
 * without one, in which case no view is built). The layout's update button opens the app's store
 * page and its later button closes the prompt.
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
            findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreLauncher.openInStore(BaseUpgradeGuideActivity.this, getPackageName());
                    finish();
                }
            });
            findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public abstract int getLayoutId();

    protected abstract void initViews();
}
