package com.selveza.chongqingwitparking;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selveza.chongqingwitparking";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cq";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.2";
}
