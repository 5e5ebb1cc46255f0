package com.cn.syrinix.silverfoxwealth;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.cn.syrinix.silverfoxwealth";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "channel30";
    public static final int VERSION_CODE = 123;
    public static final String VERSION_NAME = "1.2.3";
}
