package com.galmenia.sleep.soft.music.sounds;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galmenia.sleep.soft.music.sounds";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 193;
  public static final String VERSION_NAME = "1.9.3";
  public static final String BUILD_TIME = "20190628031653";
  public static final boolean DEBUG_LOG = false;
}
