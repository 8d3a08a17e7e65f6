// Stand-in for the Android support library's ActivityCompat (not served by any reachable registry):
// only the members this app calls, handed on to the framework.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // No pre-API-23 fallback, unlike the support library.
        activity.requestPermissions(permissions, requestCode);
    }
}
