/*
 * Adapts the in-app message library's ICallback to this app by supplying the image base URL, the
 * banner and popup layouts, image loading and click handling. Banner items show the image at their
 * own index through Glide. A banner click records promo_popup_click with a source taken from the
 * static isMusicTabSource flag, then opens the URL in a web view. Popups show their first image,
 * open their first URL when tapped, and finish the hosting activity on that tap or on the close
 * view.
 */
package com.galmenia.sleep.soft.music.sounds.app;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.constants.AppConstants;
import com.gz.inappmsg.entity.BannerBean;
import com.gz.inappmsg.entity.PopupBean;
import com.gz.inappmsg.interfaces.ICallback;

import java.util.HashMap;
import java.util.Map;

public class BannerPopupCallback implements ICallback {
    /**
     * Static and shared by all instances; picks the source logged on banner clicks, music_tab when
     * true and new_home when false.
     */
    public static Boolean isMusicTabSource = true;
    /**
     * Set to true by each banner click; nothing in this class sets it back.
     */
    public static Boolean bannerClicked = false;
    @Override
    public String getBaseUrl() {
        return AppConstants.IMAGE_BASE_URL;
    }

    @Override
    public void onBannerItemLoad(View view, BannerBean bean, int index) {
        if (view == null || bean == null ) {
            return;
        }
        ImageView imageView = view.findViewById(R.id.image);
        if (imageView == null) {
            return;
        }
        // The index is checked against the list size, so a banner position beyond the image list
        // leaves the view unchanged instead of throwing.
        if (bean.getImageList() != null && bean.getImageList().size() > index) {
            Glide.with(view.getContext())
                    .load((String) bean.getImageList().get(index))
                    .asBitmap()
                    .placeholder(R.color.white_10)
                    .into(imageView);
        }
    }

    @Override
    public void onBannerItemClicked(int index, String url) {
        bannerClicked = true;
        Map map = new HashMap<String,String>();
        if (isMusicTabSource) {
            map.put("source", "music_tab");
        } else {
            map.put("source", "new_home");
        }

        bbase.usage().record("promo_popup_click", map);
        Navigator.openWebViewUrl(bbase.getContext(), url);
    }

    @Override
    public void onPopupLoad(Activity activity, View view, PopupBean bean) {
        if (view == null || bean == null ) {
            return;
        }
        ImageView imageView = view.findViewById(R.id.image);
        if (imageView == null) {
            return;
        }
        // Popups use only the first image in the list.
        if (bean.getImageList() != null && bean.getImageList().size() > 0) {
            Glide.with(view.getContext())
                    .load((String) bean.getImageList().get(0))
                    .asBitmap()
                    .into(imageView);
        }

        if (bean.getUrlList() != null && bean.getUrlList().size() > 0) {
            // The lambda captures bean and activity; the tap opens the URL, records the click with
            // source popup, then finishes the activity if one was given.
            imageView.setOnClickListener(v -> {
                Navigator.openWebViewUrl(bbase.getContext(), (String) bean.getUrlList().get(0));
                Map map = new HashMap<String,String>();
                map.put("source", "popup");
                bbase.usage().record("promo_popup_click", map);
                if (activity != null) {
                    activity.finish();
                }
            });
        }

        // If the layout has no close view, no close handler is set here.
        View closeView =  view.findViewById(R.id.close);
        if (closeView != null) {
            closeView.setOnClickListener(v -> {
                if (activity != null) {
                    activity.finish();
                }
            });
        }
    }

    @Override
    public int getBannerItemView() {
        return R.layout.item_business_banner_view;
    }

    @Override
    public int getPopupView() {
        return R.layout.fragment_business_dialog;
    }
}
