/*
 * Runs circular reveal animations, either showing or hiding a single View, or covering the window
 * with an image that grows from a tapped view and later shrinks away around an activity change.
 * The static show, hide and revealFromActivity methods only create builders; callers adjust them
 * with setters and then start them. Defaults from setDefaults are read when a builder is
 * constructed, so they reach only builders created afterwards. On API levels below 21 both
 * builders skip the animation and go straight to their end state and callback.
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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class RevealAnimations {

    public static final long DEFAULT_DURATION_MS = 618;
    public static final int DEFAULT_OFFSET = 0;
    /**
     * Null until setDefaults is called, which lets the getters below fall back to
     * DEFAULT_DURATION_MS or the white color resource.
     */
    private static Long defaultDuration;
    private static Long defaultActivityDuration;
    private static Integer defaultColor;

    private static long getDefaultDuration() {
        if (defaultDuration != null)
            return defaultDuration;
        return DEFAULT_DURATION_MS;
    }

    private static long getDefaultActivityDuration() {
        if (defaultActivityDuration != null)
            return defaultActivityDuration;
        return DEFAULT_DURATION_MS;
    }

    private static int getDefaultColor() {
        if (defaultColor != null)
            return defaultColor;
        // This is a resource id, not a color value; ActivityRevealBuilder passes it to
        // setImageResource for its overlay.
        return android.R.color.white;
    }

    /**
     * Display a View with a circular reveal animator.
     *
     * @param view The View to be displayed, using the object animator
     * @return A ViewRevealBuilder object. Use the .setXXX() methods to customize your animation, then .start() to launch the animation.
     */
    public static ViewRevealBuilder show(View view) {
        return new ViewRevealBuilder(view, true);
    }

    /**
     * Hide a View with a circular reveal animator.
     *
     * @param view The View to be hidden, using the object animator
     * @return A ViewRevealBuilder object. Use the .setXXX() methods to customize your animation, then .start() to launch the animation.
     */
    public static ViewRevealBuilder hide(View view) {
        return new ViewRevealBuilder(view, false);
    }

    /**
     * Launch a transition between two activities, using a reveal effect
     *
     * @param activity The current activity
     * @param view     The View that you click to launch this. The animation will appear from this.
     * @return A builer object
     */
    public static ActivityRevealBuilder revealFromActivity(Activity activity, View view) {
        return new ActivityRevealBuilder(activity, view);
    }

    /**
     * Set the app-wide default animations
     *
     * @param duration         Animation duration in milliseconds
     * @param activityDuration Animation duration in milliseconds for activities
     * @param color            Image resource for activity animations
     */
    public static void setDefaults(long duration, long activityDuration, int color) {
        defaultDuration = duration;
        defaultActivityDuration = activityDuration;
        defaultColor = color;
    }

    public interface RevealCallback {
        void onRevealEnd();
    }

    @SuppressLint("NewApi")
    public static class ViewRevealBuilder {
        private long duration;
        /**
         * Null means not chosen yet: the constructor fixes the showing start or the hiding end at
         * 0, and startReveal fills the other side from the view's size.
         */
        private Float startRadius, endRadius;
        private View view;
        private View target;
        private RevealCallback callback;
        private boolean show;

        public ViewRevealBuilder(View view, boolean show) {
            duration = getDefaultDuration();
            this.view = view;
            this.show = show;
            if (show) {
                startRadius = 0f;
            } else {
                endRadius = 0f;
            }
        }

        public ViewRevealBuilder setTarget(View target) {
            this.target = target;
            return this;
        }

        public ViewRevealBuilder setStartRadius(float startRadius) {
            this.startRadius = startRadius;
            return this;
        }

        public ViewRevealBuilder setEndRadius(float endRadius) {
            this.endRadius = endRadius;
            return this;
        }

        public ViewRevealBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        @Deprecated
        public ViewRevealBuilder setCallback(RevealCallback callback) {
            this.callback = callback;
            return this;
        }

        public void start() {
            startReveal(null);
        }

        /**
         * The given callback replaces any stored one and runs after the view reaches its final
         * visibility, also when the animation is skipped or fails.
         */
        public void startReveal(RevealCallback revealCallback) {
            this.callback = revealCallback;
            if (Build.VERSION.SDK_INT < 21) {
                finishReveal();
                return;
            }
            int cx, cy;
            int radius;
            int[] location;
            int width, height;
            int diffX, diffY;
            // With a target, the circle is centred on the target's middle, clamped into the view's
            // window bounds and made relative to the view, and the radius reaches the view's
            // farthest corner plus 1. E.g. a 200 by 100 view at window (0, 0) with a target centre
            // at (50, 30) gives diffX 150, diffY 70 and sqrt(22500 + 4900) truncated to 165, plus
            // 1 is 166.
            if (target != null) {
                location = new int[2];
                target.getLocationInWindow(location);
                cx = location[0] + target.getWidth() / 2;
                cy = location[1] + target.getHeight() / 2;

                location = new int[2];
                view.getLocationInWindow(location);
                int viewPositionX = location[0];
                int viewPositionY = location[1];

                cx = Math.max(viewPositionX, cx);
                cx = Math.min(viewPositionX + view.getWidth(), cx);

                cy = Math.max(viewPositionY, cy);
                cy = Math.min(viewPositionY + view.getHeight(), cy);

                width = view.getWidth();
                height = view.getHeight();

                cx = cx - viewPositionX;
                cy = cy - viewPositionY;

                diffX = Math.max(cx, width - cx);
                diffY = Math.max(cy, height - cy);

                radius = (int) Math.sqrt(diffX * diffX + diffY * diffY) + 1;
            } else {
                // Without a target the circle starts at the view's centre and the radius is the
                // full diagonal plus 1, e.g. 224 for a 200 by 100 view.
                cx = view.getWidth() / 2;
                cy = view.getHeight() / 2;

                width = view.getWidth();
                height = view.getHeight();

                radius = (int) Math.sqrt(width * width + height * height) + 1;
            }
            // A radius given through setStartRadius or setEndRadius wins; only a still-null side
            // takes the computed radius, and that value stays in the field for later starts of
            // this builder.
            if(show) {
                if (endRadius == null)
                    endRadius = radius + 0f;
            } else {
                if (startRadius == null)
                    startRadius = radius + 0f;
            }
            try {
                Animator reveal = ViewAnimationUtils.createCircularReveal(view, cx, cy, startRadius, endRadius);
                // Made visible before the animation so a hiding reveal can be seen shrinking;
                // finishReveal then sets the final visibility.
                view.setVisibility(View.VISIBLE);
                reveal.setDuration(duration);
                reveal.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        finishReveal();
                    }
                });
                reveal.start();
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
                finishReveal();
            }
        }

        private void finishReveal() {
            if (show)
                view.setVisibility(View.VISIBLE);
            else view.setVisibility(View.INVISIBLE);
            if (callback != null)
                callback.onRevealEnd();
        }
    }

    @SuppressLint("NewApi")
    public static class ActivityRevealBuilder {
        private RevealCallback callback;
        /**
         * Null until setDuration or the first start, which then derives a value from the tap
         * position and keeps it.
         */
        private Long duration;
        private float startRadius;
        private Activity activity;
        private View view;
        private int imageResId;
        private int exitAnim, enterAnim;

        public ActivityRevealBuilder(Activity activity, View view) {
            startRadius = 0F;
            // The overlay shows the default color resource unless setImageResource supplies
            // another image.
            imageResId = getDefaultColor();
            this.enterAnim = android.R.anim.fade_in;
            this.exitAnim = android.R.anim.fade_out;
            this.activity = activity;
            this.view = view;
        }

        public ActivityRevealBuilder setStartRadius(float startRadius) {
            this.startRadius = startRadius;
            return this;
        }

        public ActivityRevealBuilder setImageResource(int imageResId) {
            this.imageResId = imageResId;
            return this;
        }


        public ActivityRevealBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public ActivityRevealBuilder setTransitionAnimations(int enterAnim, int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            return this;
        }

        /**
         * The callback must not be null, since notifyCallback calls it without a check. It runs
         * once the overlay fully covers the window, or at once on older API levels or when the
         * opening animation fails.
         */
        public void start(RevealCallback callback) {
            this.callback = callback;
            if (Build.VERSION.SDK_INT < 21) {
                notifyCallback();
                return;
            }

            // view center location:
            int[] location = new int[2];
            view.getLocationInWindow(location);
            final int cx = location[0] + view.getWidth() / 2;
            final int cy = location[1] + view.getHeight() / 2;
            // Add a view to the main app window:
            final ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(imageResId);
            // The overlay is added to the decor view at the decor's current size, and the tapped
            // view's window location serves directly as the circle's centre inside it.
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // note here we could use other parent views if the window may not cover the whole screen
            final int width = decorView.getWidth();
            final int height = decorView.getHeight();
            decorView.addView(imageView, width, height);

            // determine the biggest necessary radius:
            final int diffX = Math.max(cx, width - cx);
            final int diffY = Math.max(cy, height - cy);
            // The radius reaches the window corner farthest from the tap point, plus 1.
            final int maxRadius = (int) Math.sqrt(diffX * diffX + diffY * diffY) + 1;

            try {
                // create circular animator and start:
                Animator animator =
                        ViewAnimationUtils.createCircularReveal(imageView, cx, cy, startRadius, maxRadius);

                int previousWindowsDiffX, previousWindowsDiffY, previousBiggestRadius;
                previousWindowsDiffX = width;
                previousWindowsDiffY = height;
                previousBiggestRadius = (int) Math.sqrt(previousWindowsDiffX * previousWindowsDiffX + previousWindowsDiffY * previousWindowsDiffY) + 1;
                // Scales the default by the square root of this radius over the full window
                // diagonal, so taps near the middle animate faster. E.g. a tap at the centre of a
                // 1080 by 1920 window gives maxRadius 1102 and diagonal 2203, a factor of about
                // 0.707, so 618 ms becomes 437 ms and the opening runs for 393 ms.
                if (duration == null) {
                    duration = (long) (getDefaultActivityDuration() * Math.sqrt(1d * maxRadius / previousBiggestRadius));
                }

                final long finalDuration = duration;
                //make open-animation faster
                animator.setDuration((long) (finalDuration * 0.9));
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // overridePendingTransition only affects a startActivity or finish call
                        // made just before it, which here means one made inside the callback.
                        notifyCallback();
                        // override default transition:
                        activity.overridePendingTransition(enterAnim, exitAnim);


                        // One second after the switch, the overlay shrinks from maxRadius back to
                        // startRadius over the full duration and is then removed from the decor
                        // view; if that animation cannot run, the overlay is removed at once.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // close reveal
                                    Animator animator1 =
                                            ViewAnimationUtils.createCircularReveal(imageView, cx, cy, maxRadius, startRadius);
                                    animator1.setDuration(finalDuration);
                                    animator1.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            try {
                                                decorView.removeView(imageView);
                                            } catch (Exception ex) {
                                                ThrowableExtension.printStackTrace(ex);
                                            }
                                        }
                                    });
                                    animator1.start();
                                } catch (Exception ex) {
                                    ThrowableExtension.printStackTrace(ex);
                                    try {
                                        decorView.removeView(imageView);
                                    } catch (Exception ex2) {
                                        ThrowableExtension.printStackTrace(ex2);
                                    }
                                }
                            }
                        }, 1000);
                    }
                });
                animator.start();

            } catch (Exception ex) {
                // If the opening animation cannot be created or started, the callback still runs
                // so the caller can go on.
                ThrowableExtension.printStackTrace(ex);
                notifyCallback();
            }
        }

        private void notifyCallback() {
            callback.onRevealEnd();
        }
    }
}
