package com.pribeto.wristband;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.revo_alpha";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "wellness";
  public static final int VERSION_CODE = 65;
  public static final String VERSION_NAME = "3.30";
  public static final String AppName = "Acme Health";
}
