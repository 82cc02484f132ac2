/*
 * Opens the permission prompt screen with a given title, and checks through the app-ops service
 * whether this app may read usage statistics.
 */
package com.drabeno.superphonecleaner.permissionpromp;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionHelper {


    public static void launch(Context context, String title) {
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as a service or
        // application context.
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra("_permission_title", title).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasUsageStatsPermission(Context context) {
        // The usage-stats app-op does not exist before Lollipop, so older devices always report no
        // access.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        final AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        final int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        boolean granted;
        // MODE_DEFAULT means the op was never set explicitly, so the answer falls back to whether
        // PACKAGE_USAGE_STATS is granted; otherwise only MODE_ALLOWED counts, and MODE_IGNORED or
        // MODE_ERRORED give false.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            granted = (context.checkCallingOrSelfPermission(android.Manifest.permission
                    .PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
        } else {
            granted = (mode == AppOpsManager.MODE_ALLOWED);
        }
        return granted;
    }
}
