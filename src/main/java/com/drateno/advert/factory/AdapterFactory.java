/*
 * Builds and holds one ad channel adapter per channel code, and also answers device lookups. init
 * reads each ad type's controls from AdConfigReader and loads each named channel's adapter class
 * by reflection. A code seen twice is created once, and a code without a usable class is logged
 * and left out. The network, IMSI and IMEI lookups check the manifest permission first and answer
 * an empty string when the permission is missing or the value is absent.
 */
package com.drateno.advert.factory;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.advert.config.AdControl;
import com.drateno.sdk.util.AdvertLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds one adapter per channel code. The adapter of code "xyz" is the class
 * com.drateno.advert.adapter.AdvertAdapterXyz, reached by name, so a channel is present only when
 * its class is on the class path.
 */
public final class AdapterFactory {

    private static final String ADAPTER_PREFIX = "com.drateno.advert.adapter.AdvertAdapter";

    private static AdapterFactory sInstance;

    /**
     * The LinkedHashMap keeps channels in the order the play lists first name them; init clears
     * it, so a second init rebuilds it from scratch.
     */
    private final Map<String, AdvertAdapter> adapters = new LinkedHashMap<String, AdvertAdapter>();

    private AdapterFactory() {
    }

    public static synchronized AdapterFactory getInstance() {
        if (sInstance == null) {
            sInstance = new AdapterFactory();
        }
        return sInstance;
    }

    /**
     * Adapters by lower-case channel code.
     */
    public Map<String, AdvertAdapter> getAdapters() {
        // Returns the live map itself, so callers see the changes a later init makes.
        return adapters;
    }

    /**
     * Creates the adapter of every channel code that the online config's play lists name.
     */
    public void init(Context context) {
        adapters.clear();
        for (AdConfigReader.AdType adType : AdConfigReader.AdType.values()) {
            for (AdControl control : AdConfigReader.getAdControls(adType)) {
                // Codes are lower-cased, so "ABC" and "abc" are one channel and every map key is
                // lower-case.
                String code = control.getAdvertCode().toLowerCase();
                if (adapters.containsKey(code)) {
                    continue;
                }
                // Only the first letter is upper-cased: code "xyz" gives AdvertAdapterXyz. An
                // empty code throws StringIndexOutOfBoundsException here, before the try, and ends
                // init.
                String className = ADAPTER_PREFIX + Character.toUpperCase(code.charAt(0)) + code.substring(1);
                try {
                    // newInstance needs a public no-argument constructor; any failure, including a
                    // missing class or a failed cast, is caught below and only logged.
                    adapters.put(code, (AdvertAdapter) Class.forName(className).newInstance());
                    AdvertLog.debug("AdapterFactory, adapter created for " + code);
                } catch (Exception e) {
                    AdvertLog.debug("AdapterFactory, no adapter for channel " + code + " (" + className + ")");
                }
            }
        }
    }

    private static boolean granted(Context context, String permission) {
        // Checks the permission through the package manager against this app's own package, so no
        // activity is needed.
        return context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * "wifi", "mobile", ... for the active network; empty with no network or no permission.
     */
    public static String getNetworkType(Context context) {
        if (!granted(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return "";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both end as an empty string.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Any other type name is returned lower-cased, so "ETHERNET" gives "ethernet".
        return info.getTypeName() == null ? "" : info.getTypeName().toLowerCase();
    }

    public static String getImsi(Context context) {
        try {
            // phone is called twice, and each call checks the permission; a SecurityException
            // thrown anyway still becomes an empty string.
            String imsi = phone(context) == null ? null : phone(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        try {
            String imei = phone(context) == null ? null : phone(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    private static TelephonyManager phone(Context context) {
        if (!granted(context, Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
