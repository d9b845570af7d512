/*
 * Contract for a guide action bound to one event type: it can be started, run with or without a
 * scene type and data source id, report whether it fired, and load or return its SceneItemBean.
 */
package com.ralsadex.cyberui.sceneguide.action;

import android.content.Context;

import com.ralsadex.cyberui.sceneguide.ISceneStateListener;
import com.ralsadex.cyberui.sceneguide.bean.SceneItemBean;
import com.ralsadex.cyberui.sceneguide.logic.ILogic;

public interface IAction {

    int getEventType();

    void start();

    void doAction(Context context,ILogic sceneGuideLogic,int sceneType, int dataSourceId, ISceneStateListener stateListener);

    void doAction(Context context,ILogic sceneGuideLogic, ISceneStateListener stateListener);

    boolean isTrigger();

    SceneItemBean loadSceneItemBean(ILogic sceneGuideLogic, int eventId);

    SceneItemBean getSceneItemBean();

    void setExecute(boolean isExecute);

}
