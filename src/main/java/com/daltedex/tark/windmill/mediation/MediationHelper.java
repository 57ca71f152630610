/*
 * Static wrappers around the mediation manager that WindmillManager's provider supplies. Each
 * request, fetch, deposit or finish first checks that both the mediation and its manager exist.
 * When either is missing, fetches return null, deposits and finishes do nothing, and
 * requestMaterial2 reports onFailed to its callback.
 */
package com.daltedex.tark.windmill.mediation;

import com.daltedex.tark.windmill.WindmillManager;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

import java.util.List;

public class MediationHelper {

  public static IMediation getMediation() {
    return WindmillManager.getMediation();
  }

  /**
   * A material counts as usable only when it is present and not expired.
   */
  public static boolean isMaterialValid(IMaterial material) {
    return material != null && !material.isExpired();
  }

  public static void destroyMaterial(IMaterial material) {
    if (material != null) {
      material.destroy();
    }
  }

  public static void depositMaterial2(long source, IMaterial material) {
    // getMediation is called again for the deposit itself, so the provider is consulted twice on
    // this path.
    if (getMediation() == null || getMediation().getMediationManager() == null) {
      return;
    }
    getMediation().getMediationManager().depositMaterial(source, material);
  }

  public static void requestMaterial2(int id, LoadMaterialCallBack callBack) {
    IMediation mediation = getMediation();
    if (mediation == null || mediation.getMediationManager() == null) {
      // Failure is reported right away on the caller's thread, so a caller waiting for a result
      // still gets one. A null callback is skipped.
      if (callBack != null) {
        callBack.onFailed();
      }
      return;
    }
    mediation.getMediationManager().requestMaterial(id, callBack);
  }

  /**
   * Returns null rather than an empty list when no manager is available, so callers must
   * null-check the result.
   */
  public static List<IEmbeddedMaterial> fetchEmbeddedMaterials(int id) {
    IMediation mediation = getMediation();
    if (mediation == null || mediation.getMediationManager() == null) {
      return null;
    }
    return mediation.getMediationManager().fetchEmbeddedMaterial(id);
  }

  public static IStripMaterial fetchStripMaterial2(int id) {
    IMediation mediation = getMediation();
    if (mediation == null || mediation.getMediationManager() == null) {
      return null;
    }
    return mediation.getMediationManager().fetchStripMaterial(id);
  }

  public static IPopupMaterial fetchPopupMaterial2(int id) {
    IMediation mediation = getMediation();
    if (mediation == null || mediation.getMediationManager() == null) {
      return null;
    }
    return mediation.getMediationManager().fetchPopupMaterial(id);
  }

  public static void finishRequest2(int id) {
    IMediation mediation = getMediation();
    if (mediation == null || mediation.getMediationManager() == null) {
      return;
    }
    mediation.getMediationManager().finishRequest(id);
  }
}
