package com.daltedex.business.func.material.exit;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.MediationBridge;
import com.mobutils.android.mediation.api.IPopupMaterial;

/**
 * The exit material: when the user leaves the main screen, the app's fragment covers the screen
 * while the exit popup is fetched, then the popup shows or the exit goes on without it.
 */
public class ExitMaterialManager {

    private static volatile ExitMaterialManager instance;

    private FragmentProvider fragmentProvider;

    /**
     * Gives the fragment shown while the exit material loads; each call builds a new one.
     */
    public interface FragmentProvider {
        Fragment getFragment();
    }

    /**
     * onClosed after the popup was shown and closed; onSkipped when no popup could be shown.
     */
    public interface ExitCallback {
        void onClosed();

        void onSkipped();
    }

    private ExitMaterialManager() {
    }

    public static ExitMaterialManager getInstance() {
        if (instance == null) {
            synchronized (ExitMaterialManager.class) {
                if (instance == null) {
                    instance = new ExitMaterialManager();
                }
            }
        }
        return instance;
    }

    public void setFragmentProvider(FragmentProvider provider) {
        this.fragmentProvider = provider;
    }

    public void show(final FragmentActivity activity, AccountConfig.MaterialBean material, final ExitCallback callback) {
        if (material == null || material.getDavinciId() == 0) {
            if (callback != null) {
                callback.onSkipped();
            }
            return;
        }
        final int davinciId = material.getDavinciId();
        final Fragment fragment = fragmentProvider != null ? fragmentProvider.getFragment() : null;
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commitAllowingStateLoss();
        }
        bbase.usage().trackShould(davinciId);
        bbase.getMediationBridge().showPopupMaterial(davinciId, new MediationBridge.PopupCallback() {
            @Override
            public void onLoaded(IPopupMaterial popup) {
                removeFragment(activity, fragment);
                popup.setOnMaterialClickListener(() -> bbase.usage().trackClicked(davinciId));
                popup.setOnMaterialCloseListener(() -> {
                    bbase.usage().trackClosed(davinciId);
                    if (callback != null) {
                        callback.onClosed();
                    }
                });
                bbase.usage().trackShown(davinciId);
                popup.showAsPopup();
            }

            @Override
            public void onUnavailable() {
                removeFragment(activity, fragment);
                if (callback != null) {
                    callback.onSkipped();
                }
            }
        });
    }

    private static void removeFragment(FragmentActivity activity, Fragment fragment) {
        if (fragment != null && !activity.isFinishing()) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
