package com.lanlevel.xhero.master.jp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanlevel.xhero.master.jp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 67;
  public static final String VERSION_NAME = "1.0.67";
}
