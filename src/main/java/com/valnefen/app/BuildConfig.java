package com.valnefen.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valnefen.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.1";
  public static final String API_KEY = "YOUR_API_KEY";
  public static final String API_URL = "https://backend.example/api";
}
