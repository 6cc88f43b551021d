package com.quaralia.workarea;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quaralia.workarea.sqdzej";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20201208;
  public static final String VERSION_NAME = "8.2.0";
}
