/*
 * Renders an embedded ad material inside a view tree built in code rather than from layout
 * resources. setMaterial turns the template name into a BBaseTemplate, builds a fresh TemplateView
 * for it and passes that with the material to bindMaterial from the base class. TemplateView only
 * exposes its child views through the ICustomMaterialView getters and never fills them itself.
 */
package com.daltedex.business.func.hades;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMediation;

/**
 * Shows an embedded material in one of the BBaseTemplate layouts.
 */
public class BBaseHadesView extends BBaseMaterialViewCompat {

    public BBaseHadesView(Context context) {
        super(context);
    }

    public BBaseHadesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBaseHadesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * template is a BBaseTemplate name. Without a material or the mediation it came from, the view
     * keeps what it shows.
     */
    public void setMaterial(IEmbeddedMaterial material, String template, IMediation mediation) {
        // Both must be non-null; the mediation is checked but not otherwise used here.
        if (material == null || mediation == null) {
            return;
        }
        // Enum.valueOf needs the exact constant name: an unknown name throws
        // IllegalArgumentException and a null name throws NullPointerException, both escaping this
        // method.
        BBaseTemplate layout = BBaseTemplate.valueOf(template);
        // A new slot tree is built on every call, so nothing is reused between materials.
        bindMaterial(new TemplateView(getContext(), layout), material);
    }

    /**
     * The template's slots, built in code: full_bottom puts the media above a row of icon, texts
     * and action; feeds_banner_60 is that row alone, 60dp high.
     */
    private static final class TemplateView implements ICustomMaterialView {
        private final LinearLayout root;
        private final ImageView icon;
        private final TextView title;
        private final TextView description;
        private final TextView cta;
        private final FrameLayout banner;

        TemplateView(Context context, BBaseTemplate template) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // Only full_bottom gets a media slot, placed first so it sits above the row; for every
            // other template getBannerView returns null.
            if (template == BBaseTemplate.full_bottom) {
                banner = new FrameLayout(context);
                root.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                banner = null;
            }
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The row is fixed at 60dp high in every template.
            root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 60)));

            icon = new ImageView(context);
            row.addView(icon, new LinearLayout.LayoutParams(dp(context, 48), dp(context, 48)));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(context);
            title.setSingleLine(true);
            description = new TextView(context);
            description.setMaxLines(2);
            texts.addView(title);
            texts.addView(description);
            // Zero width with weight 1 lets the texts take the space left between the 48dp icon
            // and the wrap-content action.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            cta = new TextView(context);
            cta.setGravity(Gravity.CENTER);
            row.addView(cta, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Converts dp to pixels for the screen density and truncates; at density 2.75, 60dp gives
         * 165 px and 48dp gives 132 px.
         */
        private static int dp(Context context, int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }

        @Override
        public View getRootView() {
            return root;
        }

        /**
         * A fixed square ratio, reported whatever the template.
         */
        @Override
        public float widthHeightRatio() {
            return 1.0f;
        }

        @Override
        public View getTitleView() {
            return title;
        }

        @Override
        public View getIconView() {
            return icon;
        }

        @Override
        public View getBannerView() {
            return banner;
        }

        @Override
        public View getDescriptionView() {
            return description;
        }

        @Override
        public View getCTAView() {
            return cta;
        }

        /**
         * These templates have no ad-choice, ad tag, opt-out or brand logo slot, so these getters
         * return null.
         */
        @Override
        public View getAdChoiceView() {
            return null;
        }

        @Override
        public View getAdTagView() {
            return null;
        }

        @Override
        public ImageView getOptOutView() {
            return null;
        }

        @Override
        public ImageView getFlurryBrandLogo() {
            return null;
        }
    }
}
