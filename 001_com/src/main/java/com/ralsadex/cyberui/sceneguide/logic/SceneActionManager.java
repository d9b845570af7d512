/*
 * Process-wide cache of IAction instances keyed by an integer, each created on first request by
 * createByEventType. One lookup keys by event type alone and the other by scene type plus event
 * type. Both use the same map, so their keys can coincide.
 */
package com.ralsadex.cyberui.sceneguide.logic;

import android.util.Log;

import com.ralsadex.cyberui.sceneguide.action.IAction;
import com.ralsadex.cyberui.sceneguide.action.MainActionImpl;
import com.ralsadex.cyberui.sceneguide.action.TabActionImpl;

import java.util.HashMap;
import java.util.Map;

public class SceneActionManager {

   private final static String TAG = SceneActionManager.class.getSimpleName();
   private Map<Integer, IAction> map = new HashMap<Integer, IAction>();
   private static SceneActionManager mInstance;

   /**
    * Creates the single instance on first call; later calls return the same object.
    */
   public static SceneActionManager getInstance(){
      if (mInstance == null) {
         synchronized (SceneActionManager.class) {
            if (mInstance == null) {
               mInstance = new SceneActionManager();
            }
         }
      }
      Log.v(TAG, "mInstance " + mInstance);
      return mInstance;
   }

   /**
    * 获取对应事件类型的动作实例
    * @param eventType
    * @return
    */
   public IAction get (int eventType) {
      Log.v(TAG, "get: eventType " + eventType);
      if (map != null) {
         //判断如果不存在就创建一个插入map
         if (map.containsKey(eventType)) {
            return map.get(eventType);
         } else {
            // An unknown type yields null, and that null is still stored. containsKey is then
            // true, so later calls return null without retrying.
            IAction action = createByEventType(eventType);
            map.put(eventType, action);
            return action;
         }
      }
      return null;
   }

   /**
    * 获取对应事件类型的动作实例，以两个参数之和为键
    * @param sceneType
    * @param eventType
    * @return
    */
   public IAction get (int sceneType, int eventType) {
      Log.v(TAG, "get: eventType " + sceneType + ",tabId " + eventType);
      // createByEventType also switches on this sum, so only sums of 1 or 2 give an action. For
      // example, sceneType 1 with eventType 1 gives key 2: a TabActionImpl shared with get(2).
      int identify = sceneType + eventType;
      if (map != null) {
         //判断如果不存在就创建一个插入map
         if (map.containsKey(identify)) {
            return map.get(identify);
         } else {
            IAction action = createByEventType(identify);
            map.put(identify, action);
            return action;
         }
      }
      return null;
   }

   /**
    * 根据不同的事件类型创建不同的实例
    * @param eventType
    */
   private IAction createByEventType(int eventType) {
      Log.v(TAG, "createByEventType: eventType " + eventType);
      switch (eventType) {
         case 1:
            return new MainActionImpl();
         case 2:
            return new TabActionImpl();
         default:
            break;
      }
      return null;
   }

   /**
    * 清空缓存的对应eventType事件
    * @param eventType
    */
   public void clearEvent (int eventType) {
      // Removes only the entry whose key equals the argument; an entry stored by the two-argument
      // get needs its sum passed here.
      Log.v(TAG, "clearEvent: eventType " + eventType);
      if (map != null) {
         map.remove(eventType);
      }
   }
}
