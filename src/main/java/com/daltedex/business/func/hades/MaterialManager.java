/*
 * Adapts the Hades mediation SDK to the MediationBridge interface and creates its material sources
 * from the account config. register builds the single instance and installs it on
 * bbase.initManager; initialize then starts the SDK with a MediationHostAdapter, creates a source
 * for each configured material, and preloads the enter, exit and luckwind placements. Most calls
 * pass straight through to HadesSdk.sourceManager, while fetchEmbeddedMaterial and
 * showPopupMaterial chain a request, a fetch and finishRequest and report through the caller's
 * callback. The class-level lock guards both instance creation and the preload flags.
 */
package com.daltedex.business.func.hades;

import com.android.utils.hades.host.HadesMaterialListener;
import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.config.MaterialType;
import com.daltedex.business.func.noah.status.NoahStatusChecker;
import com.daltedex.business.utils.DeviceUtils;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.StripSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MaterialManager implements MediationBridge {

    /**
     * Shared by register's double-checked creation and by MaterialStartup.start, so the preload
     * flags are read and written under one monitor.
     */
    private static final Object lock = new Object();
    /**
     * Becomes true once a preload request has been issued for the placement, not when it has
     * loaded, so later starts skip it.
     */
    private static boolean enterPreloaded = false;
    private static boolean exitPreloaded = false;
    private static boolean luckwindPreloaded = false;
    /**
     * volatile so that the unlocked first check in register sees a fully constructed instance
     * published by another thread.
     */
    private static volatile MaterialManager instance;
    private final int popupTimeoutSec = 60;
    private HadesMaterialListener materialListener;
    private HadesCallback hadesCallback;
    private HadesConfig hadesConfig;
    private List<AccountConfig.MaterialBean> materials;
    /**
     * Keyed by davinci id: beans with id 0 are left out, and a later bean with the same id
     * replaces an earlier one.
     */
    private HashMap<Integer, AccountConfig.MaterialBean> materialsByDavinciId;
    private int embeddedTimeoutSec = 60;
    private int stripTimeoutSec = 60;
    private int incentiveTimeoutSec = 60;

    /**
     * Beans are collected in the order enterskip, exit, luckwind, enter, then others, each getter
     * in its own try so a failure in one slot keeps the rest. Because the map is filled in that
     * order, a clash resolves to the later bean: if enterskip and an others entry both use id 5,
     * only the others bean remains. materials is then built from the map's values, so it follows
     * HashMap order rather than config order.
     */
    private MaterialManager() {
        List<AccountConfig.MaterialBean> materialBeans = new ArrayList<>();
        try {
            if (null != bbase.getAccountConfig().getMaterial().getEnterskip()) {
                materialBeans.add(bbase.getAccountConfig().getMaterial().getEnterskip());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != bbase.getAccountConfig().getMaterial().getExit()) {
                materialBeans.add(bbase.getAccountConfig().getMaterial().getExit());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != bbase.getAccountConfig().getMaterial().getLuckwind()) {
                materialBeans.add(bbase.getAccountConfig().getMaterial().getLuckwind());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != bbase.getAccountConfig().getMaterial().getEnter()) {
                materialBeans.add(bbase.getAccountConfig().getMaterial().getEnter());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            materialBeans.addAll(bbase.getAccountConfig().getMaterial().getOthers());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            materialsByDavinciId = new HashMap<>();
            for (AccountConfig.MaterialBean item : materialBeans) {
                if (item.getDavinciId() != 0) {
                    materialsByDavinciId.put(item.getDavinciId(), item);
                }
            }
            materials = new ArrayList<>(materialsByDavinciId.values());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeated calls reuse the existing instance and install it on bbase.initManager again.
     */
    public static void register() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MaterialManager();
                }
            }
        }
        bbase.initManager.setMediationBridge(instance);
    }

    @Override
    public IMediation getMediation() {
        return HadesSdk.mediation;
    }


    /**
     * Runs SDK setup, source creation and preloading in that order; the preload requests go to the
     * sources created just before.
     */
    @Override
    public void initialize() {
        HadesSdk.initialize(bbase.getContext(), new MediationHostAdapter());
        createSources();
        MaterialStartup.start();
    }

    @Override
    public void setListener(HadesMaterialListener listener) {
        materialListener = listener;
    }

    @Override
    public HadesMaterialListener getListener() {
        return materialListener;
    }

    private void createSources() {
        bbase.log("adPosition size :" + materials.size());
        for (AccountConfig.MaterialBean materialBean : materials) {
            createSource(materialBean);
        }
    }

    /**
     * A bean that isMaterialCanUse rejects is only logged. The type string must equal a
     * MaterialType constant name exactly; any other spelling or case reaches the unsupported-type
     * log.
     */
    private void createSource(AccountConfig.MaterialBean materialBean) {
        if (!AccountConfig.isMaterialCanUse(materialBean)) {
            bbase.log("Ad type is not allowed to be empty");
        } else if (materialBean.getType().equals(MaterialType.embedded.name())) {
            // loadCount defaults to 1: "3" gives 3, while a value such as "three" prints the parse
            // error and keeps 1.
            int loadCount = 1;
            if (materialBean.getLoadCount() != null) {
                try {
                    loadCount = Integer.parseInt(materialBean.getLoadCount());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (materialBean.getBannerSize() != null) {
                // Only the exact string "320x50" selects the small strip; any other non-null
                // value, such as "728x90", maps to 300x250. A null banner size uses the overload
                // without a size.
                StripSize eSize;
                if (materialBean.getBannerSize().equals("320x50")) {
                    eSize = StripSize.STRIP_320x50;
                } else {
                    eSize = StripSize.STRIP_300x250;
                }
                HadesSdk.sourceManager.createEmbeddedSource(materialBean.getDavinciId(), loadCount, eSize);
            } else {
                HadesSdk.sourceManager.createEmbeddedSource(materialBean.getDavinciId(), loadCount);
            }
        } else if (materialBean.getType().equals(MaterialType.popup.name())) {
            HadesSdk.sourceManager.createPopupSource(materialBean.getDavinciId());
        } else if (materialBean.getType().equals(MaterialType.strip.name())) {
            HadesSdk.sourceManager.createStripSource(materialBean.getDavinciId());
        } else if (materialBean.getType().equals(MaterialType.incentive.name())) {
            HadesSdk.sourceManager.createIncentiveSource(materialBean.getDavinciId());
        } else {
            bbase.log("Mediation type " + materialBean.getType() + " is not allowed.");
        }
    }

    /**
     * SDK exceptions are logged and reported to the callback as a failure.
     */
    @Override
    public void requestMaterial(final int sourceId, LoadMaterialCallBack back) {
        try {
            bbase.log("requestMaterialBySourceName->" + sourceId);
            HadesSdk.sourceManager.requestMaterial(sourceId, back);
        } catch (Exception e) {
            e.printStackTrace();
            if (back != null) {
                back.onFailed();
            }
        }
    }

    @Override
    public void finishRequest(int sourceId) {
        try {
            bbase.log("finishRequest->" + sourceId);
            HadesSdk.sourceManager.finishRequest(sourceId);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public List<IEmbeddedMaterial> fetchEmbeddedMaterials(int sourceId) {
        return HadesSdk.sourceManager.fetchEmbeddedMaterial(sourceId);
    }

    @Override
    public IPopupMaterial fetchPopupMaterial(int sourceId) {
        return HadesSdk.sourceManager.fetchPopupMaterial(sourceId);
    }

    @Override
    public void fetchEmbeddedMaterial(final int sourceId, final BBaseMaterialViewCompat container,
                                      final ICustomMaterialView materialView,
                                      final OnMaterialClickListener clickListener,
                                      final OnEmbeddedMaterialFetchCallback callback) {
        // On finish the list is fetched and the request is released with finishRequest before
        // anything is bound; only the first material is used, and an empty list or a null first
        // entry is reported as a failure. When the request itself fails, finishRequest is not
        // called.
        requestMaterial(sourceId, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                List<IEmbeddedMaterial> list = fetchEmbeddedMaterials(sourceId);
                finishRequest(sourceId);
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }
                IEmbeddedMaterial material = list.get(0);
                // The click listener is attached before binding, so it is already set when the
                // view is registered.
                material.setOnMaterialClickListener(clickListener);
                // A null container still leads to onSuccess, leaving display to the caller.
                if (container != null) {
                    container.bindMaterial(materialView, material);
                }
                if (callback != null) {
                    callback.onSuccess(material);
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    @Override
    public boolean hasCache(int sourceId) {
        return HadesSdk.sourceManager.hasCache(sourceId);
    }

    @Override
    public IIncentiveMaterial fetchIncentiveMaterial(int sourceId) {
        return HadesSdk.sourceManager.fetchIncentiveMaterial(sourceId);
    }

    @Override
    public void destroyMaterial(IMaterial material) {
        if (material != null) {
            material.destroy();
        }
    }

    /**
     * Kept for the SDK to read; the stand-in SDK reads neither the callback nor the config.
     */
    @Override
    public void setCallback(HadesCallback callback) {
        hadesCallback = callback;
    }

    @Override
    public void setConfig(HadesConfig config) {
        hadesConfig = config;
    }

    @Override
    public void showPopupMaterial(int sourceId, PopupCallback callback) {

        // A popup material the SDK already holds is delivered at once without a new request;
        // otherwise one is requested and fetched when loading finishes.
        IPopupMaterial material = fetchPopupMaterial(sourceId);
        if (material != null) {
            if (callback != null) {
                callback.onLoaded(material);
            }
        } else {
            LoadMaterialCallBack back = new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    IPopupMaterial material = fetchPopupMaterial(sourceId);
                    if (material != null) {
                        if (callback != null) {
                            callback.onLoaded(material);
                        }
                    } else {
                        if (callback != null) {
                            callback.onUnavailable();
                        }
                    }
                    // The request is released after either outcome of onFinished, but not after
                    // onFailed.
                    bbase.getMediationBridge().finishRequest(sourceId);
                }

                @Override
                public void onFailed() {
                    if (callback != null) {
                        callback.onUnavailable();
                    }
                }
            };
            requestMaterial(sourceId, back);
        }
    }

    @Override
    public String getSearchId(int sourceId) {
        return HadesSdk.sourceManager.getSearchId(sourceId);
    }

    @Override
    public void reportImpression(int sourceId, int position, String searchId, String refUrl) {
        HadesSdk.sourceManager.sendSSPEd(sourceId, position, searchId, refUrl);
    }

    @Override
    public void reportClick(int sourceId, int position, String searchId, String refUrl) {
        HadesSdk.sourceManager.sendSSPClick(sourceId, position, searchId, refUrl);
    }

    /**
     * Reports OnSuccess at once only when bbase's init status is set and not NONE, the device is
     * ready and NoahStatusChecker reports ready; with a set status but either check failing, it
     * reports OnTokenFail. When the status is null or NONE, or isDeviceReady throws, the answer
     * waits for bbase's init listener, which maps init success to OnSuccess without repeating the
     * device checks. OnError is not called from this method.
     */
    @Override
    public void verifyAccount(AccountCallback callback) {
        boolean go;
        try {
            go = DeviceUtils.isDeviceReady(bbase.getContext());
        } catch (Exception e) {
            bbase.initManager.addInitListener(new bbase.InitListener() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.OnSuccess();
                    }
                }

                @Override
                public void onFailed() {
                    if (callback != null) {
                        callback.OnTokenFail();
                    }
                }
            });
            e.printStackTrace();
            return;
        }
        if (bbase.getInitStatus() != null
                && bbase.getInitStatus() != bbase.BBaseInitStatus.NONE) {
            if (go && NoahStatusChecker.isReady(bbase.getContext())) {
                if (callback != null) {
                    callback.OnSuccess();
                }
            } else {
                if (callback != null) {
                    callback.OnTokenFail();
                }
            }
        } else {
            bbase.initManager.addInitListener(new bbase.InitListener() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.OnSuccess();
                    }

                }

                @Override
                public void onFailed() {
                    if (callback != null) {
                        callback.OnTokenFail();
                    }
                }
            });
        }
    }


    /**
     * Requests the enter, exit and lucky-windmill materials once per process, so the SDK holds them
     * before they are shown. A missing or unusable bean is tried again on the next start.
     */
    private static final class MaterialStartup {

        /**
         * Placements whose flag is already true are skipped. If reading the account config throws,
         * the placements after the failing one are not attempted in this start and are tried on
         * the next.
         */
        static void start() {
            synchronized (lock) {
                try {
                    if (!enterPreloaded) {
                        enterPreloaded = preload(bbase.getAccountConfig().getMaterial().getEnter());
                    }
                    if (!exitPreloaded) {
                        exitPreloaded = preload(bbase.getAccountConfig().getMaterial().getExit());
                    }
                    if (!luckwindPreloaded) {
                        luckwindPreloaded = preload(bbase.getAccountConfig().getMaterial().getLuckwind());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns true as soon as the request is issued, whatever its later outcome, and false for
         * a null bean, one isMaterialCanUse rejects, or a davinci id of 0. For example, an exit
         * bean with id 0 leaves exitPreloaded false. It depends on instance being set, which holds
         * when start is reached through initialize on the registered instance.
         */
        private static boolean preload(final AccountConfig.MaterialBean materialBean) {
            if (materialBean == null || !AccountConfig.isMaterialCanUse(materialBean) || materialBean.getDavinciId() == 0) {
                return false;
            }
            instance.requestMaterial(materialBean.getDavinciId(), new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    bbase.log("preloaded " + materialBean.getDavinciId());
                }

                @Override
                public void onFailed() {
                    bbase.log("preload failed " + materialBean.getDavinciId());
                }
            });
            return true;
        }
    }
}
