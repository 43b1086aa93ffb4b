/* Stand-in for the old support-library PermissionChecker, with which the served Album 2.1.3 checks its
   storage permission before it reads the media. It hands on to androidx's. */
package android.support.v4.content;

import android.content.Context;

public class PermissionChecker {

    public static int checkSelfPermission(Context context, String permission) {
        return androidx.core.content.PermissionChecker.checkSelfPermission(context, permission);
    }
}
