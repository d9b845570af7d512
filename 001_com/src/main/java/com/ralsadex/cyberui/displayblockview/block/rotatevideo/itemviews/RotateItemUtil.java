/*
 * Static helpers for the rotating-list item views. They decide where a focused item scales from
 * and how much it scales, based on its type and size.
 */
package com.ralsadex.cyberui.displayblockview.block.rotatevideo.itemviews;

import android.view.View;

import com.ralsadex.cyberui.block.util.BlockViewUtils;
import com.ralsadex.cyberui.middleware.widget.verticalrotate.bean.RotateItemBean;

public class RotateItemUtil {

    private static String TAG = "RotateItemUtil";

    protected static final float DEFAULT_SCALE_SIZE_TEXT = 1.08f;

    protected static final float DEFAULT_SCALE_SIZE_POSTER = 1.04f;

    /**
     * 文字类型的item
     */
    public static final int TYPE_TEXT = 1;

    /**
     * 图片类型的item
     */
    public static final int TYPE_POSTER = 2;

    /**
     * The pivot stays at the centre except for a focused first or last item. That item's pivot is
     * pushed outside its top or bottom edge, so it grows toward the inside of the list. For
     * example, with height 154 and scaleUp 154, the first item's pivotY is -154 and the last
     * item's is 308. Because of integer division, height 155 centres at 77.
     */
    public static void updatePivotForFocusAnimer(boolean hasFocus, View view, RotateItemBean mBean, float scaleUp) {
        if (mBean == null || view == null) {
            return;
        }
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        //视频文字卡片，横着显示时候，上下要分别变形，第一个向上变形，最后一个向下变形
        float pivotY = viewHeight / 2;
        float pivotX = viewWidth / 2;
        if (hasFocus && (mBean.getPosition() == 0 || mBean.getPosition() == mBean.getTotalCount() - 1)) {
            pivotY = mBean.getPosition() == 0 ? 0 - scaleUp : viewHeight + scaleUp;
        }
        view.setPivotY(pivotY);
        view.setPivotX(pivotX);
    }

    private static final int MIN_WIDTH_LEVEL = 324;

    /**
     * 根据item类型和宽高计算焦点放大倍数
     */
    protected static float getScaleSize(int type, int width, int height) {
        // Text items and unknown types no larger than 324 px on both sides use 1.08. Larger ones
        // use BlockViewUtils.getScaleBySize reduced by 5%. Posters always use 1.04. For example,
        // 300x200 gives 1.08, while 400x200 gives getScaleBySize(400, 200) * 0.95.
        float scaleSize = 1.08f;
        switch (type) {
            case TYPE_TEXT:
            default:
                int maxSize = width > height ? width : height;
                if (maxSize <= MIN_WIDTH_LEVEL) {
                    scaleSize = DEFAULT_SCALE_SIZE_TEXT;
                } else {
                    scaleSize = BlockViewUtils.getScaleBySize(width, height) * 0.95f;
                }
                break;
            case TYPE_POSTER:
                scaleSize = DEFAULT_SCALE_SIZE_POSTER;
                break;
        }
        return scaleSize;
    }

}
