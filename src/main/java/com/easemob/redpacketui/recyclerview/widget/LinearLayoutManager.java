package com.easemob.redpacketui.recyclerview.widget;

import android.content.Context;

/**
 * A vertical list layout; the ListView behind RecyclerView already lays out that way.
 */
public class LinearLayoutManager {

    public LinearLayoutManager(Context context) {
    }

    public void setAutoMeasureEnabled(boolean enabled) {
    }
}
