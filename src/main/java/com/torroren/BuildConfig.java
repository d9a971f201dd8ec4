package com.torroren;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.bettermods.minecraft.mods.instahouse";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "modInstaHouse";
  public static final int VERSION_CODE = 33;
  public static final String VERSION_NAME = "3.1.0";
}
