/*
 * Binds MyFavoritesActivity's tab layout and pager fields and routes back-button clicks to its
 * onViewClick method. The constructor assigns everything, and unbind() clears the fields and the
 * listener once.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmenia.sleep.soft.music.sounds.R;
import com.flyco.tablayout.SlidingTabLayout;

public class MyFavoritesActivity_ViewBinding implements Unbinder {
  private MyFavoritesActivity target;

  private View backButtonView;

  @UiThread
  public MyFavoritesActivity_ViewBinding(MyFavoritesActivity target) {
    // Searches the whole window's decor view for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFavoritesActivity_ViewBinding(final MyFavoritesActivity target, View source) {
    this.target = target;

    View view;
    target.tabLayout_type = Utils.findRequiredViewAsType(source, R.id.typeTabLayout, "field 'tabLayout_type'", SlidingTabLayout.class);
    target.viewPager_mixes = Utils.findRequiredViewAsType(source, R.id.viewpager_mixes, "field 'viewPager_mixes'", ViewPager.class);
    // The back view is kept so unbind() can detach its listener. The debouncing listener ignores
    // rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFavoritesActivity target = this.target;
    // Calling unbind() again after the first call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout_type = null;
    target.viewPager_mixes = null;

    // Removing the listener drops the captured reference to the activity held by the anonymous
    // class.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
