/*
 * Contract between the action classes and the guide logic. BaseActionImpl looks up an item through
 * findSceneItemBean and then passes it to a showGuide overload. The List<Drawable> overload takes
 * the same form of list that SceneGuideLoadImageTask passes to onLoadSuccess. The remaining
 * members cover showing state, per-event counters, dismissal and resets.
 */
package com.ralsadex.cyberui.sceneguide.logic;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralsadex.cyberui.sceneguide.ISceneGuideAction;
import com.ralsadex.cyberui.sceneguide.action.IAction;
import com.ralsadex.cyberui.sceneguide.bean.SceneGuideBean;
import com.ralsadex.cyberui.sceneguide.bean.SceneItemBean;

import java.util.List;

public interface ILogic {
   //查询事件类型对应的item bean类
   SceneItemBean findSceneItemBean(int eventType);
   void showGuide(Context context, List<Drawable> bitmapList);
   void showGuide(Context context, int eventType);
   //查询SceneGuideBean类
   SceneGuideBean getSceneGuideBean();
   //从服务器获取加载最新的配置文件
   void loadSceneGuideFormSever();

   void showGuide(Context context, ISceneGuideAction sceneGuideAction);

   //获取当前的动作实例内容
   IAction getSceneAction(int eventType);

   /**
    * 当前指引界面是否正在显示
    * @return
    */
   boolean guideIsShowing();
   void dismiss();

   /**
    * 次数增长1
    * @param eventType
    */
   void inCreaseTimes(int eventType);
   /**
    * 重置事件
    * @param eventType
    */
   void resetAction(int eventType);

   void resetAction(int eventType, int sceneType);

   void showGuideScene(Context context, int sceneType, int eventTypeId, int curTabId);
}
