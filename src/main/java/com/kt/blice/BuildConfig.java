package com.kt.blice;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.kt.blice";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10016;
  public static final String VERSION_NAME = "01.05.01";
  public static final String API_VERSION = "v1";
  public static final String API_SERVER = "https://www.service-host.example";
  public static final String Channel = "playstore";
}
