package com.cn.syrinix.silverfoxwealth.util;

public class AvatarUtil {

    public static final String AVATAR_SIZE_REG = "_[0-9]{1,3}";
    public static final String MIDDLE_SIZE = "_100";
    public static final String LARGE_SIZE = "_200";

    public static String getSmallAvatar(String originUrl) {
        // Returns the URL unchanged, size suffix included.
        return originUrl;
    }

    public static String getMiddleAvatar(String originUrl) {
        // Replaces every "_" followed by 1–3 digits, so "a_50.jpg" becomes "a_100.jpg". A longer
        // run keeps its extra digits: "_1234" becomes "_1004".
        return originUrl == null ? null :originUrl.replaceAll(AVATAR_SIZE_REG, MIDDLE_SIZE);
    }

    public static String getLargeAvatar(String originUrl) {
        return originUrl == null ? null :originUrl.replaceAll(AVATAR_SIZE_REG, LARGE_SIZE);
    }
}
