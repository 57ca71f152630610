package com.galmenia.sleep.soft.music.sounds.manager.billing;

import com.daltedex.billing.bean.b;
import com.daltedex.business.utils.l;

import java.util.HashMap;
import java.util.List;

public class PurchaseStore {

    /**
     * A key that is present means purchased; the stored Boolean itself is never read.
     */
    private HashMap<String, Boolean> purchasedSkus = new HashMap<>();
    private PurchaseStore(){}

    public static PurchaseStore getInstance(){
        return PurchaseStoreHolder.instance;
    }

    public void recordPurchases(List<b> purchases) {
        if (purchases == null) return;
        for (b purchase : purchases) {
            String productId = purchase.c();
            // A repeated id keeps its entry but is saved again on every call.
            if (purchasedSkus.get(productId) == null)
            purchasedSkus.put(productId, true);

            saveToPrefs(productId);
        }
    }

    private void saveToPrefs(String productId) {
        l.a().a(productId, true);
    }

    public boolean isPurchased(String sku){
        // purchasedSkus is set at construction and never reassigned, so only the map is read. Ids
        // not recorded in this process read as not purchased.
        if (null != purchasedSkus){
            return purchasedSkus.get(sku) != null;
        } else {
            return l.a().b(sku, false);
        }
    }


    /**
     * Removing the id from the map makes isPurchased return false at once.
     */
    public void revoke(String sku) {
        purchasedSkus.remove(sku);
        l.a().b(sku, false);
    }

    private static class PurchaseStoreHolder{
        private static final PurchaseStore instance = new PurchaseStore();
    }
}
