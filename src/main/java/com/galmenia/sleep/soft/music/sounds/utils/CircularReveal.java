/*
 * Plays a full-window circular reveal overlay around a view. create returns a RevealBuilder, and
 * the caller may set the overlay image. start adds a CENTER_CROP ImageView over the decor view and
 * grows a circle from the view's centre to the farthest window corner. It then calls the listener
 * and overridePendingTransition, and one second later shrinks the circle and removes the overlay.
 * Below Lollipop, or if the animator cannot be built, start only calls the listener.
 */
package com.galmenia.sleep.soft.music.sounds.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CircularReveal {

    /**
     * While null, the getters fall back to 618 ms and the white color resource.
     */
    private static Long defaultDuration = null;
    private static Integer defaultColor = null;

    private static long getDefaultDuration() {
        return defaultDuration != null ? defaultDuration : 618;
    }

    private static int getDefaultColor() {
        return defaultColor != null ? defaultColor : android.R.color.white;
    }

    public interface RevealListener {
        void onRevealEnd();
    }

    public static CircularReveal.RevealBuilder create(Activity activity, View v) {
        return new CircularReveal.RevealBuilder(activity, v);
    }

    @SuppressLint("NewApi")
    public static class RevealBuilder {
        private Activity activity;
        private View view;
        private float startRadius = 0;
        private int imageResource = CircularReveal.getDefaultColor();
        /**
         * Null until start computes it. Once set it is kept, so a second start on the same builder
         * reuses it.
         */
        private Long duration;
        private RevealListener listener;
        private int enterAnim = android.R.anim.fade_in;
        private int exitAnim = android.R.anim.fade_out;

        public RevealBuilder(Activity activity, View v) {
            this.activity = activity;
            this.view = v;
        }

        public CircularReveal.RevealBuilder setImageResource(int imageResource) {
            this.imageResource = imageResource;
            return this;
        }

        /**
         * The listener must not be null, since notifyListener calls it without a check below
         * Lollipop, on failure and when the reveal ends.
         */
        public void start(RevealListener listener) {
            this.listener = listener;

            // Lollipop Only
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                notifyListener();
            } else {
                final int[] location = new int[2];
                // Window coordinates match the decor view that hosts the overlay, so cx, cy is the
                // view's centre in the overlay's space.
                view.getLocationInWindow(location);


                // 点击中心
                final int cx = location[0] + view.getWidth() / 2;
                final int cy = location[1] + view.getHeight() / 2;

                // 创建图层
                final ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(imageResource);

                final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                final int width = decorView.getWidth();
                final int height = decorView.getHeight();
                // The overlay takes the decor view's current size, so start needs a window that is
                // already laid out.
                decorView.addView(imageView, width, height);

                // 最大半径
                final int intPow = Math.max(cx, width - cx);
                final int intPow2 = Math.max(cy, height - cy);
                final int maxRadius = (int) (Math.sqrt(intPow * intPow + intPow2 * intPow2)) + 1;

                try {
                    final Animator animator =
                            ViewAnimationUtils.createCircularReveal(imageView, cx, cy, startRadius, maxRadius);
                    // Duration scales with the square root of the circle's share of the diagonal.
                    // With the numbers above, the diagonal is 2202+1 = 2203, so
                    // 618·sqrt(1844/2203) ≈ 565 ms.
                    int diagonal = (int) (Math.sqrt(width * width + height * height)) + 1;

                    if (duration == null) {
                        this.duration = (long) (CircularReveal.getDefaultDuration() * Math.sqrt(maxRadius * 1.0 / diagonal));
                    }
                    final long revealDuration = duration;
                    // The growing phase gets 90% of it, 508 ms for 565, while the shrink below
                    // uses the whole value.
                    animator.setDuration((long) (revealDuration * 0.9));
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            notifyListener();
                            // overridePendingTransition applies to a transition started or
                            // finished just before it, so the listener is the place to start or
                            // finish an activity.
                            activity.overridePendingTransition(enterAnim, exitAnim);
                            // The overlay stays fully drawn for 1000 ms, then shrinks from
                            // maxRadius back to startRadius around the same centre and is removed
                            // when that ends.
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Animator animator =
                                                ViewAnimationUtils.createCircularReveal(imageView, cx, cy, maxRadius, startRadius);
                                        animator.setDuration(revealDuration);
                                        animator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);

                                                try {
                                                    decorView.removeView(imageView);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        animator.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // reverse animation failed, just remove the overlay
                                        try {
                                            decorView.removeView(imageView);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                            }, 1000);
                        }
                    });
                    animator.start();
                } catch (Exception e) {
                    // If the reveal cannot be built, the listener is still called so the caller's
                    // next step runs.
                    e.printStackTrace();
                    notifyListener();
                }

            }
        }

        private void notifyListener() {
            listener.onRevealEnd();
        }
    }
}
