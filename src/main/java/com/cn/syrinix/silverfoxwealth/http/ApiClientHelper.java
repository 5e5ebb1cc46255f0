/*
 * Builds the User-Agent string for API requests from the app version name, the Android release,
 * the device model and the device id, in that order.
 */
package com.cn.syrinix.silverfoxwealth.http;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.cn.syrinix.silverfoxwealth.AppContext;

public class ApiClientHelper {

    public static String getUserAgent(AppContext appContext) {
        String userAgent = "";
        PackageInfo packageInfo =  appContext.getPackageInfo();

        String packageName = packageInfo.versionName;
        userAgent += "/" + packageName;

        String android = Build.VERSION.RELEASE;
        userAgent += "/Android/" + android;

        String model = Build.MODEL;
        userAgent += "/" + model;

        String deviceId = appContext.DeviceId();
        userAgent += "/" + deviceId;

        // With version 1.2, Android 9, model X and device id abc, the result is
        // "silver.fox/1.2/Android/9/X/abc".
        String builder = "silver.fox"
                + userAgent;
        return builder;
    }
}
