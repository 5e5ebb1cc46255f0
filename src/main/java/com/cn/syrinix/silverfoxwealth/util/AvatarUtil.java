package com.cn.syrinix.silverfoxwealth.util;

public class AvatarUtil {

    // Only the size suffix: "_" and 1–3 digits at the end of the URL or just before its extension.
    public static final String AVATAR_SIZE_REG = "_[0-9]{1,3}(?=(\\.[^./]*)?$)";
    public static final String MIDDLE_SIZE = "_100";
    public static final String LARGE_SIZE = "_200";

    public static String getSmallAvatar(String originUrl) {
        // Returns the URL unchanged, size suffix included.
        return originUrl;
    }

    public static String getMiddleAvatar(String originUrl) {
        // Replaces the size suffix, so "a_50.jpg" becomes "a_100.jpg"; other runs of "_" and digits
        // in the host or path stay.
        return originUrl == null ? null :originUrl.replaceAll(AVATAR_SIZE_REG, MIDDLE_SIZE);
    }

    public static String getLargeAvatar(String originUrl) {
        return originUrl == null ? null :originUrl.replaceAll(AVATAR_SIZE_REG, LARGE_SIZE);
    }
}
