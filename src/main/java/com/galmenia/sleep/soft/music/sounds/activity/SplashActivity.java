/*
 * Shows a fullscreen splash with a scaling background image, then hands over to the main screen.
 * The base launch activity reports back through onLaunchSuccess or onLaunchFailed, and
 * shouldRequest is false for premium users, who leave when the animation ends instead. Each exit
 * goes through cancelCallbacks, which opens the main screen, detaches the animation listener and
 * finishes.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.daltedex.business.base.BBaseLaunchActivity;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.PremiumUtils;

import com.galmenia.sleep.soft.music.sounds.utils.StatusBarUtils;

public class SplashActivity extends BBaseLaunchActivity {

    public static long launchTimeMillis = 0;
    private Animation splashAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate, so the timestamp comes before the base class's own
        // setup.
        launchTimeMillis = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        Window window = getWindow();
        window.setFlags(1024, 1024);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(attrs);
        setContentView(R.layout.layout_activity_splash);
        StatusBarUtils.translucentStatusBar(getWindow());
        splashAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scale_show);
        splashAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
               // Non-premium users are not moved on here, and they wait for the launch result
               // instead.
               if (PremiumUtils.isPremium()){
                   cancelCallbacks();
               }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ((ImageView)(findViewById(R.id.background))).startAnimation(splashAnimation);
    }

    @Override
    public boolean shouldRequest() {
        return !PremiumUtils.isPremium();
    }

    @Override
    public void onLaunchSuccess() {
        cancelCallbacks();
    }

    @Override
    public void onLaunchFailed() {
        cancelCallbacks();
    }

    private void cancelCallbacks() {
        Navigator.openMain(this);
        // Clearing the listener keeps a later onAnimationEnd from opening the main screen a second
        // time after a launch callback has already left.
        if (splashAnimation != null) {
            splashAnimation.setAnimationListener(null);
        }
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
