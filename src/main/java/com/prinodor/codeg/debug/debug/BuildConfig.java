package com.prinodor.codeg.debug.debug;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.wgame.codeg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wgame_google";
  public static final int VERSION_CODE = 2579719;
  public static final String VERSION_NAME = "1.3.5";
}
