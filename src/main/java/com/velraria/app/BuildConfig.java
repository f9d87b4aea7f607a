package com.velraria.app;

@SuppressWarnings("all")
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.velraria.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prod";
    public static final int VERSION_CODE = 434;
    public static final String VERSION_NAME = "2.0.2";
    // Field from build type: release
    public static final boolean DEBUG = false;
    public static final String DynamicLinkDomain = "https://your-app-id.app.goo.gl";
}
