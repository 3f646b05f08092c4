/*
 * Checks and requests runtime permissions. hasPermission asks the package manager whether the
 * package name given by AdvertStorage holds a permission. On API level M and above,
 * requestRequiredPermissions asks for both phone-state and external-storage write at once when
 * either is missing.
 */
package com.drateno.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.drateno.advert.util.AdvertStorage;

public final class PermissionHelper {

    private static String[] requiredPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Passed to requestPermissions and handed back to the activity's permission result callback.
     */
    private static int requestCode = 10086;


    public static boolean hasPermission(Context context, String permission) {
        int state = context.getPackageManager().checkPermission(permission, AdvertStorage.getPackageName(context));
        return state == PackageManager.PERMISSION_GRANTED;
    }


    public static void requestRequiredPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean granted = true;
            for (String permission : requiredPermissions) {
                // One missing permission is enough to request both again.
                if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(activity, permission)) {
                    granted = false;
                    break;
                }
            }
            if (!granted) {
                ActivityCompat.requestPermissions(activity, requiredPermissions, requestCode);
            }
        }
    }
}
