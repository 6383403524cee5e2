/*
 * Returns true only if every given permission is currently granted, stopping at the first one that
 * is not; with no permissions passed it returns true.
 */
package com.quasarel.proxy.framework.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
