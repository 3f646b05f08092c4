// Stand-in for androidx.core's ActivityCompat (not served on Maven Central): hands on to the framework.
package androidx.core.app;

import android.app.Activity;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    /**
     * Below API 23 Activity has no requestPermissions; androidx answers through
     * onRequestPermissionsResult there, but this stub does not.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
