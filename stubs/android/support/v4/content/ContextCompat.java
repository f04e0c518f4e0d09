package android.support.v4.content;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the support library's ContextCompat (served only as an AAR): hands the
 * permission check on to the platform.
 */
public class ContextCompat {

    /**
     * This stub passes a null permission on; the support library throws IllegalArgumentException
     * for it.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
