/*
 * Holds the app's package-scoped C2D_MESSAGE permission name as a constant.
 */
package com.galmenia.sleep.soft.music.sounds;

public final class Permissions {
  public static final class C2dMessage {
    public static final String PERMISSION_C2D_MESSAGE = "com.galmenia.sleep.soft.music.sounds.permission.C2D_MESSAGE";
  }
}
