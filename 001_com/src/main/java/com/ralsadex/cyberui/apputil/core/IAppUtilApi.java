/*
 * Declares the app-utility component contract. It covers loading and listing installed apps,
 * turning BlockResourceAction and AppUtilsActionBean data into shop, market or click actions, and
 * tracking uninstalls. It also hands out narrower sub-APIs for loading, observing, black-listing,
 * the uninstall service and top-weight config. The annotation ties the interface to an
 * implementation class name and an initiator name.
 */
package com.ralsadex.cyberui.apputil.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ralsadex.apputils.shop.AppUpdateStateListener;
import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;
import com.ralsadex.cyberui.apputil.core.data.entity.AppUtilsActionBean;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.BlockResourceAction;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@Component(
        impl = "com.ralsadex.cyberui.apputil.AppUtilApiImpl",
        initiatorName = "com.ralsadex.cyberui:apputil")
public interface IAppUtilApi extends IComponent {

    void initialize(Context context);

    void addListener(AppUpdateStateListener listener);
    void removeListener(AppUpdateStateListener listener);


    List<ApplicationInfo> getApplicationInfo();

    void reloadApp(Context context,boolean immediate);

    /**
     * gotoShop returns nothing, while gotoShopPage reports a boolean; both take the block action
     * and an action string.
     */
    void gotoShop(BlockResourceAction bean, String action);

    boolean gotoShopPage(BlockResourceAction bean, String action);

    boolean isAppBlockResourceAction(BlockResourceAction action);
    /**
     * There are four goToShopPage overloads: an untyped context object, a bean with a sub-bean and
     * a package to avoid, a Context with a bean and an AppUtilsActionBean, or a Context with an
     * action string.
     */
    void goToShopPage(Object mCtx);
    void goToShopPage(BlockResourceAction bean, BlockResourceAction subBean, String avoidPackage);
    void goToShopPage(Context context,BlockResourceAction bean,AppUtilsActionBean appUtils);
    void goToShopPage(Context context, String action);
    void goToMartketDetailPage(Context context, String avoidPackage, String from);

    String getActionStringByBlockRes(BlockResourceAction bean);


    /**
     * Each of these takes a Context and an AppUtilsActionBean and returns a BlockResourceAction.
     * Four of them (panel block, wicket, subject, resource bean) also have a Default form.
     */
    BlockResourceAction getPanelBlockDefaultAction(Context context,AppUtilsActionBean actionBean);
    BlockResourceAction getPanelBlockAction(Context context,AppUtilsActionBean actionBean);
    BlockResourceAction getWicketDefaultAction(Context context , AppUtilsActionBean actionBean);
    BlockResourceAction getWicketAction(Context context ,AppUtilsActionBean actionBean);
    BlockResourceAction getSubjectDefaultAction(Context context,AppUtilsActionBean actionBean);
    BlockResourceAction getSubjectAction(Context context,AppUtilsActionBean actionBean);
    BlockResourceAction getResourceBeanDefaultAction(Context context,AppUtilsActionBean actionBean);
    BlockResourceAction getResourceBeanAction(Context context,AppUtilsActionBean actionBean);
    BlockResourceAction getResourceBeanSecAction(Context context,AppUtilsActionBean actionBean);
    BlockResourceAction getVipAlertAction(Context context,AppUtilsActionBean actionBean);
    BlockResourceAction getActionBean(Context context,AppUtilsActionBean actionBean);

    /**
     * Unlike the getters above, this resolves an action from a list-view object and a package
     * name.
     */
    BlockResourceAction getAction(Context context,Object listview, String packageName);


    void appBlockResourceActionClick(Context context, String src, HashMap<String,String> extraMap);

    void setAppUtilModuleCallback(IAppUtilModuleCallback appUtilModuleCallback);

    boolean isNeedStorageSource(String currentFrom, String bean);

    //是否是图标点击/推荐
    boolean isClickRecommend(Context context, Serializable extraData, Serializable clickData);

    /**
     * The black list and the app list object come back as Object, so callers cast them before use.
     */
    Object getBlackList(Context context);

    List<ApplicationInfo> getAllAppList(int appInfoType, boolean isFirst);

    /**
     * setAllAppsList takes a Context and getAllAppsList returns the list; both are separate from
     * getAllAppList, which takes a type and a first-load flag.
     */
    void setAllAppsList(Context context);
    List<ApplicationInfo> getAllAppsList();

    boolean isInstall(Context context,String pkg);

    Object getAppListObj();

    /**   卸载*/
    void addUninstallPackage(String pkgName);

    IUninstallAidlServiceApi getUninstallAidlService();

    boolean isUninstalling(String pkgName);

    ILoadAppApi loadAppApi();

    IAppObserver appObserver();

    IBlackListApi blackListApi();

    ResolveInfo getResovleInfo(Context context, Intent intent, String sourceType);

    IAppUtilConfigApi getConfigApi();
}
