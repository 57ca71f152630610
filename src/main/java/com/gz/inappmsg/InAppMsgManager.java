/*
 * Picks which in-app popup, banner, tab icon and mail link to show from a parsed configuration,
 * keeping only entries whose time window contains the current clock time. One shared instance
 * holds the context, callback and preference store set by init and the config set by initConfig,
 * and both must be called before the getters return anything. Popup display counts are kept per
 * tag in a private preference file: canShowPopup compares a configured limit with the stored
 * count, and showPopup raises it. The callback supplies the image base URL, the banner item views
 * and click handling.
 */
package com.gz.inappmsg;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.gz.inappmsg.activity.DialogActivity;
import com.gz.inappmsg.entity.BannerBean;
import com.gz.inappmsg.entity.Config;
import com.gz.inappmsg.entity.IconBean;
import com.gz.inappmsg.entity.PopupBean;
import com.gz.inappmsg.entity.TabBean;
import com.gz.inappmsg.entity.TimeBean;
import com.gz.inappmsg.interfaces.ICallback;
import com.gz.inappmsg.router.RouterHelper;

import java.util.Locale;

import vip.frendy.kbanner.KBBanner;

public class InAppMsgManager {
    private static String TAG = "InAppMsgManager";
    /**
     * Created lazily by getInstance and shared by every caller, including DialogActivity.
     */
    private static InAppMsgManager mManager;
    private Context mContext;
    private ICallback iCallback;
    private SharedPreferences mSPrefs;
    /**
     * Null until initConfig parses a config, and reset to null when the language check rejects it;
     * every getter treats null as nothing to show.
     */
    private Config mConfig;
    /**
     * The adapter and delegate set on this widget read iCallback when they run, not when they are
     * set, so a later init changes their behaviour.
     */
    private KBBanner mBanner;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static InAppMsgManager getInstance() {
        if (mManager == null) {
            mManager = new InAppMsgManager();
        }
        return mManager;
    }

    /**
     * Must run before showPopup, getDefaultConfigString and show counting, because the context is
     * used to open the private "inappmsg" preference file that stores per-tag display counts.
     */
    public void init(Context context, ICallback callback) {
        mContext = context;
        iCallback = callback;
        mSPrefs = mContext.getSharedPreferences("inappmsg", Context.MODE_PRIVATE);
    }

    /**
     * Drops the config when its language field does not contain the device language code, which is
     * a substring test. Example: language "en,zh" on a device reporting "zh" keeps the config,
     * while "fr" discards it so nothing shows. A null language field keeps the config for every
     * locale, and a config that fails to parse also leaves the field null.
     */
    public void initConfig(String configString) {
        mConfig = Config.convert(configString);
        if (mConfig != null && mConfig.getLanguage() != null
                && !mConfig.getLanguage().contains(Locale.getDefault().getLanguage())) {
            mConfig = null;
        }
    }

    /**
     * Reads a config string bundled in assets at the given path, which needs init to have set the
     * context.
     */
    public String getDefaultConfigString(String path) {
        return Config.loadConfigStringFromAssets(mContext, path);
    }

    public ICallback getCallback() {
        return iCallback;
    }

    /**
     * Returns how often a tag has been shown, or 0 if nothing was stored for it.
     */
    private int getShowTimes(String tag) {
        if (mSPrefs == null) {
            return Integer.MAX_VALUE; //preference not initialized, never show
        }

        return mSPrefs.getInt(tag, 0);
    }

    /**
     * apply writes to disk in the background, but the in-memory value changes at once, so the next
     * getShowTimes already sees the new count.
     */
    private void setShowTimes(String tag, int times) {
        if (mSPrefs == null) {
            //preference not initialized
            return;
        }
        mSPrefs.edit().putInt(tag, times).apply();
    }

    /**
     * Returns a new PopupBean holding only the first entry whose window contains now, so at most
     * one popup is chosen even when windows overlap. The image and time lists must be non-empty
     * and of equal length. Shorter url, show-times or tag lists fill in "", 0 and "INVALID".
     * Example: windows [expired, active, active] return the second entry.
     */
    public PopupBean getValidPopupData() {
        if (mConfig != null) {
            PopupBean bean = mConfig.getPopup();
            PopupBean data = new PopupBean();
            long current = System.currentTimeMillis();
            if (bean != null && bean.getImageList() != null && bean.getImageList().size() > 0
                    && bean.getTimeList() != null && bean.getTimeList().size() > 0
                    && bean.getImageList().size() == bean.getTimeList().size()) {
                for (int i = 0; i < bean.getTimeList().size(); i++) {
                    TimeBean timeBean = bean.getTimeList().get(i);
                    // Both bounds are exclusive: at exactly start or end the entry is skipped.
                    if (timeBean != null && bean.getImageList().get(i) != null
                            && current > timeBean.getStart() && current < timeBean.getEnd()) {
                        data.addTime(timeBean);
                        if (iCallback == null) {
                            data.addImage(bean.getImageList().get(i));
                        } else {
                            // The callback's base URL is prefixed to the stored image path by
                            // plain string concatenation.
                            data.addImage(iCallback.getBaseUrl() + bean.getImageList().get(i));
                        }

                        if (bean.getUrlList() != null && bean.getUrlList().size() > i
                                && bean.getUrlList().get(i) != null) {
                            data.addUrl(bean.getUrlList().get(i));
                        } else {
                            data.addUrl("");
                        }

                        if (bean.getShowTimes() != null && bean.getShowTimes().size() > i
                                && bean.getShowTimes().get(i) != null) {
                            data.addShowTimes(bean.getShowTimes().get(i));
                        } else {
                            data.addShowTimes(0);
                        }

                        if (bean.getTagList() != null && bean.getTagList().size() > i
                                && bean.getTagList().get(i) != null) {
                            data.addTag(bean.getTagList().get(i));
                        } else {
                            data.addTag("INVALID");
                        }

                        return data;
                    }
                }
                Log.e(TAG, "** popup - not valid data");
                return null;
            } else {
                Log.e(TAG, "** popup - images or times config error");
                return null;
            }
        } else {
            Log.e(TAG, "** popup - no config");
            return null;
        }
    }

    /**
     * True only when the chosen popup's limit exceeds the stored count for its tag. Example: limit
     * 2 with count 1 shows, while count 2 does not. A missing limit becomes 0 and never shows, and
     * an uninitialised store reports Integer.MAX_VALUE, which also fails. Entries without a tag
     * all share the "INVALID" counter.
     */
    public boolean canShowPopup() {
        PopupBean bean = getValidPopupData();
        if (bean != null && bean.getImageList() != null && bean.getImageList().size() > 0
                && bean.getTagList() != null && bean.getTagList().size() > 0
                && bean.getShowTimes() != null && bean.getShowTimes().size() > 0
                && bean.getShowTimes().get(0) > getShowTimes(bean.getTagList().get(0))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Launches the dialog activity, which fetches the popup data itself, and then counts the show
     * against the chosen tag. It does not consult canShowPopup.
     */
    public void showPopup() {
        RouterHelper.intentToDialog(mContext, DialogActivity.TYPE_COMMON);
        PopupBean bean = getValidPopupData();
        if (bean != null && bean.getTagList() != null && bean.getTagList().size() > 0
                && bean.getShowTimes() != null && bean.getShowTimes().size() > 0) {
            // Stores an incremented count. Example: with limit 3 the tag shows while the stored
            // count is 0, 1 or 2.
            setShowTimes(bean.getTagList().get(0), getShowTimes(bean.getTagList().get(0)) + 1);
        }
    }

    /**
     * Collects, in list order, up to showNum entries whose window contains now, and the result's
     * showNum records how many were taken. Returns null when there is no banner or its showNum is
     * 0 or less, or when the image and time lists are empty or unequal in length. When no entry is
     * active, it returns a bean with no images added. Example: showNum 2 with windows [active,
     * expired, active, active] keeps entries 0 and 2.
     */
    public BannerBean getValidBannerData() {
        if (mConfig != null) {
            BannerBean bean = mConfig.getBanner();
            if (bean != null && bean.getShowNum() > 0) {
                BannerBean data = new BannerBean();
                long current = System.currentTimeMillis();
                if (bean.getImageList() != null && bean.getImageList().size() > 0
                        && bean.getTimeList() != null && bean.getTimeList().size() > 0
                        && bean.getImageList().size() == bean.getTimeList().size()) {

                    int num = 0;
                    for (int i = 0; i < bean.getTimeList().size(); i++) {
                        TimeBean timeBean = bean.getTimeList().get(i);
                        if (timeBean != null && bean.getImageList().get(i) != null
                                && current > timeBean.getStart() && current < timeBean.getEnd() && num < bean.getShowNum()) {
                            num++;
                            data.setShowNum(num);
                            data.addTime(timeBean);
                            if (iCallback == null) {
                                data.addImage(bean.getImageList().get(i));
                            } else {
                                data.addImage(iCallback.getBaseUrl() + bean.getImageList().get(i));
                            }

                            if (bean.getUrlList() != null && bean.getUrlList().size() > i
                                    && bean.getUrlList().get(i) != null) {
                                data.addUrl(bean.getUrlList().get(i));
                            } else {
                                data.addUrl("");
                            }
                        }

                        // Stops scanning once the limit is reached instead of walking the rest of
                        // the list.
                        if (data.getShowNum() >= bean.getShowNum()) {
                            break;
                        }
                    }

                    return data;
                } else {
                    Log.e(TAG, "** banner - images or times config error");
                    return null;
                }
            } else {
                Log.e(TAG, "** banner - no banner config");
                return null;
            }
        } else {
            Log.e(TAG, "** banner - no config");
            return null;
        }
    }

    /**
     * True only when at least one active banner image was collected.
     */
    public boolean canShowBanner() {
        BannerBean bean = getValidBannerData();
        if (bean != null && bean.getShowNum() > 0 && bean.getImageList() != null && bean.getImageList().size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Binds the active banner entries to the given widget and returns whether anything was bound;
     * on false the container view, if one is given, is hidden. The callback renders each item from
     * the collected data and position, receives the clicked entry's url, and supplies the item
     * view. Without a callback the banner is hidden even though the adapter and delegate were
     * already set.
     */
    public boolean attachBanner(View bannerView, KBBanner banner) {
        mBanner = banner;
        final BannerBean datas = getValidBannerData();
        if (mBanner == null || datas == null || datas.getShowNum() <= 0
                || datas.getImageList() == null || datas.getImageList().size() <= 0) {
            if (bannerView != null) {
                bannerView.setVisibility(View.GONE);
            }
            return false;
        }

        mBanner.setAdapter(new KBBanner.Adapter<View, Object>() {
            @Override
            public void fillBannerItem(KBBanner banner, View itemView, Object model, int position) {
                if (itemView == null) {
                    return;
                }
                if (iCallback != null) {
                    iCallback.onBannerItemLoad(itemView, datas, position);
                }
            }
        });

        mBanner.setDelegate(new KBBanner.Delegate() {
            @Override
            public void onBannerItemClick(KBBanner banner, View itemView, Object model, int position) {
                // Clicks past the end of the url list are ignored; that list holds one value per
                // collected image, with "" where none was configured.
                if (datas.getUrlList() != null && datas.getUrlList().size() > position) {
                    if (iCallback != null) {
                        iCallback.onBannerItemClicked(position, datas.getUrlList().get(position));
                    }
                }
            }
        });

        // Auto-play is turned on only for two or more images.
        if (datas.getImageList().size() > 1) {
            mBanner.setAutoPlayAble(true);
        }

        if (iCallback != null) {
            mBanner.setData(iCallback.getBannerItemView(), datas.getImageList(), null, null);
        } else {
            if (bannerView != null) {
                bannerView.setVisibility(View.GONE);
            }
            return false;
        }

        return true;
    }

    /**
     * Clears the reference only; the adapter and delegate stay on the widget.
     */
    public void detachBanner() {
        mBanner = null;
    }

    /**
     * Unlike popup and banner, this keeps every entry whose window contains now. It passes the
     * base URL to each IconBean's convert instead of joining strings. Missing tab names become "",
     * so the tab, image and time lists stay the same length.
     */
    public TabBean getValidTabData() {
        if (mConfig != null) {
            TabBean bean = mConfig.getTab();
            TabBean data = new TabBean();
            long current = System.currentTimeMillis();
            if (bean != null && bean.getImageList() != null && bean.getImageList().size() > 0
                    && bean.getTimeList() != null && bean.getTimeList().size() > 0
                    && bean.getImageList().size() == bean.getTimeList().size()) {
                for (int i = 0; i < bean.getTimeList().size(); i++) {
                    TimeBean timeBean = bean.getTimeList().get(i);
                    if (timeBean != null && bean.getImageList().get(i) != null
                            && current > timeBean.getStart() && current < timeBean.getEnd()) {
                        data.addTime(timeBean);
                        if (iCallback == null) {
                            data.addImage(bean.getImageList().get(i));
                        } else {
                            data.addImage(bean.getImageList().get(i).convert(iCallback.getBaseUrl()));
                        }

                        if (bean.getTabList() != null && bean.getTabList().size() > i
                                && bean.getTabList().get(i) != null) {
                            data.addTab(bean.getTabList().get(i));
                        } else {
                            data.addTab("");
                        }
                    }
                }

                return data;
            } else {
                Log.e(TAG, "** tab - images or times config error");
                return null;
            }
        } else {
            Log.e(TAG, "** tab - no config");
            return null;
        }
    }

    /**
     * Returns the first active entry whose tab name equals itemTab. The length checks guard the
     * index-by-index copy, and the method returns null when no active entry matches.
     */
    public TabBean getValidTabData(String itemTab) {
        TabBean bean = getValidTabData();
        if (bean == null || bean.getTabList() == null || bean.getTabList().size() <= 0
                || bean.getImageList() == null || bean.getImageList().size() <= 0
                || bean.getTimeList() == null || bean.getTimeList().size() <= 0
                || bean.getImageList().size() != bean.getTimeList().size()
                || bean.getImageList().size() != bean.getTabList().size()) {
            return null;
        }

        TabBean data = new TabBean();

        for (int i = 0; i < bean.getTabList().size(); i++) {
            String name = bean.getTabList().get(i);
            if (name != null && TextUtils.equals(name, itemTab)) {
                data.addTime(bean.getTimeList().get(i));
                data.addTab(bean.getTabList().get(i));
                data.addImage(bean.getImageList().get(i));
                return data;
            }
        }

        Log.e(TAG, "** tab - not valid data : " + itemTab);
        return null;
    }

    /**
     * Returns the icon of the matching active tab entry, or null.
     */
    public IconBean getValidTabIcon(String itemTab) {
        TabBean bean = getValidTabData(itemTab);
        if (bean != null && bean.getImageList() != null && bean.getImageList().size() > 0
                && bean.getImageList().get(0) != null) {
            return bean.getImageList().get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the mail url only while its single window strictly contains now. "" means no mail,
     * whether outside the window or when the config, time or url is missing or empty.
     */
    public String getValidMailInfo() {
        if (mConfig == null || mConfig.getMail() == null
                || mConfig.getMail().getTime() == null || TextUtils.isEmpty(mConfig.getMail().getUrl())) {
            return "";
        }

        TimeBean bean = mConfig.getMail().getTime();
        long current = System.currentTimeMillis();
        if (current > bean.getStart() && current < bean.getEnd()) {
            return mConfig.getMail().getUrl();
        } else {
            return "";
        }
    }
}
