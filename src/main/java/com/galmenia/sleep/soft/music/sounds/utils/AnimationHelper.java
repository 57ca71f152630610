/*
 * Starts one-shot view animations (fades, scales, a bounce, an endless spin) on single views or
 * lists, and builds layout animation controllers that stagger a slide-and-fade across a
 * container's children. Each call makes a new animation object and configures it. All methods
 * except the two layout builders start it at once with View.startAnimation. The layout builders
 * return the controller for the caller to attach. These are view animations, so they change how a
 * view is drawn, not its alpha, scale or visibility properties.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

public class AnimationHelper {
    public static void fadeIn(final View view, int duration) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setFillAfter(true);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    public static void fadeInWithListener(final View view, int duration, Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    public static void fadeOut(final View view, int duration, Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        // Fill-after keeps the transparent end frame applied, so the view stays invisible on
        // screen while its visibility property is unchanged.
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Wraps the single view in a list and reuses scaleOutViews with no listener, so the caller
     * cannot observe the end of the 1200 ms shrink.
     */
    public static void scaleOut(View view) {
        List<View> list = new ArrayList<>();
        list.add(view);
        scaleOutViews(list, null);
    }

    public static void scaleOutViews(List<View> views, Animation.AnimationListener listener) {

        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5 puts the pivot at each view's center;
        // the view shrinks from full size to nothing on both axes.
        ScaleAnimation animation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        // With fill-after off, each view is drawn at full size again after 1200 ms, so any hiding
        // must be done in the listener.
        animation.setFillAfter(false);
        animation.setDuration(1200);
        animation.setAnimationListener(listener);
        // The same animation instance is started on every view; an empty list starts nothing.
        for (View view : views) {
            view.startAnimation(animation);
        }
    }

    public static void bounceIn(final View view, int duration, Animation.AnimationListener listener) {
        // Grows from 60% to full size around the center (type 1 is RELATIVE_TO_SELF), giving a
        // short pop rather than a scale from zero.
        ScaleAnimation animation = new ScaleAnimation(0.6f, 1f, 0.6f, 1f, 1, 0.5f, 1, 0.5f);
        animation.setFillAfter(false);
        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    public static LayoutAnimationController slideInLayout() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addAnimation(animation);

        // fromY 1.0 relative to self starts each child one of its own heights below its place and
        // ends at its place, with no horizontal move.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addAnimation(animation);

        // The delay is a fraction of the animation's duration: with the 500 ms set, each child
        // starts about 75 ms after the previous one, first to last.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.15f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    public static LayoutAnimationController slideOutLayout() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addAnimation(animation);

        // Moves each child from its place to one of its own heights lower while it fades out over
        // the same 1000 ms; the 0.15 delay then staggers children by about 150 ms.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f
        );
        animation.setDuration(1000);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.15f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    public static void scaleInViews(final List<View> views, Animation.AnimationListener listener) {

        ScaleAnimation animation = new ScaleAnimation(0.0F, 1F, 0.0F, 1F, 1, 0.5F, 1, 0.5F);
        animation.setFillAfter(false);
        animation.setDuration(1000);
        animation.setAnimationListener(listener);

        for (View view : views) {
            view.startAnimation(animation);
        }
    }

    public static void spin(final View view, int duration) {

        // Pivots at the view's center; the linear interpolator keeps the speed even so repeats
        // join without a pause, and INFINITE repeat keeps it turning until the view's animation is
        // cleared.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration); //设置动画持续时间
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setFillAfter(true);
        rotate.setRepeatCount(Animation.INFINITE);

        view.startAnimation(rotate);
    }
}
