package com.welrovan.theme;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.welrovan.theme.luxury.gold.flower";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "luxurygoldflower";
    public static final int VERSION_CODE = 12;
    public static final String VERSION_NAME = "2.1.2";
    public static final String APP_ID = "YOUR_APP_ID";
}
