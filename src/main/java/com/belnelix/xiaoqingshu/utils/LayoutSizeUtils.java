/*
 * Scales design-layout coordinates into on-screen container pixels using shared static state.
 * initEditSize stores both the layout and container dimensions, and reLoadLayout later replaces
 * only the layout dimensions. getSize, getPosition, getValue and getScale all read this state.
 * Before initEditSize runs all four fields are zero, so the int methods return 0 and getScale
 * returns NaN.
 */
package com.belnelix.xiaoqingshu.utils;

import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;

public class LayoutSizeUtils {

    private static float layoutWidth;
    private static float layoutHeight;
    private static float containerWidth;
    private static float containerHeight;

    public static float BOOK_SCALE = 0.7083333f;

    public static void initEditSize(int l_w, int l_h, int c_w, int c_h){
        layoutWidth = l_w;
        layoutHeight = l_h;
        containerWidth = c_w;
        containerHeight = c_h;
    }

    /**
     * Each axis is scaled by its own ratio and rounded up. For example, with container width 700,
     * layout width 1000 and size[0] 101, the width is ceil(70.7), which gives 71.
     */
    public static int[] getSize(int[] size){
        int[] newSize={
                (int) Math.ceil(containerWidth * 1.0f * size[0]/layoutWidth),
                (int)  Math.ceil(containerHeight * 1.0f * size[1]/layoutHeight)
        };
        return newSize;
    }

    public static int[] getPosition(int[] size){
        int[] newSize={
                (int) Math.ceil(containerWidth * 1.0f * size[0]/layoutWidth),
                (int) Math.ceil(containerHeight * 1.0f * size[1]/layoutHeight),
        };
        return newSize;
    }

    public static int getValue(int value){
        // Only the horizontal ratio is applied, so this scales widths or uniform lengths, not
        // heights, whenever the two ratios differ.
        int size = (int) Math.ceil(containerWidth * 1.0f * value/layoutWidth);
        return size;
    }

    public static float getScale(){
        // This is the unrounded fraction, so a container narrower than the layout yields less than 1,
        // e.g. 700/1000 gives 0.7.
        float scale = containerWidth * 1.0f /layoutWidth;
        return scale;
    }

    /**
     * The container sizes from initEditSize are kept, so later scaling maps the new layout
     * dimensions onto the earlier container.
     */
    public static void reLoadLayout(Layout layout){
        int[] size = layout.getPayload().getSize();
        LayoutSizeUtils.layoutWidth = (float) size[0] ;
        LayoutSizeUtils.layoutHeight = (float) size[1];
    }
}
