/*
 * Window-related permission and platform checks. hasOverlayPermission asks PermissionChecker for
 * SYSTEM_ALERT_WINDOW. canShowWindow calls AppOpsManager.checkOp through reflection for this app's
 * package. isMiui runs the getprop shell command to read a system property. Each check catches its
 * own exceptions and falls back to false, or to null for the property read, instead of throwing.
 */
package com.daltedex.tark.windmill.mediation;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class PermissionHelper {

  private static final String TAG = "PermissionHelper";

  public static boolean hasOverlayPermission(Context context){
    boolean hasPermission = false;
    try {
      // Any exception from the check is printed and leaves the result false.
      hasPermission = PermissionChecker.checkSelfPermission(context,
          Manifest.permission.SYSTEM_ALERT_WINDOW) == PermissionChecker.PERMISSION_GRANTED;
    }catch (Exception e){
      ThrowableExtension.printStackTrace(e);
    }
    return hasPermission;
  }

  private static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";

  /**
   * Runs "getprop <property>" as a child process and returns only the first line of its output. It
   * returns null when the command fails or prints nothing.
   */
  private static String readSystemProperty(String property) {
    java.lang.Process process = null;
    BufferedReader bufferedReader = null;
    try {
      process = Runtime.getRuntime().exec("getprop " + property);
      bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
      return bufferedReader.readLine();
    } catch (Exception e) {
      Log.e(TAG, "Unable to read sysprop " + property, e);
      return null;
    } finally {
      // This block runs on both return paths. It closes the reader, then the remaining process
      // streams, then destroys the process, so no child process or stream is left open.
      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        } catch (IOException e) {
          Log.e(TAG, "Exception while closing InputStream", e);
        }
      }
      if (process != null) {
        try {
          process.getErrorStream().close();
          process.getOutputStream().close();
        } catch (IOException e) {
          Log.e(TAG, "Exception while closing process streams", e);
        }
        process.destroy();
      }
    }

  }

  public static boolean isMiui() {

      // True only when the property read gives a non-empty string; null or empty output counts as
      // not MIUI.
      return !TextUtils.isEmpty(readSystemProperty(MIUI_VERSION_PROP));

  }

  /**
   * Checks app op 24 for this app; always true below KitKat.
   */
  public static boolean canShowWindow(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return checkAppOp(context, 24);
    } else {
      return true;
    }
  }

  @TargetApi(19)
  private static boolean checkAppOp(Context context, int op) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      AppOpsManager appOpsManager = (AppOpsManager) context
          .getSystemService(Context.APP_OPS_SERVICE);
      try {
        // checkOp is looked up with the (op, uid, package) signature. Binder.getCallingUid gives
        // this process's own uid when not inside a binder call. Any failure during lookup or
        // invoke lands in the catch and yields false.
        Method method = AppOpsManager.class
            .getDeclaredMethod("checkOp", int.class, int.class, String.class);
        int result = (Integer) method
            .invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName());
        // Only MODE_ALLOWED passes; every other mode gives false.
        return result == AppOpsManager.MODE_ALLOWED;
      } catch (Exception e) {
        ThrowableExtension.printStackTrace(e);
      }
    }
    return false;
  }

}
