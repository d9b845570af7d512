/*
 * Builds BlockResourceAction objects from AppUtilsActionBean or BlockActionBean data and runs
 * them, opening an app store page when a click is not handled. Most factory methods choose the
 * subtype from a behavior string: "topic" gives a SubjectBlockResourceAction, "ad" an
 * AdBlockResourceAction, and "activity", "broadcast" or "service" an AppBlockResourceAction. Any
 * other value, or a null bean, gives null. The goToShopPage overloads call the primary action's
 * onClick first and then a default action's onClick. Only when both return false do they open the
 * store through an AppBlockResourceAction. The class has no instance fields, so one instance can
 * serve any caller.
 */
package com.ralsadex.cyberui.apputil;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.apputil.core.AppUtils;
import com.ralsadex.cyberui.apputil.core.data.action.AdBlockResourceAction;
import com.ralsadex.cyberui.apputil.core.data.action.AppBlockResourceAction;
import com.ralsadex.cyberui.apputil.core.data.action.SubjectBlockResourceAction;
import com.ralsadex.cyberui.apputil.core.data.entity.AppUtilsActionBean;
import com.ralsadex.cyberui.apputil.core.util.Util;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

import java.io.Serializable;

public class AppUtilsManager {
    private static final String TAG = AppUtilsManager.class.getSimpleName();

    public AppUtilsManager() {
    }

    /**
     * 获取跳转海报的action
     * @param action
     * @return
     */
    public String getActionStringByBlockRes(BlockResourceAction action){
        String actionStr =null;
        // Only AppBlockResourceAction carries an action string, so any other subtype, and a null
        // action, gives null because instanceof is false for null.
        if(action instanceof AppBlockResourceAction){
            actionStr =((AppBlockResourceAction)action).getAction();
        }
        return actionStr;
    }
    /**
     * 获取跳转的action
     */
    public BlockResourceAction getActionBean(Context context, AppUtilsActionBean actionBean) {
        BlockResourceAction action = null;
        // Returns null when either the wrapper or its blockActionBean is null. Otherwise
        // Util.getAction builds the action and receives the title as its third argument.
        if (actionBean != null && actionBean.blockActionBean != null) {
            // The cast throws ClassCastException if the stored object is not a BlockActionBean.
            action = Util.getAction(context, (BlockActionBean) actionBean.blockActionBean, actionBean.title);
        }
        return action;
    }

    /**
     * 跳转商店页
     *
     * @param context
     * @param action
     */
    public void goToShopPage(Context context, BlockResourceAction action, AppUtilsActionBean actionBean) {
        // The fallback action stays null for a null actionBean or for a behavior outside the five
        // handled values.
        BlockResourceAction defaultAction = null;
        if (actionBean != null) {
            String appTitle = actionBean.title;
            BlockActionBean blockActionBean = (BlockActionBean) actionBean.blockActionBean;
            Log.e("wwqq", "goToShopPage, blockActionBean = " + blockActionBean);
            // This overload reads the wrapper's behavior field, not the inner BlockActionBean's
            // behavior.
            if ("topic".equals(actionBean.behavior)) {
                defaultAction = new SubjectBlockResourceAction(context, blockActionBean, appTitle);
            } else if ("ad".equals(actionBean.behavior)) {
                defaultAction = new AdBlockResourceAction(context, blockActionBean);
            } else if ("activity".equals(actionBean.behavior) || "broadcast".equals(actionBean.behavior) || "service".equals(actionBean.behavior)) {
                defaultAction = new AppBlockResourceAction(context, blockActionBean, appTitle);
            }
        }

        Log.v(TAG, "aciton:" + action + ",,,defalutAciton:" + defaultAction);
        // The fallback chain runs only when the primary action is null or its onClick returns
        // false. Example: the primary click returns false and the behavior is "ad", so an
        // AdBlockResourceAction is clicked. If that click also returns false, nothing more
        // happens, because only an app action can open the store.
        if (action == null || (action != null && !action.onClick("launcher_menu"))) {
            // When defaultAction's own click returns true, neither branch below runs, since
            // defaultAction is not null.
            if (defaultAction != null && !defaultAction.onClick("launcher_menu")) {
                if (defaultAction instanceof AppBlockResourceAction) {
                    Log.d(TAG, "((AppBlockResourceAction) defalutAciton).getAppSource():" + ((AppBlockResourceAction) defaultAction).getAppSource());
                    ((AppBlockResourceAction) (defaultAction)).goToShopPage(((AppBlockResourceAction) defaultAction).getAppSource(),"launcher_menu");
                }
            } else if (defaultAction == null && (action != null && action instanceof AppBlockResourceAction)) {
                // Reached only when no default action could be built. A failed primary app action
                // then opens the store with a null refer tag, while the default path passes
                // "launcher_menu".
                Log.d(TAG, "((AppBlockResourceAction) aciton).getAppSource():" + ((AppBlockResourceAction) action).getAppSource());
                ((AppBlockResourceAction) action).goToShopPage(((AppBlockResourceAction) action).getAppSource(), null);
            }
        }

    }
    /**
     * 跳转商店页
     *
     * @param context
     * @param actionJson
     */

    public void goToShopPage(Context context, String actionJson) {
        try {
            Log.v(TAG, "startApp(String str),str=" + actionJson);
            // The action is built directly from the JSON string, so a malformed string fails
            // inside this try block.
            AppBlockResourceAction action = new AppBlockResourceAction(context, actionJson);
            // The store page is a fallback for a failed click. Any exception, including one from
            // building the action from actionJson, is logged and not rethrown.
            if (!action.onClick("launcher_subject_webonline")) {
                action.goToShopPage("launcher_subject_webonline");
            }
        } catch (Exception e) {
            Logger.w(TAG, "goToShopPage:" + Logger.getStackTraceString(e));
        }
    }

    /**
     * 启动商店
     *
     * @param object
     */

    public void goToShopPage(Object object) {
        // A null object does nothing. A non-null object that is not a BlockResourceAction throws
        // ClassCastException, which is not caught here.
        if (object != null) {
            BlockResourceAction action = (BlockResourceAction) object;
            // A failed click falls back to the store only for AppBlockResourceAction. Other
            // subtypes whose click returns false are left alone.
            if (!action.onClick("launcher_quarter")) {
                if (action instanceof AppBlockResourceAction) {
                    ((AppBlockResourceAction) action).goToShopPage("launcher_quarter");
                }
            }
        }
    }


    /**
     * 启动商店
     *
     * @param action
     * @param defaultAction
     * @param from
     */

    public void goToShopPage(BlockResourceAction action , BlockResourceAction defaultAction,String from){
        // Follows the same order as the Context overload, but the caller supplies both actions and
        // the refer tag from is passed to every click.
        if (action == null || (action != null && !action.onClick(from))) {
            if (defaultAction != null && !defaultAction.onClick(from)) {
                if (defaultAction instanceof AppBlockResourceAction) {
                    // The default path passes an empty string as the app source, while the primary
                    // path below passes the action's own getAppSource().
                    Log.d(TAG, "((AppBlockResourceAction) defalutAciton).getAppSource():" + ((AppBlockResourceAction) defaultAction).getAppSource());
                    ((AppBlockResourceAction) (defaultAction)).goToShopPage("",from);
                }
            } else if (defaultAction == null && (action != null && action instanceof AppBlockResourceAction)) {
                Log.d(TAG, "((AppBlockResourceAction) aciton).getAppSource():" + ((AppBlockResourceAction) action).getAppSource());
                ((AppBlockResourceAction) action).goToShopPage(((AppBlockResourceAction) action).getAppSource(), from);
            }
        }

    }

    /**
     * 是否能推荐
     * @param context
     * @param oBlockActionBean
     * @param defaultActionObj
     * @return
     */
    public boolean isClickRecommend(Context context,Serializable oBlockActionBean,Serializable defaultActionObj){
        boolean isClick = false;
        BlockResourceAction mBlockResourceAction = null;
        // Nothing is tried unless oBlockActionBean is a BlockActionBean. In that case
        // defaultActionObj is ignored and the method returns false.
        if(oBlockActionBean instanceof BlockActionBean){
            mBlockResourceAction = new AppBlockResourceAction(context, (BlockActionBean) oBlockActionBean);
            isClick = mBlockResourceAction.onClick("launcher-\u63a8\u8350");

            // The default bean is tried only after the first click returns false. Example: the
            // first onClick returns false and the default's onClick returns true, so the method
            // returns true. Both clicks use the same refer tag string.
            if(!isClick && defaultActionObj instanceof BlockActionBean){
                mBlockResourceAction = new AppBlockResourceAction(context, (BlockActionBean) defaultActionObj);
                isClick = mBlockResourceAction.onClick("launcher-\u63a8\u8350");
            }
        }
        return isClick;
    }

    /**
     * 启动商店
     *
     * @param ac
     * @param referTag
     */
    public void gotoShop(BlockResourceAction ac, String referTag){
        // Null and non-app actions are ignored. The store opens with the action's own app source
        // and the given refer tag.
        if(ac instanceof AppBlockResourceAction){
            AppBlockResourceAction appBlockAc = (AppBlockResourceAction) ac;
            appBlockAc.goToShopPage(appBlockAc.getAppSource(),referTag);
        }
    }

   public boolean gotoShopPage(BlockResourceAction ac,String referTag){
       boolean flag =false;
       // Returns the boolean from the single-argument goToShopPage, or false when ac is not an
       // AppBlockResourceAction.
       if(ac instanceof AppBlockResourceAction){
           AppBlockResourceAction appBlockAc = (AppBlockResourceAction) ac;
           flag =appBlockAc.goToShopPage(referTag);
       }
   return flag;
   }


    public BlockResourceAction getAction(Context context, Object blockActionBean, String reffer){
        // There is no null check, unlike getActionBean. A null bean is passed to Util.getAction as
        // null, and a non-BlockActionBean throws ClassCastException.
        return Util.getAction(context, (BlockActionBean) blockActionBean , reffer);
    }

   public   BlockResourceAction getResourceBeanDefaultAction(Context context, AppUtilsActionBean activityInfoBean){
       BlockResourceAction defaultAction =null;
       if (activityInfoBean != null && activityInfoBean.blockActionBean != null ) {

           BlockActionBean blockActionBean = (BlockActionBean) activityInfoBean.blockActionBean;
           // Unlike goToShopPage and the Wicket and Panel methods, this method picks the subtype
           // from the inner bean's getBehavior() and not from the wrapper's behavior field.
           if ("topic".equals(blockActionBean.getBehavior())) {
               defaultAction = new SubjectBlockResourceAction(context, blockActionBean, activityInfoBean.title);
           } else if ("ad".equals(blockActionBean.getBehavior())) {
               defaultAction = new AdBlockResourceAction(context, blockActionBean);

           } else if ("activity".equals(blockActionBean.getBehavior()) ||
                   "broadcast".equals(blockActionBean.getBehavior()) ||
                   "service".equals(blockActionBean.getBehavior())) {
               defaultAction = new AppBlockResourceAction(context, blockActionBean,activityInfoBean.title);
           }
       }
   return defaultAction;
   }

    /**
     * Uses the same mapping as getResourceBeanDefaultAction, and each call builds a new action
     * object.
     */
    public   BlockResourceAction getResourceBeanAction(Context context, AppUtilsActionBean activityInfoBean){
        BlockResourceAction action =null;
        if (activityInfoBean != null && activityInfoBean.blockActionBean != null ) {
            BlockActionBean blockActionBean = (BlockActionBean) activityInfoBean.blockActionBean;
            if ("topic".equals(blockActionBean.getBehavior())) {
                action = new SubjectBlockResourceAction(context, blockActionBean, activityInfoBean.title);
            } else if ("ad".equals(blockActionBean.getBehavior())) {
                action = new AdBlockResourceAction(context, blockActionBean);

            } else if ("activity".equals(blockActionBean.getBehavior()) ||
                    "broadcast".equals(blockActionBean.getBehavior()) ||
                    "service".equals(blockActionBean.getBehavior())) {
                action = new AppBlockResourceAction(context, blockActionBean,activityInfoBean.title);
            }
        }
        return action;
    }

    /**
     * Uses the same mapping as getResourceBeanAction and reads the inner bean's getBehavior().
     */
    public   BlockResourceAction getResourceBeanSecAction(Context context, AppUtilsActionBean activityInfoBean){
        BlockResourceAction action =null;
        if (activityInfoBean != null && activityInfoBean.blockActionBean != null ) {
            BlockActionBean blockActionBean = (BlockActionBean) activityInfoBean.blockActionBean;
            if ("topic".equals(blockActionBean.getBehavior())) {
                action = new SubjectBlockResourceAction(context, blockActionBean, activityInfoBean.title);
            } else if ("ad".equals(blockActionBean.getBehavior())) {
                action = new AdBlockResourceAction(context, blockActionBean);

            } else   if ("activity".equals(blockActionBean.getBehavior()) ||
                    "broadcast".equals(blockActionBean.getBehavior()) ||
                    "service".equals(blockActionBean.getBehavior())) {
                action = new AppBlockResourceAction(context, blockActionBean,activityInfoBean.title);
            }
        }
        return action;
    }

    //vip查询弹窗跳转
    public BlockResourceAction getVipAlertAction(Context context,AppUtilsActionBean appUtilsActionBean){
        BlockResourceAction blockResourceAction = null;
        if(appUtilsActionBean != null && appUtilsActionBean.blockActionBean != null){
            BlockActionBean blockActionBean = (BlockActionBean) appUtilsActionBean.blockActionBean;
            // Only the three app behaviors produce an action here, so "topic" and "ad" give null.
            // The action is built without a title.
            if("activity".equals(appUtilsActionBean.behavior) ||
                    "broadcast".equals(appUtilsActionBean.behavior) ||
                    "service".equals(appUtilsActionBean.behavior)){
                blockResourceAction = new AppBlockResourceAction(context,blockActionBean);
            }
        }
    return blockResourceAction;
    }

    //获取WicketAction
    public BlockResourceAction getWicketAction(Context context,AppUtilsActionBean appUtilsActionBean){
        BlockResourceAction  blockResourceAction = null;
        if (appUtilsActionBean != null && appUtilsActionBean.blockActionBean != null ) {
            BlockActionBean blockActionBean = (BlockActionBean) appUtilsActionBean.blockActionBean;
            if (blockActionBean != null) {
                // The Wicket methods pass the wrapper's name field to subject actions instead of
                // title, and they build app actions without any title.
                if ("topic".equals(appUtilsActionBean.behavior)) {
                    blockResourceAction = new SubjectBlockResourceAction(context, blockActionBean, appUtilsActionBean.name);
                } else if ("ad".equals(appUtilsActionBean.behavior)) {
                    blockResourceAction = new AdBlockResourceAction(context, blockActionBean);

                } else if ("activity".equals(appUtilsActionBean.behavior) ||
                        "broadcast".equals(appUtilsActionBean.behavior) ||
                        "service".equals(appUtilsActionBean.behavior)) {
                    blockResourceAction = new AppBlockResourceAction(context, blockActionBean);
                }
            }
        }
    return blockResourceAction;
    }

    //获取WicketDefaultAction
    public BlockResourceAction getWicketDefaultAction(Context context,AppUtilsActionBean appUtilsActionBean){
        // Uses the same mapping and arguments as getWicketAction.
        BlockResourceAction  blockResourceAction = null;
        if (appUtilsActionBean != null && appUtilsActionBean.blockActionBean != null ) {
            BlockActionBean blockActionBean = (BlockActionBean) appUtilsActionBean.blockActionBean;
            if (blockActionBean != null) {
                if ("topic".equals(appUtilsActionBean.behavior)) {
                    blockResourceAction = new SubjectBlockResourceAction(context, blockActionBean, appUtilsActionBean.name);
                } else if ("ad".equals(appUtilsActionBean.behavior)) {
                    blockResourceAction = new AdBlockResourceAction(context, blockActionBean);

                } else if ("activity".equals(appUtilsActionBean.behavior) ||
                        "broadcast".equals(appUtilsActionBean.behavior) ||
                        "service".equals(appUtilsActionBean.behavior)) {
                    blockResourceAction = new AppBlockResourceAction(context, blockActionBean);
                }
            }
        }
    return blockResourceAction;
    }

    public void goToMartketDetailPage(Context context, String marketSource, String pkgName) {
        AppUtils.goToMartketDetailPage(context,marketSource,pkgName);
    }

    public BlockResourceAction getPanelBlockAction(Context context,AppUtilsActionBean actionBean){
        BlockResourceAction  blockResourceAction = null;
        Log.v(TAG, "action_url = " + actionBean);
        if (actionBean != null && actionBean.blockActionBean!=null) {
            BlockActionBean   blockActionBean = (BlockActionBean)actionBean.blockActionBean;
            if(blockActionBean != null){
                Log.v(TAG, "getBehavior = " + actionBean.behavior);
                if ("topic".equals(actionBean.behavior)) {
                    blockResourceAction = new SubjectBlockResourceAction(context, blockActionBean,actionBean.title);
                } else if ("ad".equals(actionBean.behavior)) {
                    blockResourceAction = new AdBlockResourceAction(context, blockActionBean);
                } else if ("activity".equals(actionBean.behavior) || "service".equals(actionBean.behavior) || "broadcast".equals(actionBean.behavior)) {
                    blockResourceAction = new AppBlockResourceAction(context, blockActionBean,actionBean.title);
                }
            }

    }

    return blockResourceAction;
    }

    public BlockResourceAction getPanelBlockDefaultAction(Context context,AppUtilsActionBean actionBean){
        BlockResourceAction defaultBlockResourceAction = null;
        Log.v(TAG, "default_action_url=" + actionBean);
            if (actionBean != null && actionBean.blockActionBean!=null) {
                BlockActionBean   defaultBlockActionBean = (BlockActionBean)actionBean.blockActionBean;
                if(defaultBlockActionBean!=null){
                // The log shows the inner bean's behavior, but the branch is chosen by the
                // wrapper's behavior field.
                Log.v(TAG, "getBehavior=" + defaultBlockActionBean.getBehavior());
                if ("topic".equals(actionBean.behavior)) {
                    defaultBlockResourceAction = new SubjectBlockResourceAction(context, defaultBlockActionBean,actionBean.title);
                } else if ("ad".equals(actionBean.behavior)) {
                    defaultBlockResourceAction = new AdBlockResourceAction(context, defaultBlockActionBean);
                } else if ("activity".equals(actionBean.behavior) || "service".equals(actionBean.behavior) || "broadcast".equals(actionBean.behavior)) {
                    defaultBlockResourceAction = new AppBlockResourceAction(context, defaultBlockActionBean,actionBean.title);
                }
            }
        }

        return defaultBlockResourceAction;
    }


    public BlockResourceAction getSubjectAction(Context context,AppUtilsActionBean actionBean){
         BlockResourceAction action_url =null;

        Log.v(TAG, "action_url=" + actionBean);
        if(actionBean != null&& actionBean.blockActionBean!=null){
            BlockActionBean blockActionBean = (BlockActionBean) actionBean.blockActionBean;

            if(actionBean != null ){
                Log.v(TAG, "getBehavior=" +
                        actionBean.behavior);
                if("topic".equals(actionBean.behavior)){
                    action_url =new SubjectBlockResourceAction(context, blockActionBean,actionBean.title);
                }else if("ad".equals(actionBean.behavior)){
                    action_url =new AdBlockResourceAction(context, blockActionBean);
                }else if("activity".equals(actionBean.behavior) ||"broadcast".equals(actionBean.behavior)  ) {
                    action_url =new AppBlockResourceAction(context, blockActionBean,actionBean.title);
                }
            }
        }
        return action_url;
    }

    public BlockResourceAction getSubjectDefaultAction(Context context,AppUtilsActionBean actionBean){
        BlockResourceAction default_action_url =null;
        Log.v(TAG, "default_action_url=" + actionBean);

        if(actionBean != null&& actionBean.blockActionBean!=null){
            BlockActionBean blockActionBean = (BlockActionBean) actionBean.blockActionBean;

            if(blockActionBean != null ){
                Log.v(TAG, "getBehavior=" + actionBean.behavior);
                // The topic test reads the inner bean's getBehavior(), while the ad and app tests
                // read the wrapper's behavior field. Example: an inner "topic" with a wrapper "ad"
                // yields a SubjectBlockResourceAction.
                if("topic".equals(blockActionBean.getBehavior())){
                    default_action_url =new SubjectBlockResourceAction(context, blockActionBean,actionBean.title);
                }else if("ad".equals(actionBean.behavior)){
                    default_action_url =new AdBlockResourceAction(context, blockActionBean);
                }else if("activity".equals(actionBean.behavior) ||"broadcast".equals(actionBean.behavior)  ){
                    default_action_url =new AppBlockResourceAction(context, blockActionBean,actionBean.title);
                }
            }
        }

        return default_action_url;
    }

}
