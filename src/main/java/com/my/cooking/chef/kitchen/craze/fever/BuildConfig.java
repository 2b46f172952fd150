package com.my.cooking.chef.kitchen.craze.fever;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.my.cooking.chef.kitchen.craze.fever";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleplay";
  public static final int VERSION_CODE = 1101895086;
  public static final String VERSION_NAME = "11.1.89.5086";
}
