// Stand-in for the red-packet UI library's bundled LinearLayoutManager: a vertical list, as the ListView behind RecyclerView already lays out.
package com.easemob.redpacketui.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager {

    public LinearLayoutManager(Context context) {
    }

    public void setAutoMeasureEnabled(boolean enabled) {
    }
}
