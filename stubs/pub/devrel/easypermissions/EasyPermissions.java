// Stand-in for EasyPermissions (pub.devrel:easypermissions): its support-library line is not served
// (only 3.0.0, built on AndroidX). Just the permission check the callers use.
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;

public class EasyPermissions {
    public static boolean hasPermissions(Context context, String... perms) {
        for (String p : perms) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
