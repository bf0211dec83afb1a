/*
 * Holds the stroke settings of a line: width, ARGB colour, a dashed flag and the dash pattern. The
 * setters for width and pattern reject invalid input and keep the previous value.
 */
package com.fenvalio.android.maps.renderoption;

public class LineOption {

    private int mStrokeWidth;
    private int mStrokeColor;
    private boolean mDottedLine;
    private int[] mIntervals;

    public LineOption() {
        mStrokeWidth = 0;
        // Black with alpha 0xAA, so the default line is partly transparent.
        mStrokeColor = 0xAA000000;
        mDottedLine = false;
        // Alternating dash and gap lengths; this pattern only matters when the dashed flag is set.
        mIntervals = new int[]{13, 10, 13, 10};
    }

    /**
     * 设置线宽，默认为0
     *
     * @param width
     */
    public void setStrokeWidth(int width) {
        // Zero or negative widths are ignored, so once a width is set it cannot be set back to 0
        // through this method.
        if (width > 0)
            mStrokeWidth = width;
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * 设置线颜色
     *
     * @param color ARGB颜色值
     */
    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    /**
     * 设置是否是虚线，默认为实线
     *
     * @param flag
     */
    public void setDottedLine(boolean flag) {
        mDottedLine = flag;
    }

    public boolean isDottedLine() {
        return mDottedLine;
    }

    /**
     * 设置线形，必须大于等于2个数值，且设置为偶数个，
     * 默认数组为{13,10,13,10}
     *
     * @param intervals 奇数位为实线长度，偶数位为间隙长度
     */
    public void setIntervals(int[] intervals) {
        if (intervals == null)
            return;

        // Odd-length or too-short arrays, such as {5} or {5, 3, 5}, are rejected and the old
        // pattern stays.
        if (intervals.length < 2 || intervals.length % 2 != 0)
            return;

        // The caller's array is stored without a copy, so later writes into it change this
        // option's pattern.
        mIntervals = intervals;
    }

    public int[] getIntervals() {
        return mIntervals;
    }

}
