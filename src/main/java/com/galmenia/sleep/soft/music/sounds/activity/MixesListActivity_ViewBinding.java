/*
 * Binds the MixesListActivity's layout to it: it assigns the tab layout, pager and no-network
 * panel fields, and wires three clickable views to the activity's single onViewClick handler. The
 * constructor does all lookups and must run after the layout is set. unbind() reverses every
 * assignment and listener so the views stop pointing back at the activity.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmenia.sleep.soft.music.sounds.R;
import com.flyco.tablayout.SlidingTabLayout;

public class MixesListActivity_ViewBinding implements Unbinder {
  private MixesListActivity target;

  private View backButtonView;

  private View createMixView;

  private View exploreView;

  @UiThread
  public MixesListActivity_ViewBinding(MixesListActivity target) {
    // Uses the window's decor view as the search root, so each id is looked up anywhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MixesListActivity_ViewBinding(final MixesListActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description only names the target in the error reported when a required view is
    // missing or has the wrong type.
    target.tabLayout_type = Utils.findRequiredViewAsType(source, R.id.typeTabLayout, "field 'tabLayout_type'", SlidingTabLayout.class);
    target.viewPager_mixes = Utils.findRequiredViewAsType(source, R.id.viewpager_mixes, "field 'viewPager_mixes'", ViewPager.class);
    target.rlWithoutNetwork = Utils.findRequiredViewAsType(source, R.id.rl_without_network, "field 'rlWithoutNetwork'", RelativeLayout.class);
    // The view is kept in a field so unbind() can later remove the listener it gets here.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClick'");
    backButtonView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not call the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The back, create-mix and refresh views all call the same method, so onViewClick must
        // tell them apart by view id.
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_create_mix, "method 'onViewClick'");
    createMixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_refresh, "method 'onViewClick'");
    exploreView = view;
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
    MixesListActivity target = this.target;
    // A second unbind() call fails here, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout_type = null;
    target.viewPager_mixes = null;
    target.rlWithoutNetwork = null;

    // The anonymous listeners capture the activity, so detaching them stops the views from keeping
    // it alive.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    createMixView.setOnClickListener(null);
    createMixView = null;
    exploreView.setOnClickListener(null);
    exploreView = null;
  }
}
