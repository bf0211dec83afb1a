/*
 * Bridges row clicks to OnItemClickListener, passing on only the view and the position and
 * dropping the parent and id.
 */
package com.easemob.redpacketui.callback;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.redpacketui.recyclerview.widget.RecyclerView;

/**
 * Passes a row tap on to the listener with the row's position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The context is not kept; the listener must be non-null, since every click calls it
     * unchecked.
     */
    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onItemClick(view, position);
    }
}
