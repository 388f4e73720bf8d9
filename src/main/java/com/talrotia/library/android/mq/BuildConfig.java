package com.talrotia.library.android.mq;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.talrotia.library.android.mq";
    public static final String BUILD_TYPE = "PRD";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 99;
    public static final String VERSION_NAME = "3.0";
}
