/*
 * Builds a horizontal title bar in code: a left icon, a title that fills the space between, and a
 * right icon. Icon clicks are forwarded to one listener as 0 for left and 1 for right.
 */
package com.lorreno.demo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏: 左按钮(id 0)、标题、右按钮(id 1)
 */
public class CommonTitle extends LinearLayout {
    private final ImageView left, right;
    private final TextView title;
    private OnTitleClickListener listener;

    public interface OnTitleClickListener {
        void onCommonTitleClick(int id);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        left = new ImageView(context);
        right = new ImageView(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        addView(left);
        // Width 0 with weight 1 lets the title take all the width the two icons leave, so its
        // centred text sits between them.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(right);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, clicks are ignored.
                if (listener != null) listener.onCommonTitleClick(0);
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCommonTitleClick(1);
            }
        });
    }

    /**
     * All three are resource ids and are applied together; call this after construction to fill in
     * the bar.
     */
    public void initView(int leftIconRes, int rightIconRes, int titleStringRes) {
        left.setImageResource(leftIconRes);
        right.setImageResource(rightIconRes);
        title.setText(titleStringRes);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }
}
