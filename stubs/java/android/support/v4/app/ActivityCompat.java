// Stand-in for support-v4's ActivityCompat (19.1.0 lacks checkSelfPermission): the runtime-permission check.
package android.support.v4.app;

import android.content.Context;
import android.os.Process;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
