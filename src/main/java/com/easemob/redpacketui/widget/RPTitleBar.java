/*
 * A horizontal bar that inflates rp_title_bar into itself, centres its children vertically and
 * paints the top red color. The constructor looks up the two icons and the two texts once. Each
 * setter then forwards to one of those views, so callers can change the bar without knowing its
 * layout ids.
 */
package com.easemob.redpacketui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.redpacketui.R;

/**
 * Title bar of the red-packet screens: back icon, title with subtitle, right icon.
 */
public class RPTitleBar extends LinearLayout {
    private final ImageView leftImage, rightImage;
    private final TextView titleText, subTitleText;

    /**
     * This is the only constructor, so the bar is built from XML. The layout must contain all four
     * ids, or the setters throw a NullPointerException.
     */
    public RPTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views to the bar, so the
        // findViewById calls below find them.
        inflate(context, R.layout.rp_title_bar, this);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.top_red_color));
        leftImage = (ImageView) findViewById(R.id.rp_title_left);
        rightImage = (ImageView) findViewById(R.id.rp_title_right);
        titleText = (TextView) findViewById(R.id.rp_title_text);
        subTitleText = (TextView) findViewById(R.id.rp_title_subtitle);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleText.setText(subTitle);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setSubTitleVisibility(int visibility) {
        subTitleText.setVisibility(visibility);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setLeftLayoutVisibility(int visibility) {
        leftImage.setVisibility(visibility);
    }

    public void setRightImageLayoutVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }

    public void setRightImageLayoutClickListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        subTitleText.setTextColor(color);
    }
}
