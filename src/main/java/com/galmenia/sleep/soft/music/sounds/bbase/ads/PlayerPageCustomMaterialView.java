/*
 * Gives the mediation library a native-ad layout for the player page. The constructor inflates the
 * layout once, and each getter finds one child by a fixed id, returning null when the root is
 * missing or the layout has no such id. Only the title id is taken from com.compat.R; the rest
 * come from the app's R.
 */
package com.galmenia.sleep.soft.music.sounds.bbase.ads;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.compat.R;
import com.mobutils.android.mediation.api.ICustomMaterialView;

/**
 * Same view lookup as CustomMaterialView, for the player page.
 */
public class PlayerPageCustomMaterialView implements ICustomMaterialView {

    Context mContext;
    private int mLayoutId;
    private View mRootView;

    public PlayerPageCustomMaterialView(Context context, @LayoutRes int layoutId) {
        mContext = context;
        mLayoutId = layoutId;

        // No parent is given, so the root carries no container layout params until the library
        // attaches it; repeated getter calls search this same tree.
        mRootView = LayoutInflater.from(mContext).inflate(mLayoutId, null, false);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public float widthHeightRatio() {
        // A fixed square ratio of 1.0, whatever the layout.
        return 1.0f;
    }

    @Override
    public View getTitleView() {
        if (mRootView != null) {
            return mRootView.findViewById(R.id.title);
        }
        return null;
    }

    @Override
    public View getIconView() {
        if (mRootView != null) {
            return mRootView.findViewById(com.galmenia.sleep.soft.music.sounds.R.id.icon);
        }
        return null;
    }

    @Override
    public View getBannerView() {
        if (mRootView != null) {
            return mRootView.findViewById(com.galmenia.sleep.soft.music.sounds.R.id.banner);
        }
        return null;
    }

    @Override
    public View getDescriptionView() {
        if (mRootView != null) {
            return mRootView.findViewById(com.galmenia.sleep.soft.music.sounds.R.id.description);
        }
        return null;
    }

    @Override
    public View getCTAView() {
        if (mRootView != null) {
            return mRootView.findViewById(com.galmenia.sleep.soft.music.sounds.R.id.cta);
        }
        return null;
    }

    @Override
    public View getAdChoiceView() {
        if (mRootView != null) {
            return mRootView.findViewById(com.galmenia.sleep.soft.music.sounds.R.id.ad_choice);
        }
        return null;
    }

    @Override
    public View getAdTagView() {
        if (mRootView != null) {
            return mRootView.findViewById(com.galmenia.sleep.soft.music.sounds.R.id.ad_flag);
        }
        return null;
    }

    @Override
    public ImageView getOptOutView() {
        if (mRootView != null) {
            // Throws ClassCastException if the found view is not an ImageView.
            return (ImageView) mRootView.findViewById(com.galmenia.sleep.soft.music.sounds.R.id.opt_out_view);
        }
        return null;
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        if (mRootView != null) {
            // The same cast rule applies; a missing id returns null without error.
            return (ImageView) mRootView.findViewById(com.galmenia.sleep.soft.music.sounds.R.id.flurry_brand_logo);
        }
        return null;
    }
}
