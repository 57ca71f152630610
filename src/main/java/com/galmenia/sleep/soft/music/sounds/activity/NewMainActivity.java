/*
 * Hosts the main screen: a tab layout over a pager of music, course and me pages, with a home page
 * placed first when the A/B config turns on the new homepage. onCreate builds the tabs and
 * schedules a delayed promotional popup. For non-VIP users under a non-default resume-ad style, it
 * also listens to the foreground tracker so that a return to the app can show an ad. EventBus
 * events drive tab switches, the trial progress ring, the floating view and the onboarding flow.
 * That flow shows the premium guide, then the permission request, whose outcome advances a launch
 * counter that can force the premium page. onDestroy undoes the registrations and releases cached
 * ads.
 */
package com.galmenia.sleep.soft.music.sounds.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.daltedex.billing.client.listener.BillingListener;
import com.daltedex.billing.BillingManager;
import com.daltedex.billing.bean.SkuDetailBean;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;
import com.daltedex.business.func.apptracer.PageType;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.app.ForegroundTracker;
import com.galmenia.sleep.soft.music.sounds.app.ForegroundTracker.ForegroundListener;
import com.galmenia.sleep.soft.music.sounds.app.BannerPopupCallback;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.abt.PremiumGuideEnum;
import com.galmenia.sleep.soft.music.sounds.abt.ResumeAdStyleEnum;
import com.galmenia.sleep.soft.music.sounds.abt.TabStyleDivEnum;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel;
import com.galmenia.sleep.soft.music.sounds.bbase.AdResumeHelper;
import com.galmenia.sleep.soft.music.sounds.bbase.UsageCommon;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.AdsHelper;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.models.MusicTrackItem;
import com.galmenia.sleep.soft.music.sounds.models.TitledItem;
import com.galmenia.sleep.soft.music.sounds.models.ToggleSettings;
import com.galmenia.sleep.soft.music.sounds.fragment.CourseFragment;
import com.galmenia.sleep.soft.music.sounds.fragment.HomeFragment;
import com.galmenia.sleep.soft.music.sounds.fragment.MeFragment;
import com.galmenia.sleep.soft.music.sounds.fragment.MusicFragment;
import com.galmenia.sleep.soft.music.sounds.http.api.ResourceUploader;
import com.galmenia.sleep.soft.music.sounds.ui.NoScrollViewPager;
import com.galmenia.sleep.soft.music.sounds.utils.ProductUtils;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerStore;
import com.galmenia.sleep.soft.music.sounds.utils.GlobalSwitch;
import com.galmenia.sleep.soft.music.sounds.utils.SettingsStore;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;
import com.galmenia.sleep.soft.music.sounds.utils.MusicServiceLauncher;
import com.gz.gb.gbpermisson.GbPermission;
import com.gz.gb.gbpermisson.callback.PermissionAction;
import com.gz.inappmsg.InAppMsgManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own page-change listener, billing listener and foreground listener. The billing
 * callbacks and two of the pager callbacks have empty bodies.
 */
public class NewMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, BillingListener, ForegroundListener {
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    NoScrollViewPager mViewPager;

    /**
     * These four are set from onAttachFragment, not from initTabs, so they also point at fragments
     * that the FragmentManager restores after recreation.
     */
    private MusicFragment musicFragment;
    private CourseFragment courseFragment;
    private MeFragment meFragment;
    private HomeFragment homeFragment;

    /**
     * Passed as the type argument to requestPermissions from the String event handler.
     */
    public static final String TYPE_DEFAULT_KEY = "TYPE_DEFAULT";
    public static final String TYPE_CLICK_LIST_ITEM = "TYPE_CLICKLISTITEM";

    private List<Integer> tabIcons;
    private List<String> tabNames;
    private ArrayList<BBaseFragment> fragments = new ArrayList<>();
    private Handler handler;
    private Handler popupHandler;
    /**
     * Holds three entries, like phonePermissions, which matches the length check in
     * requestPermissions.
     */
    private String[] accountPermissions = new String[]{
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private String[] phonePermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private ResourceUploader requestManager;
    private ForegroundTracker resumeAdManager;
    /**
     * Counts returns to the foreground that pass the filters in onForeground. The spaced resume-ad
     * styles show an ad when this count is a multiple of 2 or 3.
     */
    private int resumeCounter = 0;
    /**
     * Built up front and replaced by initResumeAd and by onPurchaseEvent, so onForeground can call
     * it without a setup step.
     */
    private AdResumeHelper resumeAdHelper = new AdResumeHelper();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The update prompt is enabled for this screen and disabled again in onBackPressed.
        bbase.updater().setUpdateActivity(SMUpdateActivity.class);
        bbase.updater().setEnabled(true);
        // Registration comes before the rest of setup so the @Subscribe handlers below can receive
        // events while the activity lives; onDestroy unregisters.
        EventBus.getDefault().register(this);
        Navigator.openFreshmenChoose(this);

        // VIP users start the main service at once, and other users only when the config flag is
        // off. Otherwise it is started from onExitAdClosed or onExitAdSkipped.
        if (VipStatus.isVip()) {
            Navigator.startMainService(this);
        } else {
            if (!bbase.settings().getConfig().isEnabled()) {
                Navigator.startMainService(this);
            }
        }
        BillingManager.getInstance().addListener(this);
        com.galmenia.sleep.soft.music.sounds.utils.StatusBarUtils.translucentStatusBar(this);
        handler = new Handler();

        initTabs();
        // Queued 25 seconds ahead on the main looper; onDestroy clears it if the activity goes
        // first.
        scheduleInAppPopup();
        requestManager = new ResourceUploader();

        // The tracker is wired only for non-VIP users under a non-default style. onForeground
        // repeats both checks at each return.
        if (AbTestConfig.getInstance().getResumeAdStyle() != ResumeAdStyleEnum.DEFAULT && !VipStatus.isVip()) {
            resumeAdManager = ForegroundTracker.getInstance();
            initResumeAd();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared on the first pass, so the start cost is recorded once. For example,
        // a start time 1200 ms earlier records "1200".
        if (UsageCommon.sAppStartFlag) {
            UsageCommon.sAppStartFlag = false;
            String dur = String.valueOf(System.currentTimeMillis() - UsageCommon.sAppStartTime);
            bbase.usage().record("app_start_during_time", dur);
            bbase.log("** app start cost time : " + dur);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dropping every queued callback keeps the 25-second popup from running after the activity
        // is destroyed.
        if (popupHandler != null) {
            popupHandler.removeCallbacksAndMessages(null);
        }
        CoursePlayerActivity.resetVolumesIfStopped();
        BillingManager.getInstance().removeListener(this);
        AdsHelper.getIns().getExitAds().destroyCacheAds();
        AdsHelper.getIns().destroyHomeAds();
        // Pending resources are uploaded last, after the listeners and cached ads are released.
        requestManager.uploadResources();
    }

    /**
     * Builds parallel lists that must stay the same length: icons, labels and fragments. They hold
     * four entries (home, music, course, me) when the new homepage is shown and three otherwise.
     * The third label depends on the tab style. DEFAULT and TAB_NAME_COURSE share the course
     * label, and createTabView hides labels under DEFAULT anyway.
     */
    private void initTabs() {
        tabIcons = new ArrayList<>();
        tabNames = new ArrayList<>();
        if (AbTestConfig.getInstance().isNewHomepageShown()) {
            tabIcons.add(R.drawable.selector_tab_home);
            tabIcons.add(R.drawable.selector_tab_music);
            tabIcons.add(R.drawable.selector_tab_course);
            tabIcons.add(R.drawable.selector_tab_me);

            tabNames.add(getResources().getString(R.string.tab_name_home));
            tabNames.add(getResources().getString(R.string.tab_name_music));
            switch (AbTestConfig.getInstance().getTabStyle()) {
                case DEFAULT: {
                    tabNames.add(getResources().getString(R.string.tab_name_course));
                    break;
                }
                case TAB_NAME_COURSE: {
                    tabNames.add(getResources().getString(R.string.tab_name_course));
                    break;
                }
                case TAB_NAME_GUIDED: {
                    tabNames.add(getResources().getString(R.string.tab_name_guided));
                    break;
                }
                case TAB_NAME_GUIDED_RELAX: {
                    tabNames.add(getResources().getString(R.string.tab_name_guide_relax));
                    break;
                }
                case TAB_NAME_RELAX: {
                    tabNames.add(getResources().getString(R.string.tab_name_relax));
                    break;
                }
            }
            tabNames.add(getResources().getString(R.string.tab_name_me));
        } else {
            tabIcons.add(R.drawable.selector_tab_music);
            tabIcons.add(R.drawable.selector_tab_course);
            tabIcons.add(R.drawable.selector_tab_me);

            tabNames.add(getResources().getString(R.string.tab_name_music));
            switch (AbTestConfig.getInstance().getTabStyle()) {
                case DEFAULT: {
                    tabNames.add(getResources().getString(R.string.tab_name_course));
                    break;
                }
                case TAB_NAME_COURSE: {
                    tabNames.add(getResources().getString(R.string.tab_name_course));
                    break;
                }
                case TAB_NAME_GUIDED: {
                    tabNames.add(getResources().getString(R.string.tab_name_guided));
                    break;
                }
                case TAB_NAME_GUIDED_RELAX: {
                    tabNames.add(getResources().getString(R.string.tab_name_guide_relax));
                    break;
                }
                case TAB_NAME_RELAX: {
                    tabNames.add(getResources().getString(R.string.tab_name_relax));
                    break;
                }
            }
            tabNames.add(getResources().getString(R.string.tab_name_me));
        }

        // Adds one tab per icon.
        for (int i = 0; i < tabIcons.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab());
        }

        // The home fragment goes first so that its index matches the home icon at position 0.
        if (AbTestConfig.getInstance().isNewHomepageShown()) {
            fragments.add(new HomeFragment());
        }
        fragments.add(new MusicFragment());
        fragments.add(new CourseFragment());
        fragments.add(new MeFragment());
        mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

        // A limit of 3 keeps every other page alive beside the current one, since there are at
        // most four pages.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(this);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views are applied
        // after it.
        mTabLayout.setupWithViewPager(mViewPager);
        setupTabIcons();
    }

    private void setupTabIcons() {
        for (int i = 0; i < tabIcons.size(); i++) {
            mTabLayout.getTabAt(i).setCustomView(createTabView(i));
        }
    }

    /**
     * Inflated with no parent, then used as the tab's custom view. Labels are hidden under the
     * DEFAULT style. Otherwise a label is set only when the index is within range and its name is
     * non-null.
     */
    private View createTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_newmain_tab, null);
        ImageView tabIcon = (ImageView) view.findViewById(R.id.tabIcon);
        tabIcon.setImageResource(tabIcons.get(position));
        TextView tabName = (TextView) view.findViewById(R.id.tabName);
        if (AbTestConfig.getInstance().getTabStyle() == TabStyleDivEnum.DEFAULT) {
            tabName.setVisibility(View.GONE);
        } else {
            tabName.setVisibility(View.VISIBLE);
            if (tabNames != null && (position >= 0 && position < tabNames.size()) && tabNames.get(position) != null) {
                tabName.setText(tabNames.get(position));
            }
        }
        return view;
    }

    @Override
    public void onPageSelected(int position) {
        if (AbTestConfig.getInstance().isNewHomepageShown()) {
            if (position == 0) {
                bbase.usage().record("enter_home");
            } else if (position == 1) {
                bbase.usage().record("enter_music");
            } else if (position == 2) {
                bbase.usage().record("enter_guided_relaxation");
            } else if (position == 3) {
                bbase.usage().record("enter_me");
            }
        } else {
            if (position == 0) {
                bbase.usage().record("enter_music");
            } else if (position == 1) {
                bbase.usage().record("enter_guided_relaxation");
            } else if (position == 2) {
                bbase.usage().record("enter_me");
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof MusicFragment) {
            musicFragment = (MusicFragment) fragment;
        } else if (fragment instanceof CourseFragment) {
            courseFragment = (CourseFragment) fragment;
        } else if (fragment instanceof MeFragment) {
            meFragment = (MeFragment) fragment;
        } else if (fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        }
    }

    /**
     * Serves the shared fragments list by index. FragmentPagerAdapter asks getItem only for pages
     * the manager does not already hold.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles stay empty because each tab shows its own custom view from createTabView.
            return "";
        }
    }

    /**
     * Acts only when exactly three permissions are passed, as both arrays have. Granting and
     * denying both lead to checkForcePopup, so the launch count advances on either outcome.
     */
    private void requestPermissions(final String type, final VerticalModel model, final int color, final MusicsBean music, String... permissions) {
        if (permissions.length == 3) {
            GbPermission.with(this)
                    .permission(permissions)
                    .onDenied(new PermissionAction() {
                        @Override
                        public void onAction(List<String> permissions) {
                            checkForcePopup();
                        }

                    }).onGranted(new PermissionAction() {
                @Override
                public void onAction(List<String> permissions) {
                    checkForcePopup();
                }

            }).start();
        }
    }

    @Override
    public void onBackPressed() {
        // Turns off the update prompt before the activity leaves.
        bbase.updater().setEnabled(false);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public MusicsBean getSelectedMusic() {
        return selectedMusic;
    }

    public void setSelectedMusic(MusicsBean selectedMusic) {
        this.selectedMusic = selectedMusic;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseEvent(TitledItem item) {
        if (VipStatus.isVip() && AbTestConfig.getInstance().getResumeAdStyle() != ResumeAdStyleEnum.DEFAULT) {
            resumeAdHelper = new AdResumeHelper();
        }
    }

    @Override
    public boolean shouldShowAds() {
        return !VipStatus.isVip() || !GlobalSwitch.isEnabled();
    }

    @Override
    public void onPurchaseFinished(int responseCode, String message, boolean isPurchase) {
    }

    @Override
    public void onSkuDetailsLoaded(String msg, List<SkuDetailBean> products) {
    }

    @Override
    protected boolean shouldShowExitAd() {
        return !VipStatus.isVip() && !GlobalSwitch.isEnabled();
    }

    @Override
    protected AccountConfig.MaterialBean getExitMaterial() {
        return bbase.getAccountConfig().getMaterial().getExit();
    }

    /**
     * Both exit-ad outcomes start the main service, which is the path left when onCreate skipped
     * starting it.
     */
    @Override
    public void onExitAdClosed() {
        Navigator.startMainService(this);
    }

    @Override
    public void onExitAdSkipped() {
        Navigator.startMainService(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicTrackItem event) {
        if (event.isHidden()) {
            if (shouldShowFloatingView() && progressBar != null) {
                float progress = (float) (100D * (event.getStartTime() - event.getEndTime() + 1000) / event.getStartTime());
                progressBar.setProgressWithAnimation(progress);
            }
            if (AbTestConfig.getInstance().isAlwaysEnabled()) {
                // Pauses and opens the video ad page only for non-VIP users, on a track whose
                // product is locked and whose own id has not been unlocked.
                if (!VipStatus.isVip() && ProductUtils.isLocked(event.getMusic().getProduct_id()) && !ProductUtils.isUnlocked(event.getMusic().getId())) {
                    MusicServiceLauncher.pauseBgm(this);
                    // A locked premium track is paused before the trial-end dialog opens for a
                    // non-VIP user.
                    Navigator.openVideoAds(this, event.getMusic(), null, 2, null);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ToggleSettings settings) {
        if (settings.isEnabled() && shouldShowFloatingView() && !isFinishing()) {
            showFloatingView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String key) {
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "switch_tab_music":
                    if (mTabLayout != null && mTabLayout.getTabAt(1) != null && !mTabLayout.getTabAt(1).isSelected()) {
                        mTabLayout.getTabAt(1).select();
                    }
                    break;
                case "switch_tab_course":
                    if (mTabLayout != null && mTabLayout.getTabAt(2) != null && !mTabLayout.getTabAt(2).isSelected()) {
                        mTabLayout.getTabAt(2).select();
                    }
                    break;
                // Both onboarding outcomes share one path. The premium guide comes first when its
                // style is on and the stored flag asks for it; otherwise the flow goes straight to
                // the permission request.
                case "no_need_choose":
                case "choose_done":
                    if (AbTestConfig.getInstance().getPremiumGuide() != PremiumGuideEnum.DEFAULT) {
                        boolean showGuide = SettingsStore.getShowGuidePay();
                        if (showGuide) {
                            showPremiumGuide();
                        } else {
                            requestPermissions(TYPE_DEFAULT_KEY, null, 0, null, phonePermissions);
                        }
                    } else {
                        requestPermissions(TYPE_DEFAULT_KEY, null, 0, null, phonePermissions);
                    }
                    break;
                // Closing the guide continues to the permission request, the same end point as the
                // path without a guide.
                case "close_premium_guide":
                    requestPermissions(TYPE_DEFAULT_KEY, null, 0, null, phonePermissions);
                    break;
            }
        }
    }

    // Counts launches and forces the premium page on the third one.
    private void checkForcePopup() {
        // Counting happens only when isBetaDisabled() is true, autoplay is off and the user is not
        // VIP. The count is stored in SettingsStore, and the page opens on exactly 3, so a count
        // of 4 or more does nothing.
        if (AbTestConfig.getInstance().isBetaDisabled()
                && !PlayerStore.getInstance().isAutoPlay()
                && !VipStatus.isVip()) {
            SettingsStore.setTimeLaunch(SettingsStore.getTimeLaunch() + 1);
            if (SettingsStore.getTimeLaunch() == 3) {
                Navigator.openPremiumPurchase(this, "", SMPremiumPurchaseActivity.EntranceEnum.FORCEPOPUP);
            }
        }
    }

    /**
     * Runs once per onCreate. After 25 seconds the popup shows if the message manager allows it
     * and no banner was clicked, and the display is recorded with source "popup".
     */
    private void scheduleInAppPopup() {
        if (popupHandler == null) {
            popupHandler = new Handler(Looper.getMainLooper());
        }
        popupHandler.postDelayed(() -> {
            if (InAppMsgManager.getInstance().canShowPopup() && !BannerPopupCallback.bannerClicked) {
                InAppMsgManager.getInstance().showPopup();
                Map<String, String> tips = new HashMap<>();
                tips.put("source", "popup");
                bbase.usage().record("promo_popup_show", tips);
            }
        }, 25000);
    }

    /**
     * Registers this activity as the tracker's listener so that onForeground is called. The
     * tracker stays null unless onCreate set it.
     */
    private void initResumeAd() {
        resumeAdHelper = new AdResumeHelper();
        if (resumeAdManager != null) {
            resumeAdManager.setListener(this);
        }
    }

    @Override
    public void onForeground(Activity activity) {
        // Excluded activities, VIP users, the default style and an enabled global switch all
        // return before the counter moves, so only qualifying returns count.
        if (isExcludedActivity(activity) || VipStatus.isVip() || AbTestConfig.getInstance().getResumeAdStyle() == ResumeAdStyleEnum.DEFAULT
                || GlobalSwitch.isEnabled() ) {
            return;
        }

        // Shows the resume ad every time, every second or every third return to the app.
        resumeCounter++;
        // Under RESUME_SPAN_THREE, counts 1 and 2 show nothing, 3 shows an ad, then 6, 9 and so
        // on. RESUME_EVERY_TIME ignores the count.
        ResumeAdStyleEnum style = AbTestConfig.getInstance().getResumeAdStyle();
        switch (style) {
            case RESUME_EVERY_TIME:
                if (resumeAdHelper != null) {
                    resumeAdHelper.onStart(null);
                }
                break;
            case RESUME_SPAN_TWICE:
                if (resumeCounter % 2 == 0 && resumeAdHelper != null) {
                    resumeAdHelper.onStart(null);
                }
                break;
            case RESUME_SPAN_THREE:
                if (resumeCounter % 3 == 0 && resumeAdHelper != null) {
                    resumeAdHelper.onStart(null);
                }
                break;
        }
    }

    @Override
    public void onBackground(Activity activity) {
    }

    /**
     * A null activity is not excluded. Matches use the local class name (containing
     * SplashActivity, PermissionActivity or DialogActivity, or starting with "YW") or a page type
     * equal to hades.
     */
    private boolean isExcludedActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String simpleName = activity.getClass().getSimpleName();
        String type = PageType.getPageType(simpleName, PageType.activity);
        return activity.getLocalClassName().contains("SplashActivity")
                || activity.getLocalClassName().contains("PermissionActivity")
                || activity.getLocalClassName().contains("DialogActivity")
                || activity.getLocalClassName().startsWith("YW")
                || (PageType.hades.name().equals(type));
    }

    /**
     * Makes the guide one-shot per activity instance: it opens at most once even if the onboarding
     * events arrive again.
     */
    private boolean guideNotShown = true;

    /**
     * Rechecks VIP status, the guide style and the stored flag before opening the guide.
     */
    private void showPremiumGuide() {
        if (VipStatus.isVip()) {
            return;
        }
        if (guideNotShown) {
            guideNotShown = false;
            if (AbTestConfig.getInstance().getPremiumGuide() != PremiumGuideEnum.DEFAULT && SettingsStore.getShowGuidePay()) {
                Navigator.openPremiumGuideSelect(this);
            }
        }
    }
}
