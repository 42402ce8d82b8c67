package com.selrirex.browserdownloader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.selrirex.browserproxy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "browserproxy";
  public static final int VERSION_CODE = 5321;
  public static final String VERSION_NAME = "1.5.5321";
  public static final int PROJECT_TYPE = 2;
}
