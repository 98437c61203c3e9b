// Stand-in for androidx.core.content.ContextCompat (androidx.core is not served as a jar here): the
// permission check that the code uses, over the platform's own call.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
