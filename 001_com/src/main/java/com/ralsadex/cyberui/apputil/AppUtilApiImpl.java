/*
 * Works as the entry point to the app-utility module. It turns action beans into
 * BlockResourceAction objects, sends taps to a shop page when an action does not handle them, and
 * forwards list, install, blacklist and uninstall queries to shared singletons. Most state lives
 * in the AppObserverManager, BlackList, LoadApp and AppUtilModule singletons; the only state kept
 * per object is one AppUtilConfig. initialize installs the shared AllAppsList that the list
 * getters read, and setAllAppsList replaces it. The shop-page methods that take two actions try
 * the primary action's onClick, then the default's, and open the shop for an
 * AppBlockResourceAction only if neither call returns true.
 */
package com.ralsadex.cyberui.apputil;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.ralsadex.apputils.shop.AppUpdateStateListener;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.application.AppUtilConfig;
import com.ralsadex.cyberui.apputil.application.AppUtilModule;
import com.ralsadex.cyberui.apputil.application.appload.LoadApp;
import com.ralsadex.cyberui.apputil.application.entity.AllAppsList;
import com.ralsadex.cyberui.apputil.application.entity.BlackList;
import com.ralsadex.cyberui.apputil.core.AppUtils;
import com.ralsadex.cyberui.apputil.core.IAppObserver;
import com.ralsadex.cyberui.apputil.core.IAppUtilApi;
import com.ralsadex.cyberui.apputil.core.IAppUtilConfigApi;
import com.ralsadex.cyberui.apputil.core.IAppUtilModuleCallback;
import com.ralsadex.cyberui.apputil.core.IBlackListApi;
import com.ralsadex.cyberui.apputil.core.ILoadAppApi;
import com.ralsadex.cyberui.apputil.core.IUninstallAidlServiceApi;
import com.ralsadex.cyberui.apputil.core.data.action.AdBlockResourceAction;
import com.ralsadex.cyberui.apputil.core.data.action.AppBlockResourceAction;
import com.ralsadex.cyberui.apputil.core.data.action.SubjectBlockResourceAction;
import com.ralsadex.cyberui.apputil.core.data.entity.AppUtilsActionBean;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.apputil.core.util.Util;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implement the method of the AppUtilApi class.
 */
public class AppUtilApiImpl implements IAppUtilApi {
    /**
     * Log tag for most of this class's log calls; some methods log under other tags.
     */
    private String TAG = "AppUtilApiImpl";

    /**
     * Created with the object and returned by every getConfigApi call, so all callers of one
     * instance share the same config object.
     */
    private AppUtilConfig appUtilConfig = new AppUtilConfig();

    /**
     * Binds the app-start listener in AppUtils, then installs a fresh AllAppsList built from the
     * context into AppObserverManager; getAllAppsList, getAllAppList, getAppListObj and
     * getApplicationInfo all read that list.
     */
    @Override
    public void initialize(Context context) {
        AppUtils.bindAppStartListener();
        AppObserverManager.getInstance().setAllAppsList(new AllAppsList(context));
    }

    /**
     * Only an AppBlockResourceAction carries an action string; any other subtype, and null
     * (instanceof is false for null), yields null.
     */
    @Override
    public String getActionStringByBlockRes(BlockResourceAction blockRes) {
        String actionStr = null;
        if (blockRes instanceof AppBlockResourceAction) {
            actionStr = ((AppBlockResourceAction) blockRes).getAction();
        }
        return actionStr;
    }

    /**
     * Listener registration is handed wholly to AppUtils, and removeListener below is its
     * counterpart.
     */
    @Override
    public void addListener(AppUpdateStateListener listener) {
        AppUtils.addListener(listener);
    }

    @Override
    public void removeListener(AppUpdateStateListener listener) {
        AppUtils.removeListener(listener);
    }

    /**
     * Builds a default action from defalutBean by its behavior: "topic" gives a subject action,
     * "ad" an ad action, and "activity", "broadcast" or "service" an app action. Any other
     * behavior, or a null bean, leaves no default. The given action is then tried first with
     * source "launcher_menu".
     */
    @Override
    public void goToShopPage(Context context, BlockResourceAction action, AppUtilsActionBean defalutBean) {
        BlockResourceAction defalutAciton = null;
        if (defalutBean != null) {
            String name = defalutBean.title;
            BlockActionBean blockActionBean = (BlockActionBean) defalutBean.blockActionBean;
            Log.e("wwqq", "goToShopPage, blockActionBean = " + blockActionBean);

            if ("topic".equals(defalutBean.behavior)) {
                defalutAciton = new SubjectBlockResourceAction(context, blockActionBean, name);
            } else if ("ad".equals(defalutBean.behavior)) {
                defalutAciton = new AdBlockResourceAction(context, blockActionBean);
            } else if ("activity".equals(defalutBean.behavior)
                    || "broadcast".equals(defalutBean.behavior)
                    || "service".equals(defalutBean.behavior)) {
                defalutAciton = new AppBlockResourceAction(context, blockActionBean, name);
            }
        }
        Log.v(TAG, "aciton:" + action + ",,,defalutAciton:" + defalutAciton);
        // A true result from onClick means the primary action handled the tap, so neither the
        // default action nor the shop is used.
        if (action != null && action != null && action.onClick("launcher_menu")) {
            return;
        }
        // When a default exists and its onClick returns false, an app default opens the shop with
        // its own app source; if the default returns true, nothing more happens. The primary
        // action reaches the shop only when there is no default, and then with a null source. For
        // example, an "ad" default plus an unhandled app action ends with no shop call.
        if (defalutAciton != null && !defalutAciton.onClick("launcher_menu")) {
            if (defalutAciton instanceof AppBlockResourceAction) {
                Log.d(TAG, "((AppBlockResourceAction) defalutAciton).getAppSource():" + ((AppBlockResourceAction) defalutAciton).getAppSource());
                ((AppBlockResourceAction) defalutAciton).goToShopPage(((AppBlockResourceAction) defalutAciton).getAppSource(), "launcher_menu");
            }
        } else if (defalutAciton == null && action != null && action != null && action instanceof AppBlockResourceAction) {
            Log.d(TAG, "((AppBlockResourceAction) aciton).getAppSource():" + ((AppBlockResourceAction) action).getAppSource());
            ((AppBlockResourceAction) action).goToShopPage(((AppBlockResourceAction) action).getAppSource(), null);
        }
    }

    /**
     * Builds an app action from a JSON string and, if its onClick with source
     * "launcher_subject_webonline" returns false, opens the shop with the same source. Any
     * exception along the way is printed and swallowed, so callers get no error signal.
     */
    @Override
    public void goToShopPage(Context context, String actionJson) {
        try {
            Log.v(TAG, "startApp(String str),str=" + actionJson);
            AppBlockResourceAction aciton = new AppBlockResourceAction(context, actionJson);
            if (!aciton.onClick("launcher_subject_webonline")) {
                aciton.goToShopPage("launcher_subject_webonline");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is cast to BlockResourceAction, so a non-null object of any other type throws
     * an uncaught ClassCastException; null is ignored. Only an app action falls back to the shop
     * after an unhandled click.
     */
    @Override
    public void goToShopPage(Object actionBean) {
        if (actionBean != null) {
            BlockResourceAction action = (BlockResourceAction) actionBean;
            if (!action.onClick("launcher_quarter")) {
                if (action instanceof AppBlockResourceAction) {
                    ((AppBlockResourceAction) action).goToShopPage("launcher_quarter");
                }
            }
        }
    }

    /**
     * Same primary-then-default order as the bean-based overload, but with a source the caller
     * supplies. The default app action opens the shop with an empty app source, while the primary
     * one passes its own getAppSource().
     */
    @Override
    public void goToShopPage(BlockResourceAction aciton, BlockResourceAction defalutAciton, String source) {
        if (aciton != null && aciton.onClick(source)) {
            return;
        }
        if (defalutAciton != null && !defalutAciton.onClick(source)) {
            if (defalutAciton instanceof AppBlockResourceAction) {
                Log.d(TAG, "((AppBlockResourceAction) defalutAciton).getAppSource():" + ((AppBlockResourceAction) defalutAciton).getAppSource());
                ((AppBlockResourceAction) defalutAciton).goToShopPage("", source);
            }
        } else if (defalutAciton == null && aciton != null && aciton instanceof AppBlockResourceAction) {
            Log.d(TAG, "((AppBlockResourceAction) aciton).getAppSource():" + ((AppBlockResourceAction) aciton).getAppSource());
            ((AppBlockResourceAction) aciton).goToShopPage(((AppBlockResourceAction) aciton).getAppSource(), source);
        }
    }

    /**
     * Reads the shared list with mode 0 and the cache enabled; unlike getAllAppList, it does not
     * check whether a list has been set.
     */
    @Override
    public List<ApplicationInfo> getAllAppsList() {
        return AppObserverManager.getInstance().getAllAppsList().getList(0, true);
    }

    /**
     * Hands the mapping to Util.getAction with the bean's title; returns null if the wrapper or
     * its inner bean is null.
     */
    @Override
    public BlockResourceAction getActionBean(Context context, AppUtilsActionBean aciton) {
        BlockResourceAction blockAction = null;
        if (aciton != null && aciton.blockActionBean != null) {
            blockAction = Util.getAction(context, (BlockActionBean) aciton.blockActionBean, aciton.title);
        }
        return blockAction;
    }

    @Override
    public boolean isNeedStorageSource(String packageName, String getName) {
        return AppUtils.isNeedStorageSource(packageName, getName);
    }

    @Override
    public void goToMartketDetailPage(Context context, String sourcePackage, String id) {
        AppUtils.goToMartketDetailPage(context, sourcePackage, id);
    }

    /**
     * Returns the shared AllAppsList itself, typed as Object.
     */
    @Override
    public Object getAppListObj() {
        return AppObserverManager.getInstance().getAllAppsList();
    }

    /**
     * Returns null when no AllAppsList has been installed yet; otherwise passes mode and cache
     * flag straight to getList.
     */
    @Override
    public List<ApplicationInfo> getAllAppList(int mode, boolean isCache) {
        AllAppsList alAppsList = AppObserverManager.getInstance().getAllAppsList();
        if (alAppsList == null) {
            return null;
        }
        return alAppsList.getList(mode, isCache);
    }

    /**
     * Branches on the wrapper's behavior field, not the inner bean's. It maps "topic", "ad",
     * "activity" and "broadcast" but not "service", so a service behavior yields null here, while
     * the panel and wicket variants accept it.
     */
    @Override
    public BlockResourceAction getSubjectAction(Context context, AppUtilsActionBean actionBean) {
        Log.v("++++++++++++++++++++++++++", "action_url=" + actionBean);
        BlockResourceAction mAction = null;
        if (actionBean != null && actionBean.blockActionBean != null) {
            BlockActionBean bean = (BlockActionBean) actionBean.blockActionBean;
            if (actionBean != null) {
                Log.v("++++++++++++++++++++++++++", "getBehavior=" + actionBean.behavior);
                if ("topic".equals(actionBean.behavior)) {
                    mAction = new SubjectBlockResourceAction(context, bean, actionBean.title);
                } else if ("ad".equals(actionBean.behavior)) {
                    mAction = new AdBlockResourceAction(context, bean);
                } else if ("activity".equals(actionBean.behavior) || "broadcast".equals(actionBean.behavior)) {
                    mAction = new AppBlockResourceAction(context, bean, actionBean.title);
                }
            }
        }
        return mAction;
    }

    /**
     * Same mapping as getSubjectAction, applied to the default bean: "service" and unknown
     * behaviors give null.
     */
    @Override
    public BlockResourceAction getSubjectDefaultAction(Context context, AppUtilsActionBean defaultActionBean) {
        Log.v("++++++++++++++++++++++++++", "default_action_url=" + defaultActionBean);
        BlockResourceAction mDefaultAction = null;
        if (defaultActionBean != null && defaultActionBean.blockActionBean != null) {
            BlockActionBean bean = (BlockActionBean) defaultActionBean.blockActionBean;
            if (bean != null) {
                Log.v("++++++++++++++++++++++++++", "getBehavior=" + defaultActionBean.behavior);
                if ("topic".equals(defaultActionBean.behavior)) {
                    mDefaultAction = new SubjectBlockResourceAction(context, bean, defaultActionBean.title);
                } else if ("ad".equals(defaultActionBean.behavior)) {
                    mDefaultAction = new AdBlockResourceAction(context, bean);
                } else if ("activity".equals(defaultActionBean.behavior) || "broadcast".equals(defaultActionBean.behavior)) {
                    mDefaultAction = new AppBlockResourceAction(context, bean, defaultActionBean.title);
                }
            }
        }
        return mDefaultAction;
    }

    /**
     * Panel variant: like the subject mapping, but it also accepts "service" as an app action and
     * passes the wrapper's title.
     */
    @Override
    public BlockResourceAction getPanelBlockAction(Context context, AppUtilsActionBean actionBean) {
        Log.v(TAG, "action_url = " + actionBean);
        BlockResourceAction mAction = null;
        if (actionBean != null && actionBean.blockActionBean != null) {
            BlockActionBean bean = (BlockActionBean) actionBean.blockActionBean;
            if (bean != null) {
                Log.v(TAG, "getBehavior = " + actionBean.behavior);
                if ("topic".equals(actionBean.behavior)) {
                    mAction = new SubjectBlockResourceAction(context, bean, actionBean.title);
                } else if ("ad".equals(actionBean.behavior)) {
                    mAction = new AdBlockResourceAction(context, bean);
                } else if ("activity".equals(actionBean.behavior) || "service".equals(actionBean.behavior) || "broadcast".equals(actionBean.behavior)) {
                    mAction = new AppBlockResourceAction(context, bean, actionBean.title);
                }
            }
        }
        return mAction;
    }

    /**
     * Branches on the wrapper's behavior field, while the log line shows the inner bean's
     * getBehavior(), which is a separate value; "service" is accepted as an app action.
     */
    @Override
    public BlockResourceAction getPanelBlockDefaultAction(Context context, AppUtilsActionBean defaultActionBean) {
        Log.v(TAG, "default_action_url=" + defaultActionBean);
        BlockResourceAction mDefaultAction = null;
        if (defaultActionBean != null && defaultActionBean.blockActionBean != null) {
            BlockActionBean bean = (BlockActionBean) defaultActionBean.blockActionBean;
            if (bean != null) {
                Log.v(TAG, "getBehavior=" + bean.getBehavior());
                if ("topic".equals(defaultActionBean.behavior)) {
                    mDefaultAction = new SubjectBlockResourceAction(context, bean, defaultActionBean.title);
                } else if ("ad".equals(defaultActionBean.behavior)) {
                    mDefaultAction = new AdBlockResourceAction(context, bean);
                } else if ("activity".equals(defaultActionBean.behavior) || "service".equals(defaultActionBean.behavior)
                        || "broadcast".equals(defaultActionBean.behavior)) {
                    mDefaultAction = new AppBlockResourceAction(context, bean, defaultActionBean.title);
                }
            }
        }
        return mDefaultAction;
    }

    /**
     * Uses the wrapper's name rather than its title for subject actions, and builds app actions
     * with the two-argument constructor, so they get no title.
     */
    @Override
    public BlockResourceAction getWicketAction(Context context, AppUtilsActionBean actionBean) {
        BlockResourceAction mAction = null;
        if (actionBean != null && actionBean.blockActionBean != null) {
            BlockActionBean bean = (BlockActionBean) actionBean.blockActionBean;
            if (bean != null) {
                if ("topic".equals(actionBean.behavior)) {
                    mAction = new SubjectBlockResourceAction(context, bean, actionBean.name);
                } else if ("ad".equals(actionBean.behavior)) {
                    mAction = new AdBlockResourceAction(context, bean);
                } else if ("activity".equals(actionBean.behavior) || "broadcast".equals(actionBean.behavior) || "service".equals(actionBean.behavior)) {
                    mAction = new AppBlockResourceAction(context, bean);
                }
            }
        }
        return mAction;
    }

    /**
     * Default counterpart of getWicketAction, with the same mapping based on name and without a
     * title.
     */
    @Override
    public BlockResourceAction getWicketDefaultAction(Context context, AppUtilsActionBean defaultactionBean) {
        BlockResourceAction mDefaultAction = null;
        if (defaultactionBean != null && defaultactionBean.blockActionBean != null) {
            BlockActionBean bean = (BlockActionBean) defaultactionBean.blockActionBean;
            if (bean != null) {
                if ("topic".equals(defaultactionBean.behavior)) {
                    mDefaultAction = new SubjectBlockResourceAction(context, bean, defaultactionBean.name);
                } else if ("ad".equals(defaultactionBean.behavior)) {
                    mDefaultAction = new AdBlockResourceAction(context, bean);
                } else if ("activity".equals(defaultactionBean.behavior) || "broadcast".equals(defaultactionBean.behavior) || "service".equals(defaultactionBean.behavior)) {
                    mDefaultAction = new AppBlockResourceAction(context, bean);
                }
            }
        }
        return mDefaultAction;
    }

    /**
     * Only the app behaviors ("activity", "broadcast", "service") produce an action; "topic", "ad"
     * and anything else return null.
     */
    @Override
    public BlockResourceAction getVipAlertAction(Context context, AppUtilsActionBean vipAlertActionBean) {
        BlockResourceAction mAction = null;
        if (vipAlertActionBean != null && vipAlertActionBean.blockActionBean != null) {
            BlockActionBean bean = (BlockActionBean) vipAlertActionBean.blockActionBean;
            if ("activity".equals(vipAlertActionBean.behavior) || "broadcast".equals(vipAlertActionBean.behavior) || "service".equals(vipAlertActionBean.behavior)) {
                mAction = new AppBlockResourceAction(context, bean);
            }
        }
        return mAction;
    }

    /**
     * Unlike the methods above, this switches on the inner bean's getBehavior() instead of the
     * wrapper's behavior field. It maps "topic", "ad" and the three app behaviors, passing the
     * wrapper's title wherever the constructor takes one.
     */
    @Override
    public BlockResourceAction getResourceBeanAction(Context context, AppUtilsActionBean pictureBean) {
        BlockResourceAction mAction = null;
        if (pictureBean != null && pictureBean.blockActionBean != null) {
            BlockActionBean bean = (BlockActionBean) pictureBean.blockActionBean;

            if ("topic".equals(bean.getBehavior())) {
                mAction = new SubjectBlockResourceAction(context, bean, pictureBean.title);
            } else if ("ad".equals(bean.getBehavior())) {
                mAction = new AdBlockResourceAction(context, bean);
            } else if ("activity".equals(bean.getBehavior())
                    || "broadcast".equals(bean.getBehavior())
                    || "service".equals(bean.getBehavior())) {
                mAction = new AppBlockResourceAction(context, bean, pictureBean.title);
            }
        }
        return mAction;
    }

    /**
     * Same mapping as getResourceBeanAction; the primary, secondary and default resource actions
     * are built identically from whichever bean is passed.
     */
    @Override
    public BlockResourceAction getResourceBeanSecAction(Context context, AppUtilsActionBean pictureBean) {
        BlockResourceAction mAction = null;
        if (pictureBean != null && pictureBean.blockActionBean != null) {
            BlockActionBean bean = (BlockActionBean) pictureBean.blockActionBean;

            if ("topic".equals(bean.getBehavior())) {
                mAction = new SubjectBlockResourceAction(context, bean, pictureBean.title);
            } else if ("ad".equals(bean.getBehavior())) {
                mAction = new AdBlockResourceAction(context, bean);
            } else if ("activity".equals(bean.getBehavior())
                    || "broadcast".equals(bean.getBehavior())
                    || "service".equals(bean.getBehavior())) {
                mAction = new AppBlockResourceAction(context, bean, pictureBean.title);
            }
        }
        return mAction;
    }

    @Override
    public BlockResourceAction getResourceBeanDefaultAction(Context context, AppUtilsActionBean pictureBean) {
        BlockResourceAction mAction = null;
        if (pictureBean != null && pictureBean.blockActionBean != null) {
            BlockActionBean bean = (BlockActionBean) pictureBean.blockActionBean;

            if ("topic".equals(bean.getBehavior())) {
                mAction = new SubjectBlockResourceAction(context, bean, pictureBean.title);
            } else if ("ad".equals(bean.getBehavior())) {
                mAction = new AdBlockResourceAction(context, bean);
            } else if ("activity".equals(bean.getBehavior())
                    || "broadcast".equals(bean.getBehavior())
                    || "service".equals(bean.getBehavior())) {
                mAction = new AppBlockResourceAction(context, bean, pictureBean.title);
            }
        }
        return mAction;
    }

    /**
     * The cast is unconditional, so a blockActionBean that is not a BlockActionBean throws
     * ClassCastException; Util.getAction does the mapping itself.
     */
    @Override
    public BlockResourceAction getAction(Context context, Object blockActionBean, String actionStr) {
        return Util.getAction(context, (BlockActionBean) blockActionBean, actionStr);
    }

    /**
     * Casts without checking, so callers must pass an AppBlockResourceAction
     * (isAppBlockResourceAction can test this first). The action's own app source is forwarded
     * together with the caller's source.
     */
    @Override
    public void gotoShop(BlockResourceAction blockAction, String source) {
        ((AppBlockResourceAction) blockAction).goToShopPage(((AppBlockResourceAction) blockAction).getAppSource(), source);
    }

    /**
     * Same cast precondition as gotoShop; returns whatever the single-argument goToShopPage
     * reports.
     */
    @Override
    public boolean gotoShopPage(BlockResourceAction blockResourceAction, String from) {
        return ((AppBlockResourceAction) blockResourceAction).goToShopPage(from);
    }

    @Override
    public boolean isAppBlockResourceAction(BlockResourceAction blockAction) {
        return blockAction instanceof AppBlockResourceAction;
    }

    /**
     * Extras are added before onClick so the click sees them. The click uses source
     * "launcher_subject_websubject", its result is discarded, and there is no shop fallback.
     */
    @Override
    public void appBlockResourceActionClick(Context context, String packageName, HashMap<String, String> map) {
        AppBlockResourceAction action = new AppBlockResourceAction(context, packageName);
        action.addExtras(map);
        action.onClick("launcher_subject_websubject");
    }

    @Override
    public boolean isInstall(Context context, String packageName) {
        return AppUtils.isInstall(context, packageName);
    }

    /**
     * Returns the list's data field directly, so the caller holds the same List object and any
     * change it makes alters the shared list.
     */
    @Override
    public List<ApplicationInfo> getApplicationInfo() {
        return AppObserverManager.getInstance().getAllAppsList().data;
    }

    @Override
    public Object getBlackList(Context context) {
        return BlackList.getIntance().getBlackList(context);
    }

    @Override
    public ResolveInfo getResovleInfo(Context context, Intent intent, String intentType) {
        return AppUtils.getResovleInfo(context, intent, intentType);
    }

    @Override
    public IAppObserver appObserver() {
        return AppObserverManager.getInstance();
    }

    @Override
    public IUninstallAidlServiceApi getUninstallAidlService() {
        return UninstallAidlService.get();
    }

    /**
     * Neither attach nor detach uses its arguments; setup happens through initialize and the
     * setters.
     */
    @Override
    public void attach(Application application, Map<String, String> config) {
    }

    @Override
    public void detach() {

    }

    @Override
    public IAppUtilConfigApi getConfigApi() {
        return appUtilConfig;
    }

    /**
     * Both uninstall-tracking calls go to the AppObserverManager singleton, so their state is
     * shared across all instances of this class.
     */
    @Override
    public boolean isUninstalling(String packageName) {
        return AppObserverManager.getInstance().isUninstalling(packageName);
    }

    @Override
    public void addUninstallPackage(String packageName) {
        AppObserverManager.getInstance().addUninstallPackage(packageName);
    }

    @Override
    public ILoadAppApi loadAppApi() {
        return LoadApp.instance();
    }

    /**
     * Reload goes to the same LoadApp singleton that loadAppApi returns.
     */
    @Override
    public void reloadApp(Context context, boolean isSort) {
        LoadApp.instance().reloadApp(context, isSort);
    }

    /**
     * Replaces the shared AllAppsList as initialize does, but does not bind the app-start listener
     * again.
     */
    @Override
    public void setAllAppsList(Context context) {
        AppObserverManager.getInstance().setAllAppsList(new AllAppsList(context));
    }

    @Override
    public IBlackListApi blackListApi() {
        return BlackList.getIntance();
    }

    /**
     * The callback is stored on the AppUtilModule singleton, not on this object.
     */
    @Override
    public void setAppUtilModuleCallback(IAppUtilModuleCallback callback) {
        AppUtilModule.getInstance().setAppUtilModuleCallback(callback);
    }

    /**
     * Tries the default bean first, then the primary bean only if the default's onClick returns
     * false. Both are wrapped as app actions with source "launcher-推荐", whatever their behavior.
     * If the default is not a BlockActionBean (null included), the method returns false without
     * trying the primary. For example, a handled default returns true, and an unhandled default
     * with a non-BlockActionBean primary returns false.
     */
    @Override
    public boolean isClickRecommend(Context context, Serializable defaultActionBean1, Serializable actionBean1) {
        boolean ret = false;
        if (defaultActionBean1 instanceof BlockActionBean) {

            BlockActionBean defaultActionBean = (BlockActionBean) defaultActionBean1;
            BlockResourceAction defaultAciton = new AppBlockResourceAction(context, defaultActionBean);
            ret = defaultAciton.onClick("launcher-推荐");
            if (!ret) {
                if (actionBean1 instanceof BlockActionBean) {
                    BlockActionBean actionBean = (BlockActionBean) actionBean1;
                    BlockResourceAction aciton = new AppBlockResourceAction(context, actionBean);
                    ret = aciton.onClick("launcher-推荐");
                }
            }

        }
        return ret;
    }

}
