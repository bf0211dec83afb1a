// Stand-in for the red-packet UI library's bundled RecyclerView: a ListView that takes the RecyclerView calls the pickers make.
package com.easemob.redpacketui.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListView;

public class RecyclerView extends ListView {

    public interface OnItemTouchListener extends AdapterView.OnItemClickListener {
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * Ignored; the ListView always lists items vertically.
     */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        setOnItemClickListener(listener);
    }
}
