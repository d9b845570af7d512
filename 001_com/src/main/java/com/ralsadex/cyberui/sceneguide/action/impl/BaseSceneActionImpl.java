/*
 * Scene-level action whose event type comes from the five-argument doAction rather than a fixed
 * value, caching the first SceneItemBean it finds.
 */
package com.ralsadex.cyberui.sceneguide.action.impl;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.sceneguide.ISceneStateListener;
import com.ralsadex.cyberui.sceneguide.logic.ILogic;

public class BaseSceneActionImpl extends BaseActionImpl {

   private final static String TAG = BaseSceneActionImpl.class.getSimpleName();
   private int sceneType;
   private int eventTypeId;

   public BaseSceneActionImpl(int sceneType){
      this.sceneType = sceneType;
   }

   @Override
   public void doAction(Context context, ILogic logic, int sceneType, int eventTypeId, ISceneStateListener sceneStateListener) {
      this.eventTypeId = eventTypeId;
      // The bean is looked up only while none is cached. Later calls with another eventTypeId
      // change getEventType but keep the first bean. This method neither shows anything nor calls
      // the listener.
      if (sceneItemBean == null) {
         sceneItemBean = loadSceneItemBean(logic, eventTypeId);
      }
      Log.v(TAG, "doAction: sceneType " + sceneType + ",eventTypeId " + eventTypeId + ",sceneItemBean " + sceneItemBean);
   }

   @Override
   public int getEventType() {
      return eventTypeId;
   }

   public int getSceneType() {
      return sceneType;
   }

}
