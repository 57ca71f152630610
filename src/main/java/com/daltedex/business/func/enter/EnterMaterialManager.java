package com.daltedex.business.func.enter;

import com.android.utils.hades.sdk.e;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.DeviceUtils;
import com.daltedex.tark.windmill.a_2;
import com.mobutils.android.mediation.api.IMediation;

/**
 * Materail 管理类
 */

public class EnterMaterialManager implements EnterMaterialApi{

    private static final Object lock = new Object();

    private static EnterMaterialManager instance;
    private int davinciId;

    /**
     * Creates the single instance on first call, but registers it with bbase.Services on every
     * call, so calling init() twice registers the same object twice.
     */
    public static void init() {
        if (instance == null) {
            synchronized(lock){
                if(instance == null){
                    instance = new EnterMaterialManager();
                }
            }
        }
        bbase.Services.register(instance);
    }

    /**
     * The davinci id is read once here; later changes to the account's material config do not
     * reach this instance.
     */
    private EnterMaterialManager() {
        davinciId = bbase.account().getMaterial().getLuckwind().getDavinciId();
    }

    @Override
    public void preload() {
        // Every call hands back the same e.h object.
        com.daltedex.tark.windmill.b.a(new a_2() {
            @Override
            public IMediation a() {
                return e.h;
            }
        });
    }

    @Override
    public void show() {
        showMaterial(null);
    }

    /**
     * 展示入口物料
     *
     * @param callback 物料的展示回调
     */
    public void showMaterial(final com.daltedex.tark.windmill.b.a callback) {
        showMaterial(callback,true);
    }

    /**
     * 展示入口物料
     *
     * @param callback 物料的展示回调
     * @param track true 开启打点  false 关闭打点
     */
    public void showMaterial(final com.daltedex.tark.windmill.b.a callback, final boolean track) {
        showMaterial(callback, track, 0);
    }

    /**
     * 展示入口物料
     *
     * @param callback 物料的展示回调
     * @param track true 开启打点  false 关闭打点
     */
    public void showMaterial(final com.daltedex.tark.windmill.b.a callback, final boolean track, int intervalInMinutes) {
        //调用物料展示接口
        if (track) {
            // "Should" is counted before the network check, so offline attempts appear in should
            // but never in request.
            bbase.usage().recordMaterialShould(davinciId);
        }
        // Without a network nothing is requested and the caller's callback is never invoked, so
        // callers must not wait on it.
        if (DeviceUtils.isNetworkAvailable(bbase.app())) {
            if (track) {
                bbase.usage().recordMaterialRequest(davinciId);
            }
            // intervalInMinutes is passed through unchanged; the shorter overloads pass 0.
            com.daltedex.tark.windmill.b.a(bbase.app(), davinciId, new com.daltedex.tark.windmill.b.a() {
                @Override
                public void a() {

                }

                @Override
                public void b() {
                    // Usage is recorded before the caller's callback runs, so the event is kept
                    // even if the callback throws.
                    if (track) {
                        bbase.usage().recordMaterialShow(davinciId);
                    }
                    if (callback != null) {
                        callback.b();
                    }
                }

                @Override
                public void c() {
                    if (track) {
                        bbase.usage().recordMaterialClick(davinciId);
                    }
                    if (callback != null) {
                        callback.c();
                    }
                }

                @Override
                public void d() {
                    if (track) {
                        bbase.usage().recordMaterialClose(davinciId);
                    }
                    if(callback != null) {
                        callback.d();
                    }
                }

                @Override
                public void e() {

                }

                @Override
                public void f() {

                }
            }, intervalInMinutes);
        }
    }

}
