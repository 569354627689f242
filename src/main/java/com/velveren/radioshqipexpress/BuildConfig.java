package com.velveren.radioshqipexpress;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velveren.radioshqipexpress";
  public static final String BUILD_TYPE = "release";
  public static final String NAME = "Radio Shqip";
  public static final String FLAVOR = "radioshqipexpress";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1";
}
