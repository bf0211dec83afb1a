// Stand-in for the support library's MultiDex (not served): on a runtime that loads every dex itself, as Robolectric's
// JVM does, installing is nothing to do.
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
