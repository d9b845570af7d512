/*
 * Handles the guide for the main-page event (type 1). While the main page is still marked as
 * starting, it hangs a one-shot listener on event 1 that clears that mark, then runs the base
 * action; otherwise it finishes at once. When there is no item to show, it clears the mark as
 * well.
 */
package com.ralsadex.cyberui.sceneguide.action;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.sceneguide.ISceneStateListener;
import com.ralsadex.cyberui.sceneguide.action.impl.BaseActionImpl;
import com.ralsadex.cyberui.sceneguide.bean.SceneGuideConst;
import com.ralsadex.cyberui.sceneguide.bean.SceneItemBean;
import com.ralsadex.cyberui.sceneguide.logic.ILogic;
import com.ralsadex.cyberui.sceneguide.logic.SceneStateManager;

/**
 * 主页面主题提示
 */
public class MainActionImpl extends BaseActionImpl {

    private static final String TAG = MainActionImpl.class.getSimpleName();

    @Override
    protected void doActionReal(Context context, ILogic sceneGuideLogic, SceneItemBean sceneItemBean) {
        super.doActionReal(context, sceneGuideLogic, sceneItemBean);
        Log.v(TAG, "doActionReal: ");
    }

    @Override
    public void doAction(Context context, ILogic sceneGuideLogic, ISceneStateListener stateListener) {
        if (SceneGuideConst.isMainPageStart()) {
            //等待冷启动进主页面动画执行完成，才能进行下一步提示动作
            ISceneStateListener l = new ISceneStateListener() {//在此做了移除监听
                @Override
                public void onFinish() {
                    Log.v(TAG, "onFinish: ");
                    SceneGuideConst.setMainPageHadStart();
                    // The listener unregisters itself after its first run, so it fires once per
                    // registration.
                    SceneStateManager.getInstance().removeListener(getEventType(), this);//移除自身监听
                }
            };
            SceneStateManager.getInstance().addListener(getEventType(), l);
            super.doAction(context, sceneGuideLogic, stateListener);
        } else {
            // stateListener is called without a null check here, so callers must pass one on this
            // path.
            stateListener.onFinish();
        }
    }

    @Override
    protected void noItemShow(ISceneStateListener stateListener) {
        super.noItemShow(stateListener);
        Log.v(TAG, "noItemShow: ");
        SceneGuideConst.setMainPageHadStart();
    }

    @Override
    public int getEventType() {
        // main page show event
        return 1;
    }

}
