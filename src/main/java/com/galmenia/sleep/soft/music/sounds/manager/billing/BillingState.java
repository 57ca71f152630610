/*
 * Lazily created, unsynchronized singleton holding billing state in memory: owned SKUs split into
 * an in-app set and a subscription set, two flags that feed hasAnyPurchase, and a list of
 * SkuDetails. Only the SKU premium_account is treated as a subscription, and isPremium checks just
 * that SKU. Nothing is persisted here.
 */
package com.galmenia.sleep.soft.music.sounds.manager.billing;

import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.daltedex.billing.bean.PurchaseBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingState {

  private static BillingState instance;

  private Set<String> inAppSkus = new HashSet<>();
  private Set<String> subscriptionSkus = new HashSet<>();
  private boolean subscribed;
  private boolean purchased;
  private List<SkuDetails> skuDetails;

  public static BillingState getInstance() {
    if (instance == null) {
      instance = new BillingState();
    }
    return instance;
  }

  private BillingState() {
  }

  /**
   * Rebuilds both SKU sets from scratch, and a null list leaves them empty. A purchase whose SKU
   * is premium_account goes to the subscription set; all others go to the in-app set.
   */
  public void updatePurchases(List<PurchaseBean> purchases) {
    inAppSkus.clear();
    subscriptionSkus.clear();
    Set<String> inAppSkusTemp = new HashSet<>();
    inAppSkusTemp.addAll(inAppSkus);
    if (purchases != null) {
      for (PurchaseBean purchase : purchases) {
        if (TextUtils.equals(purchase.getSku(), "premium_account")) {
          subscriptionSkus.add(purchase.getSku());
        } else {
          inAppSkus.add(purchase.getSku());
        }
      }
    }
    this.purchased = this.purchased || inAppSkusTemp.equals(inAppSkus);
  }

  /**
   * Only the skuType "inapp" counts as in-app; any other type, including null, is filed as a
   * subscription SKU. The purchased flag is set only when the SKU is newly added, so adding the
   * same in-app SKU twice changes it once.
   */
  public void addSku(String sku, String skuType) {
    if (TextUtils.equals(skuType, "inapp")) {
      if (this.inAppSkus.add(sku)) {
        this.purchased = true;
      }
    } else {
      subscriptionSkus.add(sku);
    }
  }

  public boolean hasAnyPurchase() {
    return subscribed || purchased;
  }

  /**
   * Turning the subscription off also clears purchased, so hasAnyPurchase becomes false even if
   * in-app SKUs remain recorded.
   */
  public void setSubscribed(boolean subscribed) {
    if (!subscribed) {
      this.purchased = false;
    }
    this.subscribed = subscribed;
  }

  public boolean isPremium() {
    return subscriptionSkus.contains("premium_account");
  }

  /**
   * Stores the list reference itself, and later updateSkuDetail calls modify that same list, so it
   * must accept set and add.
   */
  public void setSkuDetails(List<SkuDetails> skuDetails){
    this.skuDetails = skuDetails;
  }

  /**
   * Replaces the entry with the same SKU in place or appends a new one; for example, updating SKU
   * a in [a, b] keeps the size at 2, while updating c makes it 3.
   */
  public void updateSkuDetail(SkuDetails skuDetail){
    if (null == skuDetails) skuDetails = new ArrayList<>();
    int index = -1;
    for (int i = 0; i < skuDetails.size(); i++){
      if (TextUtils.equals(skuDetails.get(i).getSku(), skuDetail.getSku())){
        index = i;
        break;
      }
    }
    if (index >= 0){
      skuDetails.set(index, skuDetail);
    } else {
      skuDetails.add(skuDetail);
    }
  }

  /**
   * Linear search by SKU that returns null for a null id, an unset list or no match.
   */
  public SkuDetails getSkuDetail(String id){
    if (null == id) return null;
    if (null != skuDetails){
      for (SkuDetails skuDetail : skuDetails){
        if (id.equals(skuDetail.getSku())){
          return skuDetail;
        }
      }
    }
    return null;
  }
}
