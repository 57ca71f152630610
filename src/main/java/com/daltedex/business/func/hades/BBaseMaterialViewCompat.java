/*
 * A FrameLayout that hosts one mediation material. bindMaterial registers the caller's custom view
 * with the Hades SDK, fills its title, icon, media, description and call-to-action children from
 * the material, and attaches the registered view as this container's content. Each bind first
 * removes the previous content, so one container can be reused for successive materials.
 */
package com.daltedex.business.func.hades;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.R;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterialMediaView;

public class BBaseMaterialViewCompat extends FrameLayout {

    public BBaseMaterialViewCompat(Context context) {
        super(context);
    }

    public BBaseMaterialViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBaseMaterialViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void bindMaterial(ICustomMaterialView customMaterialView, IEmbeddedMaterial material) {
        // Binds with media style 0.
        bindMaterial(customMaterialView, material, 0);
    }

    /**
     * Does nothing when either argument is null. Any exception from the SDK or the views is
     * swallowed; because removeAllViews has already run, the container can be left empty or partly
     * filled.
     */
    public void bindMaterial(ICustomMaterialView customMaterialView, IEmbeddedMaterial material, int mediaStyle) {
        if (customMaterialView == null || material == null) {
            return;
        }

        try {
            removeAllViews();
            View bindView;
            // A ConfigurableMaterialView supplies its own registration config; any other view uses
            // the SDK's default registration.
            if (customMaterialView instanceof ConfigurableMaterialView) {
                bindView = HadesSdk.mediation.registerCustomMaterialView(customMaterialView, material,
                        ((ConfigurableMaterialView) customMaterialView).getRegisterConfig());
            } else {
                bindView = HadesSdk.mediation.registerCustomMaterialView(customMaterialView, material);
            }

            // Each child is filled only when it exists and has the expected widget type; otherwise
            // it is left untouched.
            if (customMaterialView.getTitleView() != null && customMaterialView.getTitleView() instanceof TextView) {
                ((TextView) customMaterialView.getTitleView()).setText(material.getTitle());
            }

            if (customMaterialView.getIconView() != null && customMaterialView.getIconView() instanceof ImageView) {
                if (material.hasIcon()) {
                    material.loadIcon((ImageView) customMaterialView.getIconView());
                } else {
                    customMaterialView.getIconView().setVisibility(GONE);
                }
            }

            // Each bind adds a new media view to the banner slot, stretched to the slot's width;
            // fit type 1 is passed through as given.
            if (customMaterialView.getBannerView() != null && customMaterialView.getBannerView() instanceof FrameLayout) {
                IMaterialMediaView materialMediaView = HadesSdk.mediation.createMaterialMediaView();
                materialMediaView.setMediaStyle(mediaStyle);
                materialMediaView.setEmbeddedMaterial(material);
                materialMediaView.setFitType(1);

                View view = materialMediaView.getView();
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((FrameLayout) customMaterialView.getBannerView()).addView(view);
            }

            if (customMaterialView.getDescriptionView() != null && customMaterialView.getDescriptionView() instanceof TextView) {
                if (!TextUtils.isEmpty(material.getDescription())) {
                    ((TextView) customMaterialView.getDescriptionView()).setText(material.getDescription());
                } else {
                    customMaterialView.getDescriptionView().setVisibility(GONE);
                }
            }

            // When the material has no action title, the CTA falls back to the open_connection
            // string resource.
            if (customMaterialView.getCTAView() != null && customMaterialView.getCTAView() instanceof TextView) {
                if (!TextUtils.isEmpty(material.getActionTitle())) {
                    ((TextView) customMaterialView.getCTAView()).setText(material.getActionTitle());
                } else {
                    ((TextView) customMaterialView.getCTAView()).setText(R.string.open_connection);
                }
            }

            // The view returned by registration is the one attached to this container; if it is
            // null, nothing is added and the container stays empty.
            if (bindView != null) {
                bindView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                addView(bindView);
            }
        } catch (Exception e) {
        }
    }
}
