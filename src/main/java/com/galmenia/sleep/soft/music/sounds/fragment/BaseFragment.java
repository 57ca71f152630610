/*
 * Base for fragments that inflate getLayoutId() once and run initViews, then initData, on that
 * first inflation only; every later onCreateView returns the same cached root view.
 */
package com.galmenia.sleep.soft.music.sounds.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews();
            initData();
        }

        // A View can have only one parent, so the cached root is detached from its previous
        // container before the framework attaches it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }


        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
    protected abstract void initData();
}
