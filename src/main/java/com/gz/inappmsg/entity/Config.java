package com.gz.inappmsg.entity;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.utils.AppInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * The in-app message config, JSON with the field names of these beans, e.g.
 * {"language":["en"],"popup":{"imageList":[..],"timeList":[{"start":..,"end":..}],"urlList":[..],
 * "showTimes":[1],"tagList":[..]},"banner":{"showNum":2,...},"tab":{...},"mail":{...}}.
 */
public class Config {
    private List<String> language;
    private PopupBean popup;
    private BannerBean banner;
    private TabBean tab;
    private MailBean mail;

    /**
     * Null for empty or malformed text.
     */
    public static Config convert(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, Config.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * The asset's text, or null when it can't be read.
     */
    public static String loadConfigStringFromAssets(Context context, String path) {
        return AppInfo.readAsset(context, path);
    }

    public List<String> getLanguage() {
        return language;
    }

    public PopupBean getPopup() {
        return popup;
    }

    public BannerBean getBanner() {
        return banner;
    }

    public TabBean getTab() {
        return tab;
    }

    public MailBean getMail() {
        return mail;
    }
}
