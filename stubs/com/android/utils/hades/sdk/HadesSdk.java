// Stands in for the Hades ad SDK (com.android.utils.hades), which is not served here.
// It never fills: every request reports failure on the main looper, and fetches find only what
// the app itself deposited back.
package com.android.utils.hades.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.android.utils.hades.host.HadesHost;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IMaterialMediaView;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IMediationManager;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.StripSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HadesSdk {

    public static final IMediationManager sourceManager = new SourceManager();

    public static final IMediation mediation = new Mediation();

    private static Context appContext;

    private HadesSdk() {
    }

    /**
     * The stand-in asks nothing of the host: with no material there is nothing to record.
     */
    public static void initialize(Context context, HadesHost hadesHost) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static final class SourceManager implements IMediationManager {

        private final Map<Long, IMaterial> deposited = new HashMap<>();

        // No source ever fills, so creating one sets nothing up.
        @Override
        public void createEmbeddedSource(int sourceId, int loadCount) {
        }

        @Override
        public void createEmbeddedSource(int sourceId, int loadCount, StripSize size) {
        }

        @Override
        public void createPopupSource(int sourceId) {
        }

        @Override
        public void createStripSource(int sourceId) {
        }

        @Override
        public void createIncentiveSource(int sourceId) {
        }

        @Override
        public void requestMaterial(int sourceId, final LoadMaterialCallBack callBack) {
            if (callBack == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(callBack::onFailed);
        }

        @Override
        public void finishRequest(int sourceId) {
        }

        @Override
        public synchronized boolean hasCache(int sourceId) {
            IMaterial material = deposited.get((long) sourceId);
            return material != null && !material.isExpired();
        }

        @Override
        public List<IEmbeddedMaterial> fetchEmbeddedMaterial(int sourceId) {
            List<IEmbeddedMaterial> list = new ArrayList<>();
            IEmbeddedMaterial material = take(sourceId, IEmbeddedMaterial.class);
            if (material != null) {
                list.add(material);
            }
            return list;
        }

        @Override
        public IPopupMaterial fetchPopupMaterial(int sourceId) {
            return take(sourceId, IPopupMaterial.class);
        }

        @Override
        public IStripMaterial fetchStripMaterial(int sourceId) {
            return take(sourceId, IStripMaterial.class);
        }

        @Override
        public IIncentiveMaterial fetchIncentiveMaterial(int sourceId) {
            return take(sourceId, IIncentiveMaterial.class);
        }

        @Override
        public synchronized void depositMaterial(long sourceId, IMaterial material) {
            if (material != null) {
                deposited.put(sourceId, material);
            }
        }

        private synchronized <T extends IMaterial> T take(int sourceId, Class<T> type) {
            IMaterial material = deposited.get((long) sourceId);
            if (!type.isInstance(material) || material.isExpired()) {
                return null;
            }
            deposited.remove((long) sourceId);
            return type.cast(material);
        }

        // Nothing was ever searched or shown, so there is no id and nothing to report.
        @Override
        public String getSearchId(int sourceId) {
            return null;
        }

        @Override
        public void sendSSPEd(int sourceId, int position, String searchId, String refUrl) {
        }

        @Override
        public void sendSSPClick(int sourceId, int position, String searchId, String refUrl) {
        }
    }

    private static final class Mediation implements IMediation {

        @Override
        public IMediationManager getMediationManager() {
            return sourceManager;
        }

        @Override
        public View registerCustomMaterialView(ICustomMaterialView view, IEmbeddedMaterial material) {
            return view.getRootView();
        }

        @Override
        public View registerCustomMaterialView(ICustomMaterialView view, IEmbeddedMaterial material, Bundle config) {
            return view.getRootView();
        }

        @Override
        public IMaterialMediaView createMaterialMediaView() {
            return new MediaView(new FrameLayout(appContext));
        }
    }

    /**
     * An empty frame: no material carries media here, so there is nothing to lay out in it.
     */
    private static final class MediaView implements IMaterialMediaView {

        private final FrameLayout view;

        MediaView(FrameLayout view) {
            this.view = view;
        }

        @Override
        public void setMediaStyle(int mediaStyle) {
        }

        @Override
        public void setFitType(int fitType) {
        }

        @Override
        public void setEmbeddedMaterial(IEmbeddedMaterial material) {
        }

        @Override
        public View getView() {
            return view;
        }
    }
}
