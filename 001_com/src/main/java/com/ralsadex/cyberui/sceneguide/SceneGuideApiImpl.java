/*
 * Implements the scene guide component by forwarding each call to one lazily created
 * SceneGuideLogicImpl, shared by all instances through a static field. On attach it loads guide
 * data from the server, but only inside the app's main process. clearMainFlag marks the main page
 * as started and then resets the main-page event (1). Scene triggers are always routed to the
 * tab-change event (2).
 */
package com.ralsadex.cyberui.sceneguide;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.WrapperProcessUtil;
import com.ralsadex.cyberui.sceneguide.bean.SceneGuideConst;
import com.ralsadex.cyberui.sceneguide.logic.ILogic;
import com.ralsadex.cyberui.sceneguide.logic.SceneGuideLogicImpl;
import com.ralsadex.cyberui.sceneguide.logic.SceneStateManager;

import java.util.List;
import java.util.Map;

public class SceneGuideApiImpl implements SceneGuideApi {

    private static final String TAG = SceneGuideApiImpl.class.getSimpleName();

    /**
     * Static and volatile so the double-checked creation in getSceneGuideLogic publishes a fully
     * built object to every thread.
     */
    private static volatile ILogic sceneGuideLogic = null;//提示逻辑

    @Override
    public void showGuide(Context context, int channelId) {
        getSceneGuideLogic().showGuide(context, channelId);
    }

    @Override
    public boolean guideIsShowing() {
        return getSceneGuideLogic().guideIsShowing();
    }

    @Override
    public void loadSceneGuideFormSever() {
        getSceneGuideLogic().loadSceneGuideFormSever();
    }

    @Override
    public void showGuideAction(Context context, ISceneGuideAction action) {
        getSceneGuideLogic().showGuide(context, action);
    }

    @Override
    public void showGuideAction(Context context, List<Drawable> drawables) {
        getSceneGuideLogic().showGuide(context, drawables);
    }

    @Override
    public void showGuideScene(Context context, int eventType, int sceneType, int dataSourceId) {
        // eventType appears only in this log line; the dispatch below does not use it.
        Log.v(TAG, "showGuideScene: eventType " + eventType + ",sceneType " + sceneType + ",eventId " + dataSourceId);
        // always dispatched as the tab-change event
        getSceneGuideLogic().showGuideScene(context, 2, sceneType, dataSourceId);
    }

    @Override
    public SceneStateListenerApi getSceneStateListenerApi() {
        // Returns the shared state manager, the same one the action classes register their
        // listeners on.
        return SceneStateManager.getInstance();
    }

    @Override
    public void resetAction(int channelId) {
        getSceneGuideLogic().resetAction(channelId);
    }

    @Override
    public void resetAction(int channelId, int dataSourceId) {
        getSceneGuideLogic().resetAction(channelId, dataSourceId);
    }

    @Override
    public void dismiss() {
        getSceneGuideLogic().dismiss();
    }

    @Override
    public void clearMainFlag() {
        Log.v(TAG, "clearMainFlag ");
        SceneGuideConst.setMainPageHadStart("true");
        // main page show event
        resetAction(1);
    }

    /**
     * The second null check inside the lock stops two racing first callers from each building a
     * logic object.
     */
    public static ILogic getSceneGuideLogic() {
        if (sceneGuideLogic == null) {
            synchronized (SceneGuideApiImpl.class) {
                if (sceneGuideLogic == null) {
                    sceneGuideLogic = new SceneGuideLogicImpl();
                }
            }
        }
        return sceneGuideLogic;
    }

    @Override
    public void attach(Application app, final Map<String, String> properties) {
        /**
         * 确保在application主进程中初始化
         */
        if (app != null && app.getPackageName().equalsIgnoreCase(
                WrapperProcessUtil.getCurrentProcessName())) {//主进程
            // Comparing the package name with the current process name, ignoring case, limits the
            // server load to the main process; other processes of the app load nothing here.
            loadSceneGuideFormSever();
        }
    }

    @Override
    public void detach() {

    }

}
