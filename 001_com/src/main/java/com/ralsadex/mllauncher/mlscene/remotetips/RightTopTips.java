/*
 * Builds a remote-control hint view pinned to the top-right of a RelativeLayout and swaps its text
 * and icon by status code. The constructor adds the view with right and top margins, then calls
 * setStatus(STATUS_NULL) so it starts hidden. Each setStatus call first restores the icon and
 * right text, then fills the left label, a dimmed icon and the right hint string for the matching
 * status.
 */
package com.ralsadex.mllauncher.mlscene.remotetips;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralsadex.mllauncher.R;
import com.ralsadex.uicompat.TCLRemoteTips;

/**
 * desc   : 右上角遥控器提示
 */
public class RightTopTips {
    //空值
    public static final int STATUS_NULL = 0;
    // 编辑场景
    public static final int STATUS_EDIT_SCENES = 1;
    // 添加卡片
    public static final int STATUS_ADD_WIDGET = 2;
    // 确认添加卡片
    public static final int STATUS_CONFIRM_ADD_WIDGET = 3;
    // 切换场景
    public static final int STATUS_SWITCH_SCENES = 4;
    // 场景编辑完成
    public static final int STATUS_EDIT_SCENES_DONE = 5;
    // 卡片编辑
    public static final int STATUS_EDIT_WIDGET = 6;
    // 交换卡片
    public static final int STATUS_SWAP_WIDGET = 7;

    private TCLRemoteTips remoteTips;
    /**
     * Holds the last code passed to setStatus; it is -1 only until the constructor's own setStatus
     * call.
     */
    private int status = -1;

    public RightTopTips(RelativeLayout viewGroup) {
        // Default margins of 64 px from the right and 36 px from the top, since RelativeLayout
        // margins are pixel values.
        this(viewGroup, 64, 36);
    }

    public RightTopTips(RelativeLayout viewGroup, int marginEnd, int marginTop) {
        remoteTips = new TCLRemoteTips(viewGroup.getContext());
        RelativeLayout.LayoutParams tipsLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_RIGHT with WRAP_CONTENT keeps the hint anchored to the right edge however
        // long its text is, and rightMargin offsets it inward.
        tipsLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tipsLp.rightMargin = marginEnd;
        tipsLp.topMargin = marginTop;
        viewGroup.addView(remoteTips, tipsLp);

        setStatus(STATUS_NULL);
    }

    /**
     * 设置状态
     * @param status 提示状态，取值为STATUS_*常量
     */
    public void setStatus(int status) {
        this.status = status;
        // Every call shows the icon and right text again first, because STATUS_SWAP_WIDGET hides
        // them; without this reset they would stay hidden after swap mode. A code that matches no
        // branch gets only this reset.
        remoteTips.getImageView().setVisibility(View.VISIBLE);
        remoteTips.getRightTextView().setVisibility(View.VISIBLE);
        // GONE hides the whole view and frees its layout space; the previous status's contents
        // stay set but are not seen.
        if(status == STATUS_NULL) {
            remoteTips.setVisibility(View.GONE);
        } else if(status == STATUS_EDIT_SCENES) {
            remoteTips.setLeftContent(remoteTips.getResources().getString(R.string.ml_main_tab_remote_left));
            Drawable drawableMenu = remoteTips.getResources().getDrawable(R.drawable.ml_main_icon_tips_menu);
            // Alpha 178 on the 0–255 scale is about 70% opacity, the same dimming used for each
            // icon below.
            drawableMenu.setAlpha(178);
            remoteTips.setImageDrawable(drawableMenu);
            remoteTips.setRightTextView(remoteTips.getResources().getString(R.string.ml_main_remote_tips_edit_scenes));
            remoteTips.setVisibility(View.VISIBLE);
        } else if(status == STATUS_EDIT_SCENES_DONE) {
            remoteTips.setLeftContent(remoteTips.getResources().getString(R.string.ml_main_tab_remote_left));
            Drawable drawableMenu = remoteTips.getResources().getDrawable(R.drawable.ml_main_icon_tips_back);
            drawableMenu.setAlpha(178);
            remoteTips.setImageDrawable(drawableMenu);
            remoteTips.setRightTextView(remoteTips.getResources().getString(R.string.ml_main_remote_tips_edit_scenes_done));
            remoteTips.setVisibility(View.VISIBLE);
        } else if(status == STATUS_SWITCH_SCENES) {
            remoteTips.setLeftContent(remoteTips.getResources().getString(R.string.ml_main_tab_remote_left));
            Drawable drawableMenu = remoteTips.getResources().getDrawable(R.drawable.ml_main_icon_tips_left_right);
            drawableMenu.setAlpha(178);
            remoteTips.setImageDrawable(drawableMenu);
            remoteTips.setRightTextView(remoteTips.getResources().getString(R.string.ml_main_remote_tips_switch_scenes));
            remoteTips.setVisibility(View.VISIBLE);
        } else if(status == STATUS_EDIT_WIDGET) {
            remoteTips.setLeftContent(remoteTips.getResources().getString(R.string.ml_main_tab_remote_left));
            Drawable drawableMenu = remoteTips.getResources().getDrawable(R.drawable.ml_main_icon_tips_menu);
            drawableMenu.setAlpha(178);
            remoteTips.setImageDrawable(drawableMenu);
            remoteTips.setRightTextView(remoteTips.getResources().getString(R.string.ml_main_remote_tips_edit_widget));
            remoteTips.setVisibility(View.VISIBLE);
        } else if(status == STATUS_SWAP_WIDGET) {
            // Swap mode shows a single message in the left slot only and does not set the
            // container VISIBLE, so the view keeps the visibility the previous status left.
            remoteTips.setLeftContent(remoteTips.getResources().getString(R.string.ml_main_remote_tips_swap_widget));
            remoteTips.getRightTextView().setVisibility(View.GONE);
            remoteTips.getImageView().setVisibility(View.GONE);
        } else if(status == STATUS_ADD_WIDGET) {
            remoteTips.setLeftContent(remoteTips.getResources().getString(R.string.ml_main_tab_remote_left));
            Drawable drawableMenu = remoteTips.getResources().getDrawable(R.drawable.ml_main_icon_tips_ok);
            drawableMenu.setAlpha(178);
            remoteTips.setImageDrawable(drawableMenu);
            remoteTips.setRightTextView(remoteTips.getResources().getString(R.string.ml_main_remote_tips_add_widget));
            remoteTips.setVisibility(View.VISIBLE);
        } else if(status == STATUS_CONFIRM_ADD_WIDGET) {
            remoteTips.setLeftContent(remoteTips.getResources().getString(R.string.ml_main_tab_remote_left));
            Drawable drawableMenu = remoteTips.getResources().getDrawable(R.drawable.ml_main_icon_tips_ok);
            drawableMenu.setAlpha(178);
            remoteTips.setImageDrawable(drawableMenu);
            remoteTips.setRightTextView(remoteTips.getResources().getString(R.string.ml_main_remote_tips_add_widget_confirm));
            remoteTips.setVisibility(View.VISIBLE);
        }
    }
}
