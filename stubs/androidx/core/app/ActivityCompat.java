// Stand-in for androidx.core.app.ActivityCompat (androidx.core is not served as a jar here): the runtime
// permission calls that the code uses, over the platform's own Activity methods.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Platform call only, lacking androidx's below-API-23 fallback.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
