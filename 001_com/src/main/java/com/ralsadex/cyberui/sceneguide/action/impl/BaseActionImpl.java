/*
 * Base for guide actions: doAction asks an ILogic for the SceneItemBean matching the subclass's
 * event type, then either shows it or, when none exists, reports finish to the listener at once.
 * The isExecute flag lets the show step run at most once until setExecute(false) clears it.
 * isStart is a separate trigger flag that start() sets and isTrigger() reads.
 */
package com.ralsadex.cyberui.sceneguide.action.impl;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.sceneguide.ISceneStateListener;
import com.ralsadex.cyberui.sceneguide.action.IAction;
import com.ralsadex.cyberui.sceneguide.bean.SceneItemBean;
import com.ralsadex.cyberui.sceneguide.logic.ILogic;

public abstract class BaseActionImpl implements IAction {

   private final static String TAG = BaseActionImpl.class.getSimpleName();
   protected SceneItemBean sceneItemBean;
   protected boolean isExecute = false;
   protected boolean isStart = false;

   /**
    * 查询当前eventType的Item类
    * @param logic
    * @param eventType
    * @return
    */
   @Override
   public SceneItemBean loadSceneItemBean(ILogic logic, int eventType) {
      Log.v(TAG, "loadSceneItemBean: eventType " + eventType);
      // An event type of -1 never reaches the logic, so doAction treats it the same as having no
      // item.
      if (eventType == -1) {
         return null;
      }
      if (logic != null) {
         return logic.findSceneItemBean(eventType);
      }
      return null;
   }

   @Override
   public SceneItemBean getSceneItemBean() {
      return sceneItemBean;
   }

   @Override
   public void doAction(Context context, ILogic logic, ISceneStateListener sceneStateListener) {
      //查询当前可以执行的动作的listItem，然后，如果listItem为null就回调执行完成，如果不为null就执行显示
      sceneItemBean = loadSceneItemBean(logic, getEventType());
      Log.v(TAG, "doAction: sceneItemBean " + sceneItemBean);
      if (sceneItemBean == null) {
         noItemShow(sceneStateListener);
      } else {
         doActionReal(context, logic, sceneItemBean);
      }
   }

   /**
    * This form uses only the listener and reports finish immediately; BaseSceneActionImpl
    * overrides it.
    */
   @Override
   public void doAction(
         Context context,
         ILogic logic,
         int sceneType,
         int eventType,
         ISceneStateListener sceneStateListener) {
      if (sceneStateListener != null) {
         sceneStateListener.onFinish();
      }
   }

   /**
    * 真正去做动作，调用显示
    * @param context
    * @param logic
    */
   protected void doActionReal(Context context, ILogic logic, SceneItemBean sceneItemBean) {
      Log.v(TAG, "doActionReal: isExecute " + isExecute);
      // The flag is set before the null checks, so even a call with no logic or no bean uses up
      // the one allowed show until setExecute(false) is called.
      if (!isExecute) {
         isExecute = true;
         if (logic != null && sceneItemBean != null) {
            sceneItemBean.setNotifyEventType(getEventType());
            logic.showGuide(context, sceneItemBean);
         }
      }
   }

   protected void noItemShow(ISceneStateListener sceneStateListener) {
      isExecute = true;
      if (sceneStateListener != null) {
         sceneStateListener.onFinish();
      }
   }

   @Override
   public boolean isTrigger() {
      return isStart;
   }

   @Override
   public void start() {
      isStart = true;
   }

   @Override
   public void setExecute(boolean isExecute) {
      this.isExecute = isExecute;
   }
}
