package com.galmenia.sleep.soft.music.sounds.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.daltedex.business.base.BBaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the main tabs. The layout is inflated once and kept, so a tab the pager re-creates shows
 * the same view again; the views are bound and set up once, after the view is attached. Subclasses
 * name the layout and set up the views in either form: getLayoutId/initViews or
 * getLayout/initView. The tab is an EventBus subscriber from onCreate to onDestroy, so it must
 * declare at least one @Subscribe method.
 */
public abstract class LazyLoadFragment extends BBaseFragment {

    private View rootView;
    private Unbinder unbinder;
    private boolean viewsReady = false;

    public int getLayoutId() {
        return getLayout();
    }

    public int getLayout() {
        return 0;
    }

    public void initViews(@NotNull View inflated) {
        initView(inflated);
    }

    public void initView(@NotNull View view) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // A kept view may still sit in its old parent, which would refuse the new one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!viewsReady) {
            viewsReady = true;
            unbinder = ButterKnife.bind(this, view);
            initViews(view);
        }
    }

    /**
     * The view made in onCreateView; throws when asked for before it exists or after it is gone.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view yet or any more.");
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
