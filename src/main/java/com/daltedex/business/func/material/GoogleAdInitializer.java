/*
 * Singleton that starts the Google Mobile Ads SDK with the given id and returns the shared
 * MaterialManager.
 */
package com.daltedex.business.func.material;

import com.daltedex.business.bbase;
import com.google.android.gms.ads.MobileAds;

public class GoogleAdInitializer implements AdInitializer {

    private static volatile GoogleAdInitializer instance;

    public static final String TAG = GoogleAdInitializer.class.getSimpleName();

    private static final Object lock = new Object();


    private GoogleAdInitializer(){
    }

    /**
     * Returns nothing. It creates the instance once under the lock, then registers it with
     * bbase.Services on every call.
     */
    public static void getInstance() {
        if(instance == null) {
            synchronized (lock) {
                if(instance == null) {
                    instance = new GoogleAdInitializer();
                }
            }
        }
        bbase.Services.register(instance);
    }

    @Override
    public void initialize(String eventId) {
        MobileAds.initialize(bbase.getContext(), eventId);
    }

    @Override
    public MaterialManager getManager() {
        return MaterialManager.getInstance();
    }
}
