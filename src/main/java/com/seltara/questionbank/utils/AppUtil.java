package com.seltara.questionbank.utils;

import android.text.TextUtils;

public class AppUtil {
    /**
     * True on Xiaomi's MIUI, which names its version in the system property
     * ro.miui.ui.version.name.
     */
    public static boolean isMIUI() {
        try {
            Object name = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class)
                    .invoke(null, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty((String) name);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
