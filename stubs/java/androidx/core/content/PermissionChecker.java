/* Stand-in for androidx.core's PermissionChecker: asks the platform whether the permission is granted. */
package androidx.core.content;

import android.content.Context;

public final class PermissionChecker {
    private PermissionChecker() {
    }

    public static int checkPermission(Context context, String permission, int pid, int uid, String packageName) {
        return context.checkPermission(permission, pid, uid);
    }
}
