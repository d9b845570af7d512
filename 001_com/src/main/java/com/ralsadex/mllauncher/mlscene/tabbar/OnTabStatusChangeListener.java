package com.ralsadex.mllauncher.mlscene.tabbar;

import android.view.View;

import com.ralsadex.mllauncher.mlcommon.data.dto.Scene;

import java.util.List;

/**
 * @Desc:  Tab status callback.
 *
 */
public interface OnTabStatusChangeListener {
    //是否获得焦点
    void onFocusChange(boolean isFocus);
    //场景切换中，需联动移动
    void onTabTranslate(int fromPosition, int targetPosition, float positionOffset);
    //场景被点击进行切换
    void onTabSelected(int fromPosition, Scene targetPosition, View view, boolean isClick, boolean needScroll);
    //场景交换
    void onTabSwap(int fromPosition, int targetPosition);
    //场景编辑态
    void onTabEdit(boolean isEdit, int editPosition, int currentPosition, View view);
    //场景名字编辑完成
    void onTabRenameDone(int renamePosition, String sceneName, Scene scene);
    //场景编辑完成
    void onTabEditDone(List<Integer> tabPosition, Scene scene, int deletePosition, int currentPosition);
    //场景交换完成
    void onTabSwapDone(int fromPosition, View currentView);
    //新场景添加完成
    void onNewSceneAdded(View currentView, int position);
    //选中添加新场景
    void onAddTabSelected();
    // 后台模式
    void onBackDoorMode();
}
