/*
 * Adapts ExitProgressFragment's companion to the exit material manager's FragmentProvider
 * interface. Each getFragment call asks the companion for a new instance and returns it cast to a
 * support Fragment.
 */
package com.galmenia.sleep.soft.music.sounds;

import android.support.v4.app.Fragment;

import com.daltedex.business.func.material.exit.ExitMaterialManager;
import com.galmenia.sleep.soft.music.sounds.fragment.ExitProgressFragment;

final class ExitFragmentFactory implements ExitMaterialManager.FragmentProvider {

    private final ExitProgressFragment.Companion provider;

    private ExitFragmentFactory(ExitProgressFragment.Companion provider) {
        this.provider = provider;
    }

    static ExitMaterialManager.FragmentProvider create(ExitProgressFragment.Companion provider) {
        return new ExitFragmentFactory(provider);
    }

    @Override public Fragment getFragment() {
        return (Fragment) provider.newInstance();
    }
}
