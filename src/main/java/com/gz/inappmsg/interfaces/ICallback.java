package com.gz.inappmsg.interfaces;

import android.app.Activity;
import android.view.View;

import com.gz.inappmsg.entity.BannerBean;
import com.gz.inappmsg.entity.PopupBean;

/**
 * The host app's side of in-app messages: image base URL, item and popup layouts, and what an item
 * shows and does.
 */
public interface ICallback {
    String getBaseUrl();

    void onBannerItemLoad(View view, BannerBean bean, int index);

    void onBannerItemClicked(int index, String url);

    void onPopupLoad(Activity activity, View view, PopupBean bean);

    int getBannerItemView();

    int getPopupView();
}
