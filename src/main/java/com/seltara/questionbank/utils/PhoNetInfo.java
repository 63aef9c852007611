/*
 * Gathers app and device facts: the manifest version name, the publishing channel from application
 * meta-data, Wi-Fi MAC, OS release, Android ID, IMEI, carrier name and a last known location.
 * Every method is a static, independent lookup on the given Context, so they can be called in any
 * order. Most of them turn a missing system service, a refused permission or a null platform value
 * into "", through orEmpty or a caught exception; getLocation returns null instead, and
 * getOsVersion and getAppVersion pass the platform value through unchanged.
 */
package com.seltara.questionbank.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Phone and network facts that the config call sends. Where the device refuses one (no
 * permission, no service), the value is "" (null for the location) instead of a crash.
 */
public class PhoNetInfo {
    /** Name of the application meta-data that holds the channel the app was published on. */
    private static final String META_CHANNEL = "CHANNEL";

    /** The manifest's versionName. */
    public static String getAppVersion(Context context) {
        // Flags 0 is enough because versionName is always filled in PackageInfo.
        // NameNotFoundException is a checked exception, so it has to be caught here and becomes
        // "".
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Returns the string stored under the CHANNEL meta-data key, or "" when there is no such
     * entry.
     */
    public static String getMarketId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is only filled when GET_META_DATA is requested, and it is still null when
            // the manifest declares no meta-data at all, hence the null check. The default of ""
            // covers a missing key.
            return info.metaData == null ? "" : info.metaData.getString(META_CHANNEL, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getLocalMacAddress(Context context) {
        // The application context is used because a WifiManager fetched from an activity context
        // can keep that activity alive.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // A null manager or a null connection info both end in "". A refused read surfaces as
            // a SecurityException, caught below.
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? "" : orEmpty(info.getMacAddress());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // ANDROID_ID can come back null, and orEmpty maps that to "".
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // getSystemService returns null on devices without telephony, which the ternary below
        // turns into "".
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getDeviceId throws SecurityException without phone-state permission, so the refusal
            // ends in "" instead of a crash.
            return tm == null ? "" : orEmpty(tm.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No try block is needed: reading the operator name is not permission-guarded.
        return tm == null ? "" : orEmpty(tm.getNetworkOperatorName());
    }

    /** The last known location of any enabled provider; null without permission or fix. */
    @SuppressLint("MissingPermission")
    public static Location getLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either fine or coarse permission is enough. Checking first keeps the provider loop from
        // running at all when neither is granted.
        if (lm == null || (!granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(context, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            return null;
        }
        try {
            // Only enabled providers are asked, in list order. The first non-null fix is returned,
            // which is not necessarily the newest one.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // The permission can still be refused after the check above. The refusal is logged
            // through the app's Log, which stays silent while Config.SHOW_TOAST_AND_LOGS is false,
            // and the method falls through to null.
            Log.w("PhoNetInfo", "location refused: " + e.getMessage());
        }
        return null;
    }

    private static boolean granted(Context context, String permission) {
        // Inside the app's own process this checks the app's own grant.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
