/*
 * Holder-based singleton remembering which SKUs have been bought, both in an in-memory map and as
 * true flags in PreferenceStore keyed by SKU. recordPurchases writes to both stores, while
 * isPurchased answers from the map.
 */
package com.galmenia.sleep.soft.music.sounds.manager.billing;

import com.daltedex.billing.bean.PurchaseBean;
import com.daltedex.business.utils.PreferenceStore;

import java.util.HashMap;
import java.util.List;

public class PurchaseStore {

    private HashMap<String, Boolean> purchasedSkus = new HashMap<>();
    private PurchaseStore(){}

    public static PurchaseStore getInstance(){
        return PurchaseStoreHolder.instance;
    }

    /**
     * A null list is ignored. A map entry is added only when the SKU is absent, but the preference
     * flag is written for every purchase in the list.
     */
    public void recordPurchases(List<PurchaseBean> purchases) {
        if (purchases == null) return;
        for (PurchaseBean purchase : purchases) {
            String productId = purchase.getSku();
            if (purchasedSkus.get(productId) == null)
            purchasedSkus.put(productId, true);

            saveToPrefs(productId);
        }
    }

    private void saveToPrefs(String productId) {
        PreferenceStore.getInstance().putBoolean(productId, true);
    }

    public boolean isPurchased(String sku){
        if (null != purchasedSkus){
            // The presence of a key, not its value, marks a purchase.
            return purchasedSkus.get(sku) != null;
        } else {
            return PreferenceStore.getInstance().getBoolean(sku, false);
        }
    }


    public void revoke(String sku) {
        purchasedSkus.remove(sku);
        PreferenceStore.getInstance().getBoolean(sku, false);
    }

    private static class PurchaseStoreHolder{
        private static final PurchaseStore instance = new PurchaseStore();
    }
}
