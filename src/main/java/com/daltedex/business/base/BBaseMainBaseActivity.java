package com.daltedex.business.base;

import com.daltedex.business.bbase;
import com.daltedex.business.func.material.exit.ExitMaterialManager;

/**
 * Base of the main screen: on back it offers the exit material (when the subclass allows it),
 * then lets the page close. Back presses while the exit material loads are ignored.
 */
public abstract class BBaseMainBaseActivity extends BBaseActivity {
    private boolean exiting;

    /**
     * Whether this page may show ads at all; a page for paying users answers no.
     */
    public boolean shouldShowAds() {
        return true;
    }

    protected boolean shouldShowExitAd() {
        return false;
    }

    protected AccountConfig.MaterialBean getExitMaterial() {
        return null;
    }

    public void onExitAdClosed() {
    }

    public void onExitAdSkipped() {
    }

    @Override
    public void onBackPressed() {
        if (exiting) {
            return;
        }
        if (!shouldShowExitAd()) {
            onExitAdSkipped();
            super.onBackPressed();
            return;
        }
        exiting = true;
        bbase.getMaterial().getExitMaterial().show(this, getExitMaterial(), new ExitMaterialManager.ExitCallback() {
            @Override
            public void onClosed() {
                exiting = false;
                onExitAdClosed();
                BBaseMainBaseActivity.super.onBackPressed();
            }

            @Override
            public void onSkipped() {
                exiting = false;
                onExitAdSkipped();
                BBaseMainBaseActivity.super.onBackPressed();
            }
        });
    }
}
