/*
 * The music tab screen: it checks network and activation, asks the billing service which purchases
 * exist to set the VIP flag, and fills its lists from a top-music request and a sample sound
 * request, showing a cached sample.json first when one exists. Both request callbacks and the
 * cache loader funnel into populateContent, which reads the shared fields mPlayerList, mTopList,
 * mBannerMusics and mFunDataMap to build the tabbed section list, the top-music grid and the four
 * banner shortcuts. Purchase changes arrive as TitledItem events, and onPurchaseEvent rebuilds the
 * adapter and toggles the ad and premium views to match the new VIP state. initViews wires
 * listeners and static views, while onStart calls loadData each time the fragment starts.
 */
package com.galmenia.sleep.soft.music.sounds.fragment;

import android.Manifest;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.daltedex.billing.BillingManager;
import com.daltedex.billing.bean.PurchaseBean;
import com.daltedex.billing.callback.QueryListener;
import com.daltedex.billing.core.PurchaseUtils;
import com.daltedex.billing.core.listener.PurchaseListener;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.noah.activation.ActivationGate;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.app.BannerPopupCallback;
import com.galmenia.sleep.soft.music.sounds.abt.AbTestConfig;
import com.galmenia.sleep.soft.music.sounds.abt.MusicTabShowPremiumEntranceDivEnum;
import com.galmenia.sleep.soft.music.sounds.abt.PremiumGuideEnum;
import com.galmenia.sleep.soft.music.sounds.activity.NewMainActivity;
import com.galmenia.sleep.soft.music.sounds.activity.SMPremiumPurchaseActivity;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.CourseSubjectThumbAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.MusicAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.MusicItemAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel;
import com.galmenia.sleep.soft.music.sounds.models.TitledItem;
import com.galmenia.sleep.soft.music.sounds.models.PlaylistModelStub;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.AdsHelper;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.MaterialFuncHelper;
import com.galmenia.sleep.soft.music.sounds.bbase.ads.MaterialRequestProcessor;
import com.galmenia.sleep.soft.music.sounds.bean.CategoriesBean;
import com.galmenia.sleep.soft.music.sounds.bean.CourseSubjectListBean;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.bean.PlayerListBean;
import com.galmenia.sleep.soft.music.sounds.bean.ResultTopListBean;
import com.galmenia.sleep.soft.music.sounds.bean.SoundListBean;
import com.galmenia.sleep.soft.music.sounds.bean.MusicItemEntity;
import com.galmenia.sleep.soft.music.sounds.http.HttpClientFactory;
import com.galmenia.sleep.soft.music.sounds.http.callback.Callback2;
import com.galmenia.sleep.soft.music.sounds.http.api.SoundApi;
import com.galmenia.sleep.soft.music.sounds.http.api.SoundApiImpl;
import com.galmenia.sleep.soft.music.sounds.manager.billing.BillingAnalytics;
import com.galmenia.sleep.soft.music.sounds.manager.billing.BillingState;
import com.galmenia.sleep.soft.music.sounds.manager.billing.PurchaseStore;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadFiles;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadHelper;
import com.galmenia.sleep.soft.music.sounds.manager.repository.MusicRepository;
import com.galmenia.sleep.soft.music.sounds.manager.repository.MusicRepositoryImpl;
import com.galmenia.sleep.soft.music.sounds.ui.FavorWidget;
import com.galmenia.sleep.soft.music.sounds.ui.dialogs.PurchaseFailedDialog;
import com.galmenia.sleep.soft.music.sounds.utils.DateUtils2;
import com.galmenia.sleep.soft.music.sounds.utils.ProductUtils;
import com.galmenia.sleep.soft.music.sounds.utils.VipStatus;
import com.galmenia.sleep.soft.music.sounds.utils.FileIoUtils;
import com.galmenia.sleep.soft.music.sounds.utils.TypefaceCache;
import com.galmenia.sleep.soft.music.sounds.utils.NetworkUtils;
import com.galmenia.sleep.soft.music.sounds.utils.GlobalSwitch;
import com.galmenia.sleep.soft.music.sounds.utils.SettingsStore;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerServiceController;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerStore;
import com.galmenia.sleep.soft.music.sounds.utils.MusicServiceLauncher;
import com.galmenia.sleep.soft.music.sounds.utils.SleepMusicUtils;
import com.galmenia.sleep.soft.music.sounds.utils.constants.AppConstants;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.gz.gb.gbpermisson.GbPermission;
import com.gz.gb.gbpermisson.callback.PermissionAction;
import com.gz.inappmsg.InAppMsgManager;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.frendy.kbanner.KBBanner;

/**
 * Listens for purchase results from BillingManager, and doubles as the click listener for favorite
 * items through onItemClick.
 */
public class MusicFragment extends LazyLoadFragment implements PurchaseListener,  MusicItemAdapter.MusicClickListener{

    public static final String TYPE_DEFAULT = "TYPE_DEFAULT";
    /**
     * requestPermissionAndPlay starts playback only when it is given this source value; every play
     * request in this class passes it.
     */
    public static final String TYPE_CLICKLISTITEM = "TYPE_CLICKLISTITEM";
    /**
     * These four thumbnail URLs are written by playMusic onto banner musics whose ids are 1 to 4,
     * before the banner queue is handed to the player.
     */
    public static final String SEA_GULL_THUMB_URL = "http://static.example/default/SleepMusic/res/default/thumb_image/sea_gull.jpg";
    public static final String WATER_TURBULENT_THUMB_URL = "http://static.example/default/SleepMusic/res/default/thumb_image/water_turbulent.jpg";
    public static final String CONTINUOUS_DRIZZLING_THUMB_URL = "http://static.example/default/SleepMusic/res/default/thumb_image/continuous_drizzling.jpg";
    public static final String QUIET_FOREST_THUMB_URL = "http://static.example/default/SleepMusic/res/default/thumb_image/quiet_forest.jpg";
    /**
     * Holds exactly two storage permissions, and requestPermissionAndPlay relies on that count: a
     * two-entry array takes its play path, while any other length takes its one-time request path.
     */
    public static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Nullable
    @BindView(R.id.collect_list)
    RecyclerView mCollectRv;
    @Nullable
    @BindView(R.id.collect_header)
    LinearLayout mCollectHeader;

    @BindView((R.id.top_list))
    RecyclerView mTopRecyclerView;

    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.layout_mainpage)
    CoordinatorLayout mMainPageLayout;

    @BindView(R.id.typeTabLayout)
    SlidingTabLayout mTypeTabLayout;
    @BindView(R.id.type_list_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.btn_top_music)
    LinearLayout topMusicTitleBtn;
    @BindView(R.id.ll_top_left_bar)
    LinearLayout mTopLeftBarLayout;
    @BindView(R.id.ll_main_tab_layout)
    LinearLayout mMainTabLayout;

    @BindView(R.id.ll_without_network_layout)
    RelativeLayout mWithoutNetworkLayout;
    @BindView(R.id.homepage_toolbar_ad_layout)
    LinearLayout mHomepageToolbarAdLayout;
    @BindView(R.id.layout_model_ad)
    FrameLayout mADLayout;
    @BindView(R.id.adView)
    BBaseMaterialViewCompat mADView;

    @BindView(R.id.music_collect_layout_id)
    View mCollectLayout;
    @BindView(R.id.premium_entrance)
    LinearLayout mPremiumEntrance;

    @BindView(R.id.music_collect_layout_new_id)
    View mCollectNewLayout;
    /**
     * Shows the banner image URLs of saved favorites, set in refreshFavorites.
     */
    @BindView(R.id.imgs_layout)
    FavorWidget mFavorWidget;

    @BindView(R.id.sound_mix_list)
    RecyclerView mSoundMixList;
    @BindView(R.id.sound_mix_text)
    TextView mSoundMixText;
    @BindView(R.id.sound_mix)
    LinearLayout mSoundMix;
    @BindView(R.id.create_mix)
    LinearLayout mCreateMix;

    @BindView(R.id.music_hot_mudule)
    LinearLayout mHotMusicModule;

    @BindView(R.id.tab_meditation)
    ImageView tab_meditation;
    @BindView(R.id.tab_sleep)
    ImageView tab_sleep;
    @BindView(R.id.tab_relax)
    ImageView tab_relax;
    @BindView(R.id.tab_work)
    ImageView tab_work;

    /**
     * Created anew each time loadData has to fetch the sample list.
     */
    private SoundApi mSampleRequest;
    /**
     * Null until the cached sample.json or the network response arrives; loadData refetches while
     * it is null, and populateContent builds the tabs only when it holds at least one type.
     */
    private PlayerListBean mPlayerList;
    /**
     * The top-music data. setupTopMusicRecycler reorders its resources in place, so the top list
     * page opened from btn_top_music sees the same order as the grid.
     */
    private ResultTopListBean.ResourceTopBean mTopList;
    private final SMPremiumPurchaseActivity.EntranceEnum mEntrance = SMPremiumPurchaseActivity.EntranceEnum.MUSICTAB;
    /**
     * The SKU sent to launchPurchase and matched in onPurchasesUpdated and onPurchaseFinished. The
     * premium_entrance click may replace it with the weekly or monthly trial SKU, and that
     * replacement stays for later purchase matching.
     */
    private String mPremiumSku = "premium_monthly_5.99_with_firstorder_discount";
    private String mWeeklySku = "breeze_premium_weekly_7day_freetrial";
    private String mMonthlySku = "breeze_premium_monthly_7day_freetrial";
    private String mSubsType = "subs";
    /**
     * Maps a tab title to the list of positions where a placeholder ad entry is inserted in that
     * tab's list; filled by loadMaterialFunData.
     */
    private Map<String, List<Integer>> mFunDataMap;

    /**
     * Created in initViews before loadMaterialFunData, because that request's callback posts
     * through it.
     */
    private Handler mHandler;

    private CategoriesBean mFeaturedCategory;

    /**
     * Set once populateContent has found at least one sound type.
     */
    private boolean mHasTypes = false;

    private CourseSubjectThumbAdapter mMixAdapter;
    private MusicRepository mFavorManager;
    private MusicAdapter mFootAdapter;

    /**
     * Required non-null by the collect_header click before the favorites screen opens.
     */
    private VerticalModel mCollectModel;
    private MusicItemAdapter mTopAdapter;

    /**
     * The banner's top musics. onViewClick plays from it only when it holds exactly four entries,
     * one for each category shortcut.
     */
    private List<MusicsBean> mBannerMusics;
    /**
     * Built on the first failed purchase that needs it, then reused, so the retain dialog is never
     * stacked twice.
     */
    private PurchaseFailedDialog mPremiumDialog;

    @BindView(R.id.vp_empty)
    ViewPager vpEmpty;
    /**
     * Index order matches the playSoundAt indices in onViewClick: 0 Meditation, 1 Sleep, 2 Work, 3
     * Relax.
     */
    private String[] mTabNames = new String[] {"Meditation", "Sleep", "Work", "Relax"};
    private LinearLayoutManager mLayoutManager;
    /**
     * Stays false until buildTabItems has created the tabs, so onScrolled does not sync the tab
     * strip before any tab exists.
     */
    private boolean mHasTabs = false;
    /**
     * Tracks whether the section list is moving; a tab tap stops a running scroll first so it does
     * not override the jump.
     */
    private boolean mScrolling = false;

    /**
     * Rebuilt on every buildTabItems call, and is the source of the TabPagerAdapter's page count
     * and titles.
     */
    private List<String> mTabTitles = new ArrayList<>();
    @BindView(R.id.ll_body_ad_layout)
    LinearLayout mBannerLL;

    /**
     * Mirrors setUserVisibleHint, so initPromoBanner records a show event only while the tab is on
     * screen.
     */
    private boolean mVisibleToUser = false;


    /**
     * Only response code 0 leads to checking the purchase list; any other code, or an empty or
     * null list, clears VIP. A non-empty list is first stored in PurchaseStore and then searched
     * for the known subscription SKUs.
     */
    private QueryListener mBillingListener = new QueryListener() {
        @Override
        public void onQueryResult(int responseCode, List<PurchaseBean> purchases) {
            if (responseCode == 0) {
                if (purchases == null || purchases.size() == 0) {
                    VipStatus.setVip(false);
                } else {
                    PurchaseStore.getInstance().recordPurchases(purchases);
                    PurchaseBean p = PurchaseUtils.findPurchase("premium_account", purchases);
                    PurchaseBean monthlyPurchase = PurchaseUtils.findPurchase("premium_account_monthly", purchases);
                    PurchaseBean firstOrderPurchase = PurchaseUtils.findPurchase("premium_with_first_order_discount", purchases);
                    PurchaseBean premium199 = PurchaseUtils.findPurchase("premium_monthly_1.99_with_freetrial", purchases);
                    PurchaseBean premium399 = PurchaseUtils.findPurchase("premium_monthly_3.99_with_firstorder_discount", purchases);
                    PurchaseBean premium599 = PurchaseUtils.findPurchase("premium_monthly_5.99_with_firstorder_discount", purchases);
                    PurchaseBean premiumAnnual = PurchaseUtils.findPurchase("premium_aunnal_firstorder_discount", purchases);
                    PurchaseBean premiumSemiAnnual = PurchaseUtils.findPurchase("relax_music_premium_semi_annual_", purchases);
                    PurchaseBean freeTrial = PurchaseUtils.findPurchase("breeze_premium_weekly_7day_freetrial", purchases);
                    PurchaseBean monthlyTrial = PurchaseUtils.findPurchase("breeze_premium_monthly_7day_freetrial", purchases);
                    PurchaseBean weekly_99 = PurchaseUtils.findPurchase("breeze_premium_weekly_9.99", purchases);
                    PurchaseBean monthly_19 = PurchaseUtils.findPurchase("breeze_premium_monthly_19.99", purchases);

                    // VIP is granted when any one of the twelve SKUs looked up above appears in
                    // the purchases, and cleared only when none do.
                    if (p == null && monthlyPurchase == null && firstOrderPurchase == null && premium199 == null && premium399 == null &&
                            premium599 == null && premiumAnnual == null && premiumSemiAnnual == null && freeTrial == null
                            && monthlyTrial == null && weekly_99 == null && monthly_19 == null) {
                        VipStatus.setVip(false);
                    } else {
                        VipStatus.setVip(true);
                    }
                }
            } else {
                VipStatus.setVip(false);
            }

            // Posted on every result, failures included, so onPurchaseEvent always refreshes ads,
            // the premium entrance and the list against the newly set VIP flag.
            EventBus.getDefault().post(new TitledItem());

        }
    };

    /**
     * Order matters here: the purchase listener is registered before any purchase can start,
     * mHandler exists before the material request can answer, and setupRecyclerView installs the
     * LinearLayoutManager that the tab listener and onScrolled cast to.
     */
    @Override
    public void initViews(@org.jetbrains.annotations.NotNull View inflated) {
        BillingManager.getInstance().addPurchaseListener(this);
        mHandler = new Handler();
        initSdk();
        initPremium();
        loadMaterialFunData();
        if (mHomepageToolbarAdLayout != null) {
            // The toolbar ad shows only for users without VIP while GlobalSwitch is off; the
            // offset listener below keeps that rule as the app bar collapses.
            mHomepageToolbarAdLayout.setVisibility(VipStatus.isVip() || GlobalSwitch.isEnabled() ? View.GONE : View.VISIBLE);
        }
        initPromoBanner();

        if (AbTestConfig.getInstance().isSoundMixShown()) {
            loadFeaturedMixes();
        }
        refreshFavorites();
        updatePremiumEntrance();
        updateAdView();

        setupRecyclerView();

        // Jumps the section list so the section at the tapped index sits at the top. This works
        // because buildTabItems adds one list entry per type bean, in the same order as the tab
        // titles.
        mTypeTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (mScrolling) {
                    mRecyclerView.stopScroll();
                }
                LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                manager.scrollToPositionWithOffset(position, 0);
                selectTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Read once, outside the listener, so each offset callback does no resource lookup.
        final float finalToolbarHeight = getResources().getDimension(R.dimen.tool_bar_height);
        final float finalAppbarHeight = getResources().getDimension(R.dimen.app_bar_height);

        if (mAppBarLayout != null) {
            mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // The collapse fraction, from 0 when expanded to 1 when fully collapsed. With
                    // an app bar of 200 px and a toolbar of 56 px, the range is 144; an offset of
                    // -72 gives 0.5, and -144 gives 1. The left bar fades in while the tab layout
                    // fades out.
                    float value = -verticalOffset / (finalAppbarHeight - finalToolbarHeight);
                    if (mTopLeftBarLayout != null) {
                        mTopLeftBarLayout.setAlpha(value);
                    }

                    if (mMainTabLayout != null) {
                        mMainTabLayout.setAlpha(1 - value);
                    }

                    if (!VipStatus.isVip() && !GlobalSwitch.isEnabled() && mHomepageToolbarAdLayout != null && mTopLeftBarLayout != null) {
                        // The toolbar ad is shown only while the bar is fully expanded (exactly
                        // 0). Any collapse at all swaps it for the left bar.
                        if (value == 0) {
                            mHomepageToolbarAdLayout.setVisibility(View.VISIBLE);
                            mTopLeftBarLayout.setVisibility(View.GONE);
                        } else {
                            mHomepageToolbarAdLayout.setVisibility(View.GONE);
                            mTopLeftBarLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_fragment_music;
    }

    /**
     * Runs on every start, but loadData skips the network requests once both lists are held and
     * just repopulates.
     */
    @Override
    public void onStart() {

        super.onStart();

        loadData();
    }

    /**
     * Needs both a network and activation; without either it shows the no-network layout with a
     * toast. Each missing list is fetched on its own, and each success calls populateContent, so
     * the content can be built up to three times (cache, sample, top). Request errors are ignored,
     * so a failed fetch leaves the last shown state in place.
     */
    private void loadData() {
        if (NetworkUtils.isNetworkAvailable(getContext()) && ActivationGate.isActivated(getActivity())) {
            mTopLeftBarLayout.setVisibility(View.VISIBLE);
            mWithoutNetworkLayout.setVisibility(View.GONE);
            mMainPageLayout.setVisibility(View.VISIBLE);
            // The billing query is sent on every successful load; its listener posts TitledItem to
            // refresh VIP-dependent views.
            BillingManager.getInstance().queryPurchases(mBillingListener);

            if (mPlayerList == null || mTopList == null) {
                //load data
                if (mTopList == null) {
                    SoundApiImpl topListRequest = new SoundApiImpl();
                    Map<String, Object> params = new HashMap<>();
                    params.put("category_type", 1);
                    params.put("free_num", 6);
                    params.put("pay_num", 4);
                    params.put("platform", "Android");
                    topListRequest.getTopList(new Callback2<ResultTopListBean>() {
                        @Override
                        public void onSuccess(ResultTopListBean bean) {
                            mTopList = bean.getData();
                            populateContent();
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    }, "top_music.json", params);
                }

                if (mPlayerList == null) {
                    // The cached copy fills the screen at once. The network result then replaces
                    // mPlayerList and repopulates.
                    loadCachedSampleList();

                    mSampleRequest = HttpClientFactory.createClient();
                    Map<String, Object> params = new HashMap<>();
                    int[] type = {1};
                    // Unlike the top-list request, which sends a plain int, this request sends
                    // category_type as an int array.
                    params.put("category_type", type);
                    mSampleRequest.getSounds(new Callback2<SoundListBean>() {
                        @Override
                        public void onSuccess(SoundListBean bean) {
                            mPlayerList = new PlayerListBean().copyFrom(bean);
                            populateContent();
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    }, "sample.json", params);
                }
            } else {
                populateContent();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            mTopLeftBarLayout.setVisibility(View.GONE);
            mWithoutNetworkLayout.setVisibility(View.VISIBLE);
            mMainPageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * If the cache fails to parse, the file is deleted so the next start does not hit the same
     * error, and mPlayerList is reset to null. populateContent still runs, and with a null list it
     * only updates the top-music module.
     */
    private void loadCachedSampleList() {
        File file = new File(DownloadFiles.getFilePath("sample.json"));
        if (file != null && file.exists()) {
            try {
                SoundListBean bean = new Gson().fromJson(FileIoUtils.readFileText(file.getPath()), SoundListBean.class);
                mPlayerList = new PlayerListBean().copyFrom(bean);
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
                mPlayerList = null;
            }
            populateContent();
        }
    }

    /**
     * Returns early once the activity is gone, because the network callbacks that call it can
     * arrive after the screen has closed. The toast covers a connection lost between the request
     * and its callback.
     */
    private void populateContent() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
        }

        if (mPlayerList != null && mPlayerList.getTypeBeans() != null && mPlayerList.getTypeBeans().size() > 0) {
            for (PlayerListBean.TypeBean mBean : mPlayerList.getTypeBeans()) {
                // The tab named Anti-Stress feeds the natural musics in PlayerStore, and category
                // id 19 feeds the wake-up musics. A tab matching both rules goes only to the
                // first.
                if (!TextUtils.isEmpty(mBean.getTabName()) && TextUtils.equals(mBean.getTabName(), "Anti-Stress")) {
                    PlayerStore.getInstance().setNaturalMusics(mBean.getMusics());
                } else if (mBean.getCategory_id() == 19) {
                    PlayerStore.getInstance().setWakeUpMusics(mBean.getMusics());
                }
            }

            mHasTypes = true;
            PlayerServiceController.getInstance(getContext());
            loadBannerMusics();
            setupMusicAdapter();

            updateNatureMelody();
        }

        // Runs even when no sound types are present, so a top-list response alone is still shown.
        updateTopMusicModule();
    }

    /**
     * The module is shown only when the top list has at least one resource. Each call rebuilds the
     * grid and reshuffles via pickTopMusics.
     */
    private void updateTopMusicModule() {
        if (mTopList != null && mTopList.getResources() != null && mTopList.getResources().size() > 0) {
            mHotMusicModule.setVisibility(View.VISIBLE);
            setupTopMusicRecycler();
        } else {
            mHotMusicModule.setVisibility(View.GONE);
        }
    }

    private void loadBannerMusics() {
        if (mPlayerList != null) {
            PlayerListBean.BannerTopBean banner_top = mPlayerList.getBanner_top();
            if (banner_top != null) {
                mBannerMusics = banner_top.getTopBeans();
                cacheDownloadableMusics(mBannerMusics);
            }
        }
    }

    /**
     * The queues are collected before any download starts. Entries missing a local mp3 get a file
     * type of 1, and entries missing a local mp4 get 0, which downloadMusic turns into the file
     * extension.
     */
    private void cacheDownloadableMusics(List<MusicsBean> musics) {
        List<MusicsBean> mp3Queue = new ArrayList<>();
        List<MusicsBean> mp4Queue = new ArrayList<>();
        for (MusicsBean m : musics) {
            if (DownloadFiles.hasMusicUrl(m) && !DownloadFiles.hasMp3(m)) {
                mp3Queue.add(m);
            }

            if (DownloadFiles.hasVideoUrl(m) && !DownloadFiles.hasMp4(m)) {
                mp4Queue.add(m);
            }
        }
        for (final MusicsBean m : mp3Queue) {
            downloadMusic(m.getMusic_url(), m.getTitle(), 1);
        }
        for (final MusicsBean m : mp4Queue) {
            downloadMusic(m.getVideo_url(), m.getTitle(), 0);
        }
    }



    @OnClick({R.id.tab_meditation, R.id.tab_relax, R.id.tab_work, R.id.tab_sleep, R.id.iv_meditation_small, R.id.iv_relax_small, R.id.iv_work_small, R.id.iv_sleep_small, R.id.btn_reload, R.id.btn_top_music, R.id.collect_header, R.id.music_collect_layout_new_id, R.id.sound_mix_text, R.id.create_mix, R.id.premium_entrance})
    @Optional
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload: {
                loadData();
                // onEvent(String) receives this post and calls loadData again only while the
                // no-network layout is visible.
                EventBus.getDefault().post("refresh");
            }
            break;

            case R.id.btn_top_music: {

                Navigator.openTopMusic(getActivity(), mTopList);
            }
            break;

            case R.id.collect_header: {
                // Opens the favorites list only when the collect layout is showing and a collect
                // model has been set.
                if (mCollectLayout.getVisibility() == View.VISIBLE && mCollectModel != null) {
                    Navigator.openFavorites(getActivity(), mCollectModel);
                }
            }
            break;
            case R.id.music_collect_layout_new_id: {
                bbase.usage().record("my_favorites_ck");
                Navigator.openMyFavorites(getActivity());
            }
            break;

            case R.id.sound_mix_text: {
                bbase.usage().record("featured_mix_list_show");
                Navigator.openMixesList(getActivity());
            }
            break;

            case R.id.create_mix: {
                Map<String, Object> param = new HashMap<>();
                param.put("type", "create");
                bbase.usage().record("featured_mix_ck", param);
                Navigator.openSoundMixReset(getActivity(), -1);
            }
            break;

            case R.id.premium_entrance: {
                // The A/B variant chooses the action: PULL_GOOGLE starts the billing flow straight
                // from here, and SHOW_DIALOG opens the purchase screen. A DEFAULT variant leaves
                // the entrance hidden via updatePremiumEntrance, so neither case is reached.
                switch (AbTestConfig.getInstance().getMusicTabPremiumEntrance()) {

                    case PULL_GOOGLE: {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        Map<String, Object> params = new HashMap<>();
                        if (mEntrance != null && !TextUtils.isEmpty(mEntrance.toString())) {
                            params.put("source", mEntrance.toString());
                        }
                        params.put("type", "premium");
                        bbase.usage().record("purchase_premium_click", params);
                        // onPurchasesUpdated and onPurchaseFinished do nothing until this flag is
                        // true, so a purchase launched from here is the point that enables them.
                        AppConstants.debugEnabled = true;
                        // For the WEEKLY or MONTHLY guide, the trial SKU replaces mPremiumSku in
                        // the field itself, so onPurchasesUpdated later matches purchases against
                        // that same SKU.
                        if (AbTestConfig.getInstance().getPremiumGuide() != PremiumGuideEnum.DEFAULT) {
                            switch (AbTestConfig.getInstance().getPremiumGuide()) {
                                case WEEKLY:
                                    mPremiumSku = mWeeklySku;
                                    break;
                                case MONTHLY:
                                    mPremiumSku = mMonthlySku;
                                    break;
                            }
                        }
                        BillingManager.getInstance().launchPurchase(getActivity(), mPremiumSku, mSubsType);
                    }
                    break;
                    case SHOW_DIALOG: {
                        Navigator.openPremiumPurchase(getActivity(), "", SMPremiumPurchaseActivity.EntranceEnum.MUSICTAB);
                    }
                    break;

                }

            }
            break;

            default: {
                // The shortcut indices 0 to 3 need exactly four banner musics; with any other
                // count, or no data yet, the tap is ignored.
                if (mPlayerList == null
                        || mPlayerList.getBanner_top() == null
                        || mBannerMusics == null || mBannerMusics.size() != 4) {

                    return;
                }

                // The large tab icon and its small icon map to the same index, so either one logs
                // and plays the same category.
                switch (v.getId()) {
                    case R.id.tab_meditation:
                    case R.id.iv_meditation_small:
                        SleepMusicUtils.logSoundCategoryEvent(mTabNames[0]);
                        playSoundAt(0);
                        break;

                    case R.id.tab_sleep:
                    case R.id.iv_sleep_small:
                        SleepMusicUtils.logSoundCategoryEvent(mTabNames[1]);
                        playSoundAt(1);
                        break;

                    case R.id.tab_work:
                    case R.id.iv_work_small:
                        SleepMusicUtils.logSoundCategoryEvent(mTabNames[2]);
                        playSoundAt(2);
                        break;

                    case R.id.tab_relax:
                    case R.id.iv_relax_small:
                        SleepMusicUtils.logSoundCategoryEvent(mTabNames[3]);
                        playSoundAt(3);
                        break;
                }
            }
            break;
        }
    }

    /**
     * When the URL is already downloading, only a listener is added, and it shows a failure toast
     * on the UI thread while the activity is alive. Otherwise a new download starts, named after
     * the title with an extension chosen by fileType: for title Rain, 0 gives Rain.mp4 and 1 gives
     * Rain.mp3.
     */
    protected void downloadMusic(String url, String title, final int fileType) {
        if (DownloadHelper.getInstance().isDownloading(url)) {
            DownloadHelper.getInstance().addListener(new DownloadHelper.DownloadListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure2() {
                    final Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, activity.getResources().getString(R.string.download_fail_hint), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        } else {
            String fileName = null;
            if (fileType == 0) {
                fileName = title + ".mp4";
            } else {
                fileName = title + ".mp3";
            }
            DownloadHelper.getInstance().download(url, fileName, null, fileType);
        }
    }

    private void initSdk() {
        bbase.usage().init();
        bbase.usage().start();
    }

    /**
     * Starts the VIP service only when VIP was already set at view creation; later purchases do
     * not call this.
     */
    private void initPremium() {
        if (VipStatus.isVip()) {
            startVipService();
        }
    }

    private void startVipService() {
        bbase.vip().start();
    }

    /**
     * Requires the account config to list at least one other material, since it reads the first
     * entry and casts it to MaterialBean.
     */
    private void loadMaterialFunData() {
        int davinciId = ((AccountConfig.MaterialBean) bbase.getAccountConfig().getMaterial().getOthers().get(0)).getDavinciId();

        // An empty or null answer leaves mFunDataMap unset, so no ad placeholders appear. A usable
        // map is stored and the adapter is rebuilt through mHandler, on the thread that created
        // the handler in initViews.
        MaterialFuncHelper.getInstance().requestFunData(davinciId, data -> {
            if (data == null || data.size() < 1) {
                return;
            }
            mFunDataMap = data;
            mHandler.postDelayed(() -> setupMusicAdapter(), 0);
        });
    }

    /**
     * Glide image loads are paused while the list moves and resumed when it goes idle, which keeps
     * scrolling free of image work.
     */
    private void setupRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动停止
                    mScrolling = false;
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Glide.with(getActivity()).resumeRequests();
                    }

                } else {
                    mScrolling = true;
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Glide.with(getActivity()).pauseRequests();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Keeps the tab strip in step with scrolling: normally the first visible section
                // is chosen, but once the last item is visible the one before it is used. With 5
                // items and positions 1 to 3 visible, tab 1 is chosen; at the end, with 4 last
                // visible, tab 3 is chosen.
                if (mHasTabs) {
                    int firstVisibleItem = -1;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager.findLastVisibleItemPosition() != layoutManager.getItemCount() - 1) {
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    } else {
                        firstVisibleItem = layoutManager.findLastVisibleItemPosition() - 1;
                    }

                    // Positions past the last tab, such as a footer, do not change the selection.
                    if (firstVisibleItem < mTypeTabLayout.getTabCount()) {
                        mTypeTabLayout.setCurrentTab(firstVisibleItem, true);
                        selectTab(firstVisibleItem);
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh adapter each time it is called (from populateContent, the material callback
     * and purchase events), so ad placeholders always reflect the current VIP state and fun-data
     * map. Returns early once the activity is gone.
     */
    private void setupMusicAdapter() {
        Activity activity = getActivity();

        if (activity == null || activity.isFinishing()) {
            return;
        }
        mFootAdapter = new MusicAdapter();
        View footerView = View.inflate(activity, R.layout.layout_recyclerview_footview, null);
        mFootAdapter.addFooterView(footerView);
        // Section item taps ask for storage permission and then play that section's list from the
        // tapped position.
        mFootAdapter.setSubItemClick(new MusicItemAdapter.MusicClickListener() {
            @Override
            public void onItemClick(MusicsBean musicsBean, VerticalModel model, int position) {
                //item click

                requestPermissionAndPlay(TYPE_CLICKLISTITEM, model, position, musicsBean, PERMISSIONS);
            }
        });
        mRecyclerView.setAdapter(mFootAdapter);
        mFootAdapter.replaceItems(this.buildTabItems());
    }

    /**
     * Reorders the top resources with pickTopMusics and writes them back into mTopList. The
     * 3-column grid shows at most the first six items (two rows), but clicks play collectModel,
     * which holds the full reordered list, so later items stay in the play queue.
     */
    private void setupTopMusicRecycler() {
        //Top Music 主页展示
        bbase.usage().record("top_music_show");
        final VerticalModel collectModel = new VerticalModel(1);
        collectModel.datas = mTopList.getResources();
        ArrayList<MusicsBean> datas = pickTopMusics(collectModel.datas);
        collectModel.datas = datas;
        mTopList.setResources(datas);
        ArrayList<MusicsBean> topDatas = null;
        if (datas.size() > 6) {
            topDatas = new ArrayList<>(datas.subList(0, 6));
        } else {
            topDatas = datas;
        }

        MusicItemAdapter topAdapter = new MusicItemAdapter(getContext(), topDatas, R.layout.new_adapter_music_horizon_item, "", collectModel);
        topAdapter.setItemClickListener(new MusicItemAdapter.MusicClickListener() {

            @Override
            public void onItemClick(MusicsBean musicsBean, VerticalModel model, int position) {
                //item click
                //Top Music 主页点击
                bbase.usage().record("top_music_ck");
                requestPermissionAndPlay(TYPE_CLICKLISTITEM, collectModel, position, musicsBean, PERMISSIONS);
            }
        });
        mTopRecyclerView.setHasFixedSize(true);
        GridLayoutManager topManager = new GridLayoutManager(getContext(), 3);
        mTopRecyclerView.setLayoutManager(topManager);
        mTopRecyclerView.setNestedScrollingEnabled(true);
        mTopRecyclerView.setAdapter(topAdapter);
    }

    /**
     * Splits resources into paid ones (pay_type 10000) and free ones, keeping order, then fills
     * ten slots. Slots in the stored random set take the next free item and the rest take the next
     * paid item, with each falling back to the other list when its own is empty. For example, with
     * paid F1 to F6, free R1 to R4 and set {1,4,6,9}, the result is F1,R1,F2,F3,R2,F4,R3,F5,F6,R4.
     */
    private ArrayList<MusicsBean> pickTopMusics(List<MusicsBean> resources) {
        ArrayList<MusicsBean> results = new ArrayList<>();
        if (resources == null) {
            return results;
        }
        ArrayList<MusicsBean> fees = new ArrayList<>();
        ArrayList<MusicsBean> frees = new ArrayList<>();
        for (int i = 0; i < resources.size(); i++) {
            if (10000 == resources.get(i).getPay_type()) {
                fees.add(resources.get(i));
            } else {
                frees.add(resources.get(i));
            }
        }
        Set<String> random1 = new HashSet<>();
        Set<String> random2 = new HashSet<>();
        Set<String> randoms = new HashSet<>();

        // A stored time of 0 means no set has been chosen yet. A set chosen on the same day is
        // reused, so the order stays stable within a day and changes on the first call of a new
        // day.
        if (SettingsStore.getTimeReset() != 0) {
            if (DateUtils2.isSameDay(SettingsStore.getTimeReset(), System.currentTimeMillis())) {
                randoms = SettingsStore.getPositionRandom();
            } else {
                // Draws until two distinct slots are found: the cast of random times 6 gives 0 to
                // 5, and the second loop's cast of 6 plus random times 4 gives 6 to 9, making four
                // distinct slots in total.
                while (random1.size() < 2) {
                    String item = String.valueOf((int) (0 + Math.random() * (5 - 0 + 1)));
                    random1.add(item);
                }

                while (random2.size() < 2) {
                    String item = String.valueOf((int) (6 + Math.random() * (9 - 6 + 1)));
                    random2.add(item);
                }
                SettingsStore.setTimeReset(System.currentTimeMillis());
                randoms.addAll(random1);
                randoms.addAll(random2);
                SettingsStore.setPositionRandom(randoms);
            }

        } else {
                while (random1.size() < 2) {
                    String item = String.valueOf((int) (0 + Math.random() * (5 - 0 + 1)));
                    random1.add(item);
                }

                while (random2.size() < 2) {
                    String item = String.valueOf((int) (6 + Math.random() * (9 - 6 + 1)));
                    random2.add(item);
                }

            SettingsStore.setTimeReset(System.currentTimeMillis());
            randoms.addAll(random1);
            randoms.addAll(random2);
            SettingsStore.setPositionRandom(randoms);
        }

        for (int i = 0; i < 10; i++) {
            // A null stored set is tolerated; every slot then prefers paid items.
            if (randoms != null && randoms.contains(String.valueOf(i))) {
                if (frees.size() > 0) {
                    results.add(frees.get(0));
                    frees.remove(0);
                } else {
                    if (fees.size() > 0) {
                        results.add(fees.get(0));
                        fees.remove(0);
                    }
                }
            } else {
                if (fees.size() > 0) {
                    results.add(fees.get(0));
                    fees.remove(0);
                } else {
                    if (frees.size() > 0) {
                        results.add(frees.get(0));
                        frees.remove(0);
                    }
                }
            }
        }

        return results;
    }

    /**
     * Makes two entries per sound type: one for the list, which may get ad placeholders, and one
     * for shuffle, which never does. Tab titles are collected in the same order. After the loop
     * the titles are saved, the tab pager is built and mHasTabs is set. Shuffle items are saved
     * even without types, in which case an empty list is stored.
     */
    public List<MusicItemEntity> buildTabItems() {
        List<MusicItemEntity> items = new ArrayList<>();
        List<MusicItemEntity> shuffleItems = new ArrayList<>();
        mTabTitles.clear();
        if (mPlayerList != null && mPlayerList.getTypeBeans() != null && mPlayerList.getTypeBeans().size() > 0) {
            for (PlayerListBean.TypeBean bean : mPlayerList.getTypeBeans()) {
                MusicItemEntity itemEntity = new MusicItemEntity();
                MusicItemEntity shuffleItemEntity = new MusicItemEntity();
                VerticalModel model = new VerticalModel(0);
                if (mTabTitles != null) {
                    mTabTitles.add(bean.getTabName());
                }
                model.title = bean.getTabName();
                itemEntity.setMusicTitle(model.title);
                shuffleItemEntity.setMusicTitle(model.title);
                model.show_nums = bean.getShow_nums();

                VerticalModel modelListVertical = new VerticalModel(1);
                // Each model gets its own copy of the bean's musics, so inserting ads never
                // changes the bean list or the shuffle copy.
                modelListVertical.datas = new ArrayList<>(bean.getMusics());
                modelListVertical.show_nums = bean.getShow_nums();
                modelListVertical.title = model.title;

                VerticalModel shuffleVertical = new VerticalModel(1);
                shuffleVertical.datas = new ArrayList<>(bean.getMusics());
                shuffleVertical.show_nums = bean.getShow_nums();
                shuffleVertical.title = model.title;
                shuffleItemEntity.setVerticalData(shuffleVertical);
                shuffleItems.add(shuffleItemEntity);

                // Ads are inserted only for users without VIP, while GlobalSwitch is off and the
                // map has an entry for this tab's title. A position list containing 0 disables ads
                // for that tab entirely.
                if (mFunDataMap != null && !VipStatus.isVip() && !GlobalSwitch.isEnabled()) {
                    List<Integer> poses = mFunDataMap.get(modelListVertical.title);
                    if (poses != null && poses.size() > 0) {
                        if (!poses.contains(0)) {

                            // Inserts one placeholder per position, in list order, and each
                            // insertion shifts the entries after it. With five items and positions
                            // [2,4], the first goes to index 1 (six items), then the second to
                            // index 3, so later positions count the ads already placed.
                            for (Integer pos : poses) {
                                if (modelListVertical.datas != null && modelListVertical.datas.size() > 0) {
                                    // A new placeholder is built for each position and flagged
                                    // with setAd(true), so the list shows separate entries.
                                    MusicsBean sm = new MusicsBean();
                                    sm.setAd(true);
                                    sm.setId(177);
                                    sm.setPay_type(10000);
                                    sm.setType("music");
                                    sm.setClass_name("Focus");
                                    sm.setTitle("Slight Drum");
                                    sm.setBanner_url("http://static.example/default/SleepMusic/res/default/image/slight_drum.jpg");
                                    sm.setMusic_url("http://static.example/default/SleepMusic/res/default/music/slight_drum.mp3");
                                    sm.setThumb_url("http://static.example/default/SleepMusic/res/default/thumb_image/slight_drum.jpg");
                                    // A position of -1 always puts the placeholder first.
                                    if (pos == -1) {
                                        modelListVertical.datas.add(0, sm);
                                    } else {
                                        // Other positions are 1-based and accepted from 1 to
                                        // size+1. For example, with five items a position of 3
                                        // inserts at index 2, making the ad the third entry, and a
                                        // position of 6 appends it.
                                        if (pos > modelListVertical.datas.size() + 1 || pos < 1) {
                                            continue;
                                        }

                                        try {
                                            modelListVertical.datas.add(pos - 1, sm);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }

                        }
                    }
                }

                itemEntity.setVerticalData(modelListVertical);
                items.add(itemEntity);
            }
            ProductUtils.saveTabTitles(mTabTitles);
            setupViewPager();
            mHasTabs = true;

        }
        ProductUtils.saveShuffleItems(shuffleItems);
        return items;
    }

    /**
     * The pager's pages are blank; it exists only so the SlidingTabLayout has titles to show. The
     * first tab is styled bold straight away.
     */
    private void setupViewPager() {
        TabPagerAdapter adapter = new TabPagerAdapter();
        vpEmpty.setAdapter(adapter);
        mTypeTabLayout.setViewPager(vpEmpty);
        selectTab(0);
    }

    /**
     * -1 means no tab has been styled yet.
     */
    private int mSelectedTab = -1;

    /**
     * Does nothing when the position is already selected. With no prior selection it styles every
     * tab, bold for the chosen one and light for the rest; otherwise it bolds the new tab and
     * turns the previous one light.
     */
    private void selectTab(int position) {
        if (position == mSelectedTab) {
            return;
        }

        if (mSelectedTab == -1) {
            for (int i = 0; i < mTypeTabLayout.getTabCount(); i++) {
                if (i == position) {
                    mTypeTabLayout.getTitleView(i).setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    mTypeTabLayout.getTitleView(i).setTypeface(TypefaceCache.getTypeface(getContext(), "fonts/roboto_light.ttf"));
                }
            }
        } else {
            TextView bold = mTypeTabLayout.getTitleView(position);
            if (bold != null) {
                bold.setTypeface(Typeface.DEFAULT_BOLD);
            }

            TextView regular = mTypeTabLayout.getTitleView(mSelectedTab);
            if (regular != null) {
                regular.setTypeface(TypefaceCache.getTypeface(getContext(), "fonts/roboto_light.ttf"));
            }

            mSelectedTab = position;
        }
    }

    /**
     * Page count and titles come from mTabTitles, so buildTabItems must fill that list before the
     * adapter is attached. Each page is the same empty layout, and identity comparison works
     * because instantiateItem returns the view itself.
     */
    private class TabPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mTabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View emptyContent = LayoutInflater.from(getContext()).inflate(R.layout.vp_empty_content, null);
            container.addView(emptyContent);
            return emptyContent;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Triggered by the TitledItem posts after a purchase query or update. It rebuilds the section
     * list so ad placeholders follow the new VIP flag, then refreshes the toolbar ad, the top
     * module, the ad view and the premium entrance. It is skipped once detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseEvent(TitledItem event) {
        if (getActivity() == null) {
            return;
        }
        setupMusicAdapter();
        mHomepageToolbarAdLayout.setVisibility((VipStatus.isVip() || GlobalSwitch.isEnabled()) ? View.GONE : View.VISIBLE);

        updateTopMusicModule();
        updateAdView();
        updatePremiumEntrance();
    }

    /**
     * Receives every String event on the default bus, including the refresh posted by the reload
     * button, and reloads only while the no-network layout is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String reload) {
        if (getActivity() == null) {
            return;
        }
        if (mWithoutNetworkLayout != null && mWithoutNetworkLayout.getVisibility() == View.VISIBLE) {
            loadData();
        }
    }
    /**
     * Any favorites change re-reads the repository and refreshes the favorites row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorEvent(PlaylistModelStub event) {
        refreshFavorites();
    }

    /**
     * The favorites click path: it records a favorites-click event, then follows the same
     * permission-and-play path as section clicks.
     */
    @Override
    public void onItemClick(MusicsBean musicsBean, VerticalModel model, int position) {
        bbase.usage().record("my_favorites_ck");
        requestPermissionAndPlay(TYPE_CLICKLISTITEM, model, position, musicsBean, PERMISSIONS);
    }

    /**
     * Requires the host activity to be NewMainActivity and mBannerMusics to be an ArrayList at
     * runtime, because of the casts. Banner musics with ids 1 to 4 get fixed thumbnails before the
     * whole banner list becomes the play queue.
     */
    private void playMusic(MusicsBean selectedMusic, int selectedIndex) {

        ((NewMainActivity) getActivity()).setSelectedMusic(selectedMusic);

        if (mBannerMusics != null && mBannerMusics.size() > 0) {
            for (MusicsBean bean : mBannerMusics) {
                switch (bean.getId()) {
                    case 1:
                        bean.setThumb_url(SEA_GULL_THUMB_URL);
                        break;

                    case 2:
                        bean.setThumb_url(WATER_TURBULENT_THUMB_URL);
                        break;

                    case 3:
                        bean.setThumb_url(CONTINUOUS_DRIZZLING_THUMB_URL);
                        break;

                    case 4:
                        bean.setThumb_url(QUIET_FOREST_THUMB_URL);
                        break;
                }
            }
        }

        PlayerStore.getInstance().setPlayQueue((ArrayList<MusicsBean>) mBannerMusics);
            Navigator.playMusicList(getActivity(), (ArrayList<MusicsBean>) mBannerMusics, selectedIndex, selectedMusic);

    }

    /**
     * model.datas may include ad placeholders, so the clicked position lines up with the list the
     * player receives. Requires a NewMainActivity host and an ArrayList of data.
     */
    private void playModel(VerticalModel model, int position, MusicsBean musicsBean) {

        ((NewMainActivity) (getActivity())).setSelectedMusic(musicsBean);
        PlayerStore.getInstance().setPlayQueue((ArrayList<MusicsBean>) model.datas);
        Navigator.playMusicList(getContext(), (ArrayList<MusicsBean>) model.datas, position, musicsBean);
    }

    /**
     * Does nothing until the debugEnabled flag has been set by a launch from this tab. Success is
     * reported for any SKU, but VIP is granted only if mPremiumSku is among the purchases;
     * otherwise VIP is cleared. Both outcomes post TitledItem so the screen refreshes. A null
     * purchase list records nothing further.
     */
    @Override
    public void onPurchasesUpdated(String sku, List<PurchaseBean> purchaseInfo) {
        if (AppConstants.debugEnabled) {
            BillingAnalytics.reportPurchaseSuccess(sku);
            PurchaseBean premiumInfo = PurchaseUtils.findPurchase(mPremiumSku, purchaseInfo);
            if (purchaseInfo != null) {
                PurchaseStore.getInstance().recordPurchases(purchaseInfo);
                if (premiumInfo != null) {
                    VipStatus.setVip(true);
                    // Stores the SKU and its subs type in BillingState alongside the VIP flag.
                    BillingState.getInstance().addSku(mPremiumSku, mSubsType);

                    Map<String, Object> params = new HashMap<>();
                    params.put("order_id", premiumInfo != null ? premiumInfo.getOrderId() : "");
                    if (mEntrance != null && !TextUtils.isEmpty(mEntrance.toString())) {
                        params.put("source", mEntrance.toString());
                    }
                    bbase.usage().record("purchase_premium_result_success", params);

                    Map<String, Object> params2 = new HashMap<>();
                    if (mEntrance != null && !TextUtils.isEmpty(mEntrance.toString())) {
                        params2.put("source", mEntrance.toString());
                    }
                    bbase.usage().record("purchase_premium_flow_success", params2);

                    EventBus.getDefault().post(new TitledItem());

                } else {
                    VipStatus.setVip(false);
                    EventBus.getDefault().post(new TitledItem());
                }
            }
        }
    }


    @Override
    public void onPurchaseFinished(int responseCode, String sku, boolean flowSuccess) {
        if (AppConstants.debugEnabled) {
            // A response code of 1 shows the retain dialog, but only for the FIRST_TEXT and
            // SECOND_TEXT variants. Its confirm button relaunches the purchase with the current
            // mPremiumSku, provided that SKU is non-empty and the activity is still alive.
            if (responseCode == 1) {
                switch (AbTestConfig.getInstance().getPurchaseRetainDialog()) {
                    case FIRST_TEXT:
                    case SECOND_TEXT: {

                        if (mPremiumDialog == null && getActivity() != null && !getActivity().isFinishing()) {
                            mPremiumDialog = new PurchaseFailedDialog(getActivity());
                            mPremiumDialog.setListener(new PurchaseFailedDialog.PurchaseFailedListener() {
                                @Override
                                public void onConfirm() {

                                    if (TextUtils.isEmpty(mPremiumSku)) {
                                        return;
                                    }
                                    if ((getActivity() == null || getActivity().isFinishing())) {
                                        return;
                                    }
                                    BillingManager.getInstance().launchPurchase(getActivity(), mPremiumSku, mSubsType);
                                }

                                @Override
                                public void onPayLater() {

                                }
                            });
                        }
                        if (getActivity() != null && !getActivity().isFinishing()
                                && mPremiumDialog != null && !mPremiumDialog.isShowing()) {
                            mPremiumDialog.show();
                        }
                    }
                    break;


                }
            }

            // Flow analytics are reported for every SKU; the event recording below runs only when
            // the finished SKU is mPremiumSku.
            BillingAnalytics.reportPurchaseFlow(getActivity(), responseCode, sku, flowSuccess);

            if (TextUtils.equals(sku, mPremiumSku)) {
                String reason = PurchaseUtils.getResponseMessage(responseCode);
                if (flowSuccess) {
                    if (mEntrance != null && !TextUtils.isEmpty(mEntrance.toString())) {
                        Map<String, Object> p = new HashMap<>();
                        if (mEntrance != null && !TextUtils.isEmpty(mEntrance.toString())) {
                            p.put("source", mEntrance.toString());
                        }
                        bbase.usage().record("purchase_premium_flow_success", p);
                    }
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("cause", reason);
                    bbase.usage().record("purchase_premium_flow_failure", params);
                }
                // Records the result-failure event with the response message whenever the SKU
                // matches, after the flow success or failure event.
                reportPurchaseFailure(reason);

                // The long toast appears only for a failed flow while the activity is alive.
                if (!flowSuccess && !(getActivity() == null || getActivity().isFinishing())) {
                    Toast.makeText(getActivity(), getText(R.string.init_billing_failed), Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Records the cause string as the result-failure event parameter.
     */
    private void reportPurchaseFailure(String reason) {
        Map<String, Object> params = new HashMap<>();
        params.put("cause", reason);
        bbase.usage().record("purchase_premium_result_failure", params);

    }


    /**
     * Records the tap before asking for permission, and marks the sound as chargeable when it has
     * a non-empty product id. Callers guarantee index 0 to 3 and four banner musics, so get(index)
     * stays in range. Playback starts only once the storage permission is granted.
     */
    private void playSoundAt(final int index) {
        if (mBannerMusics != null && mBannerMusics.get(index) != null) {
            MusicsBean selectedMusic = mBannerMusics.get(index);

            Map<String, Object> data = new HashMap<>();
            data.put("sound_type", "music");
            if (!TextUtils.isEmpty(selectedMusic.getProduct_id())) {
                data.put("price_type", "chargeable");
            } else {
                data.put("price_type","free");
            }
            if (VipStatus.isVip()) {
                data.put("vip_type", "premium");
            } else {
                data.put("vip_type", "ordinariry");
            }
            data.put("sound_catagory", selectedMusic.getClass_name());
            data.put("sound_id", selectedMusic.getId() );
            bbase.usage().record("sound_ck", data);
        }

        GbPermission.with(getContext())
                .permission(PERMISSIONS)
                .onGranted(new PermissionAction() {
                    @Override
                    public void onAction(List<String> permissions) {
                        playMusic(mBannerMusics.get(index), index);
                    }
                })
                .onDenied(new PermissionAction() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.have_not_sdcard_permission), Toast.LENGTH_SHORT).show();
                    }
                }).start();
    }

    /**
     * 先申请权限，获得权限后播放
     */
    private void requestPermissionAndPlay(String requestSource, VerticalModel model, int position, MusicsBean musicsBean, String
                                                  ...permission) {
        // All callers in this class pass TYPE_CLICKLISTITEM, a music and the two-entry
        // PERMISSIONS, so they take the request-then-play path. A two-entry call without those
        // only asks for permission. Any other permission count asks once, guarded by a stored flag
        // that is then turned off.
        if (permission.length == 2) {
            if (!TextUtils.isEmpty(requestSource) && TextUtils.equals(requestSource, TYPE_CLICKLISTITEM) && musicsBean != null) {
                GbPermission.with(getContext())
                        .permission(permission)
                        .onGranted(new PermissionAction() {
                            @Override
                            public void onAction(List<String> permissions) {
                                playModel(model, position, musicsBean);
                            }
                        })
                        .onDenied(new PermissionAction() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.have_not_sdcard_permission), Toast.LENGTH_SHORT).show();
                            }
                        }).start();

            } else {
                GbPermission.with(getContext())
                        .permission(permission)
                        .start();
            }
        } else {
            if (SettingsStore.getPermissionRequestShow()) {
                GbPermission.with(getContext())
                        .permission(permission)
                        .start();
                SettingsStore.disablePermissionRequestShow();
            }
        }
    }

    /**
     * The banner row stays visible only if InAppMsgManager accepts the inflated banner. A show
     * event is recorded here only when the tab is already visible; setUserVisibleHint records it
     * when the tab becomes visible later.
     */
    private void initPromoBanner() {

        View bannerView = LayoutInflater.from(getContext()).inflate(R.layout.item_business_header_banner, null, false);
        if (bannerView != null) {
            KBBanner mBanner = bannerView.findViewById(R.id.banner);
            View mBannerParent = bannerView.findViewById(R.id.banner_parent);
            if (InAppMsgManager.getInstance().attachBanner(mBannerParent, mBanner)) {
                mBannerLL.addView(bannerView);
            } else {
                mBannerLL.setVisibility(View.GONE);
            }

            if (mBannerLL != null && mBannerLL.getVisibility() == View.VISIBLE && mVisibleToUser) {
                Map<String, Object> params = new HashMap<>();
                params.put("source", "music_tab");
                bbase.usage().record("promo_popup_show", params);
            }
        }
    }

    /**
     * Uses only the first category of the first result; empty results and request errors leave the
     * mix section hidden.
     */
    private void loadFeaturedMixes() {
        if (!AbTestConfig.getInstance().isSoundMixShown()) {
            return;
        }

        SoundApiImpl mRequest = new SoundApiImpl();
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "Android");
        params.put("category_type", 3);
        params.put("placeholder", 1);
        mRequest.getSubjects(new Callback2<CourseSubjectListBean>() {
            @Override
            public void onSuccess(CourseSubjectListBean courseSubjectListBean) {
                if (courseSubjectListBean == null || courseSubjectListBean.getResult() == null || courseSubjectListBean.getResult().size() <= 0) {
                    return;
                }
                List<CategoriesBean> categories = courseSubjectListBean.getResult().get(0).getCategories();
                if (categories != null && categories.size() > 0) {
                    mFeaturedCategory = courseSubjectListBean.getResult().get(0).getCategories().get(0);
                    showFeaturedMixes();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        }, "", params);
    }

    /**
     * Returns early when the activity, the featured category, its columns or the section view are
     * missing. The 2-column grid shows at most four mixes, in two rows: seven columns, for
     * example, show the first four.
     */
    private void showFeaturedMixes() {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mFeaturedCategory == null || mFeaturedCategory.getColumns() == null) {
            return;
        }

        if (mSoundMix == null) {
            return;
        }

        mSoundMix.setVisibility(View.VISIBLE);
        bbase.usage().record("featured_mix_show");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);

        mSoundMixList.setLayoutManager(manager);
        mSoundMixList.setHasFixedSize(true);
        mMixAdapter = new CourseSubjectThumbAdapter(R.layout.item_mixes_list, "list");
        if (mFeaturedCategory.getColumns().size() > 4) {
            mMixAdapter.replaceItems(mFeaturedCategory.getColumns().subList(0, 4));
        } else {
            mMixAdapter.replaceItems(mFeaturedCategory.getColumns());
        }
        bbase.usage().record("featured_mix_list_show");

        mSoundMixList.setAdapter(mMixAdapter);
    }

    /**
     * Creates a new repository on each call. The row shows when there are favorite musics, or
     * favorite mixes while the mix feature is on. The show event is recorded only on the change
     * from hidden to visible, so repeated refreshes do not record it again.
     */
    private void refreshFavorites() {
        mFavorManager = new MusicRepositoryImpl(getContext().getApplicationContext());
        if (mFavorManager.hasMusics() || (AbTestConfig.getInstance().isSoundMixShown() && mFavorManager.hasSoundMixes())) {
            if (mCollectNewLayout.getVisibility() != View.VISIBLE) {
                bbase.usage().record("my_favorites_show");
            }

            mCollectNewLayout.setVisibility(View.VISIBLE);
            mFavorWidget.setImgs(mFavorManager.getBannerUrls());
        } else {
            mCollectNewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the listener added in initViews and the banner attached in initPromoBanner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BillingManager.getInstance().removePurchaseListener(this);
        InAppMsgManager.getInstance().detachBanner();
    }

    /**
     * Shown only for a non-DEFAULT variant when the user has no VIP. The show event is recorded on
     * every call that leaves the entrance visible.
     */
    private void updatePremiumEntrance() {
        //premium_entrance

        if (AbTestConfig.getInstance().getMusicTabPremiumEntrance() != MusicTabShowPremiumEntranceDivEnum.DEFAULT && !VipStatus.isVip()) {
            mPremiumEntrance.setVisibility(View.VISIBLE);
            bbase.usage().record("purchase_premium_musictab_show");
        } else {
            mPremiumEntrance.setVisibility(View.GONE);
        }

    }

    /**
     * Callers reach this only after checking that the type list is non-null. Only the first tab
     * named Nature Melody supplies the music service's play list.
     */
    private void updateNatureMelody() {
        if (mPlayerList == null) {
            return;
        }
        for (PlayerListBean.TypeBean bean : mPlayerList.getTypeBeans()) {
            if ("Nature Melody".equals(bean.getTabName())) {
                MusicServiceLauncher.setPlayList(bean.getMusics());
                break;
            }
        }
    }

    /**
     * Keeps mVisibleToUser in step for initPromoBanner. Each time the tab becomes visible it sets
     * the static music-tab flag and, if the promo row is showing, records a show event.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            BannerPopupCallback.isMusicTabSource = true;
            if (mBannerLL != null && mBannerLL.getVisibility() == View.VISIBLE) {
                Map<String, Object> params = new HashMap<>();
                params.put("source", "music_tab");
                bbase.usage().record("promo_popup_show", params);
            }
        }
    }

    /**
     * The success callback checks the A/B flag and VIP again, since either may have changed while
     * the material loaded. When ads are off and the layout is showing, it is hidden, and the view
     * reference is dropped only for VIP users.
     */
    private void updateAdView() {
        if (AbTestConfig.getInstance().isAlwaysEnabled() && !VipStatus.isVip()) {
            AdsHelper.getIns().checkAndRequestModelMaterial(mADView, new MaterialRequestProcessor.LoadCallback() {
                @Override
                public void onSuccess(IEmbeddedMaterial mAdMaterialView) {
                    if (mADLayout != null && AbTestConfig.getInstance().isAlwaysEnabled() && !VipStatus.isVip()) {
                        mADLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFail() {
                    if (mADLayout != null) {
                        mADLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            if (mADLayout != null && mADLayout.getVisibility() == View.VISIBLE) {
                mADLayout.setVisibility(View.GONE);
                if (mADView != null && VipStatus.isVip()) {
                    mADView = null;
                }
            }
        }
    }
}
