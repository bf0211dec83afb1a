// Stand-in for support-v4's ContextCompat: 19.1.0 lacks getColor, which the red-packet screens call.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    /**
     * This ignores the context's theme, unlike the support library's, which on API 23 and later
     * resolves through Context.getColor.
     */
    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id);
    }
}
