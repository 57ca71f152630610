package com.galmenia.sleep.soft.music.sounds.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Zooms a page's picture out of the thumbnail that was tapped to open it: the thumbnail's place on
 * screen travels in the intent as a ZoomInfo.
 */
public class ZoomAnimationUtils {

    private static final long ZOOM_DURATION = 500;

    /**
     * The screen rectangle of the view the zoom starts from.
     */
    public static class ZoomInfo implements Parcelable {
        public int screenX;
        public int screenY;
        public int width;
        public int height;

        public ZoomInfo(int screenX, int screenY, int width, int height) {
            this.screenX = screenX;
            this.screenY = screenY;
            this.width = width;
            this.height = height;
        }

        protected ZoomInfo(Parcel in) {
            screenX = in.readInt();
            screenY = in.readInt();
            width = in.readInt();
            height = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(screenX);
            dest.writeInt(screenY);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ZoomInfo> CREATOR = new Creator<ZoomInfo>() {
            @Override
            public ZoomInfo createFromParcel(Parcel in) {
                return new ZoomInfo(in);
            }

            @Override
            public ZoomInfo[] newArray(int size) {
                return new ZoomInfo[size];
            }
        };
    }

    public static ZoomInfo getZoomInfo(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new ZoomInfo(location[0], location[1], view.getWidth(), view.getHeight());
    }

    /**
     * Grows target from the ZoomInfo rectangle to its own bounds. It waits for target's first
     * layout, since its size is needed. With no ZoomInfo the target is left as it is.
     */
    public static void startZoomIn(final ZoomInfo info, final View target, final Animator.AnimatorListener listener) {
        if (info == null || target == null) {
            return;
        }
        target.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                target.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                target.getLocationOnScreen(location);
                float scaleX = target.getWidth() == 0 ? 1f : (float) info.width / target.getWidth();
                float scaleY = target.getHeight() == 0 ? 1f : (float) info.height / target.getHeight();
                target.setPivotX(0);
                target.setPivotY(0);
                target.setScaleX(scaleX);
                target.setScaleY(scaleY);
                target.setTranslationX(info.screenX - location[0]);
                target.setTranslationY(info.screenY - location[1]);
                target.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0)
                        .setDuration(ZOOM_DURATION).setListener(listener).start();
                return true;
            }
        });
    }

    /**
     * Sets background on view and fades it in over duration ms after startDelay ms; 0 and 0 show
     * it at once.
     */
    public static void animateBackground(View view, Drawable background, long startDelay, long duration) {
        if (background != null) {
            background.setAlpha(0);
        }
        view.setBackground(background);
        ObjectAnimator fade = ObjectAnimator.ofInt(background, "alpha", 0, 255);
        fade.setStartDelay(startDelay);
        fade.setDuration(duration);
        fade.start();
    }
}
