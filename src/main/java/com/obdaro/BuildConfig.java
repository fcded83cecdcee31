package com.obdaro;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obdaro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bgproduct";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.59";

   public static final boolean isMades = Boolean.parseBoolean("false");
   public static final boolean DEBUGs  = Boolean.parseBoolean("false");
   public static final boolean isTests = Boolean.parseBoolean("false");
}
