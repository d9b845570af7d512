/*
 * Wraps one BlockActionBean and the intent built from it, and carries the action out on click
 * according to its behavior. Without an installed target, goToShopPage leads to the download or
 * store page instead. The intent is built once in the constructor. addExtras writes into that same
 * intent and keeps a copy of the extras for the upgrade-dialog option, so extras must be added
 * before onClick to reach the started component. setIsAssetTemplate must also come before onClick,
 * since the interceptor reads it there.
 */
package com.ralsadex.cyberui.apputil.core.data.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.apputils.AppHelper;
import com.ralsadex.apputils.shop.ShopManager;
import com.ralsadex.cyberui.apputil.core.IAppBlockAction;
import com.ralsadex.cyberui.apputil.core.data.entity.ReqMediaInfo;
import com.ralsadex.cyberui.apputil.core.util.AppBlockDownloadManager;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.templatedata.util.intent.IntentUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The action of a block that opens an app: starts its activity or service, or sends its
 * broadcast. When the target is not installed the click is not handled, and goToShopPage
 * downloads the app (download window) or opens its store page.
 */
public class AppBlockResourceAction implements BlockResourceAction, IAppBlockAction {
    private static final String TAG = "AppBlockResourceAction";

    protected Context mContext;
    /** The "fromparams" extra: where the click came from. */
    protected String fromParams;
    /**
     * Every read checks this for null, so an action without a bean has no action or app source and
     * its clicks return false.
     */
    private final BlockActionBean mActionBean;
    private final String mTitle;
    private final Intent mIntent;
    private final HashMap<String, String> mExtras = new HashMap<>();
    private boolean mIsAssetTemplate;

    public AppBlockResourceAction(Context context, BlockActionBean actionBean, String title) {
        mContext = context;
        mActionBean = actionBean;
        mTitle = title;
        Intent intent = IntentUtil.generateIntent(actionBean);
        // A missing intent is replaced by an empty one, so getIntent, addExtras and getPackageName
        // never see null.
        mIntent = intent != null ? intent : new Intent();
    }

    public AppBlockResourceAction(Context context, BlockActionBean actionBean) {
        this(context, actionBean, null);
    }

    /** actionJson: a block action as JSON (behavior, action, package_name, activity_name, ...). */
    public AppBlockResourceAction(Context context, String actionJson) {
        this(context, GsonFormatUtil.getResultFromJsonString(actionJson, BlockActionBean.class));
    }

    public Intent getIntent() {
        return mIntent;
    }

    @Override
    public String getAction() {
        return mActionBean != null ? mActionBean.getAction() : null;
    }

    @Override
    public String getAppSource() {
        return mActionBean != null ? mActionBean.getAppSource() : null;
    }

    @Override
    public String getPackageName() {
        // The bean's package is used first, then the intent component's package, then the intent's
        // explicit package, and the result may be null. Example: a bean with no package and an
        // intent for component pkg/.Main gives "pkg".
        if (mActionBean != null && !TextUtils.isEmpty(mActionBean.getPackagename())) {
            return mActionBean.getPackagename();
        }
        return mIntent.getComponent() != null ? mIntent.getComponent().getPackageName() : mIntent.getPackage();
    }

    @Override
    public boolean onClick(String from) {
        if (mActionBean == null) {
            return false;
        }
        // The interceptor runs before any behavior. When it takes the click, nothing is started
        // and the click counts as handled.
        AppBlockActionInterceptor interceptor = new AppBlockActionInterceptor(mContext);
        if (interceptor.isInterceptJumpMediaResourceType(mIsAssetTemplate, mActionBean)) {
            interceptor.handleAssetTemplateClick(mContext);
            return true;
        }
        Log.d(TAG, "onClick from " + from + ": " + mIntent);
        String behavior = mActionBean.getBehavior();
        // Behavior is matched ignoring case. A null or unknown behavior falls through to false.
        try {
            if (AppHelper.BEHAVIOR_TYPE_ACTIVITY.equalsIgnoreCase(behavior)) {
                // Only SUCCESS and UPGRADE count as handled; any other start result returns false.
                int result = AppHelper.startApp(mContext, getPackageName(), null, mIntent, from, getOption(), false);
                return result == AppHelper.StartResult.SUCCESS || result == AppHelper.StartResult.UPGRADE;
            } else if (AppHelper.BEHAVIOR_TYPE_SERVICE.equalsIgnoreCase(behavior)) {
                // The service is started only if something resolves the intent; otherwise false
                // lets the caller fall back to the shop.
                if (AppHelper.getResovleInfo(mContext, mIntent, behavior) == null) {
                    return false;
                }
                mContext.startService(mIntent);
                return true;
            } else if (AppHelper.BEHAVIOR_TYPE_BROADCAST.equalsIgnoreCase(behavior)) {
                // A broadcast always counts as handled, whether or not anything receives it.
                mContext.sendBroadcast(mIntent);
                return true;
            }
        } catch (Exception e) {
            // Any exception while starting is logged and reported as an unhandled click.
            Log.e(TAG, "onClick failed: " + mIntent, e);
        }
        return false;
    }

    @Override
    public boolean onClick(String from, boolean isFocusTemplate) {
        // The focus-template flag makes no difference here.
        return onClick(from);
    }

    /** The upgrade dialog is shown when the page asks for it ("isUpdateToast" 1). */
    private ShopManager.ShopManagerOption getOption() {
        // Without an "isUpdateToast" extra the option is null. Otherwise the flag is true only for
        // exactly "1"; for example, "0" gives an option with the flag false.
        if (!mExtras.containsKey("isUpdateToast")) {
            return null;
        }
        ShopManager.ShopManagerOption option = new ShopManager.ShopManagerOption();
        option.isUpdateToast = "1".equals(mExtras.get("isUpdateToast"));
        return option;
    }

    @Override
    public boolean goToShopPage(String from) {
        // Uses the app source from the bean, which is null when there is no bean.
        return openShop(getAppSource(), from);
    }

    @Override
    public void goToShopPage(String appSource, String from) {
        // Takes an explicit source and drops the result.
        openShop(appSource, from);
    }

    /**
     * A block with a resource downloads the app in the download window (with the media info
     * when the resource has it); otherwise the store's detail page opens.
     */
    private boolean openShop(String appSource, String from) {
        String packageName = getPackageName();
        Log.d(TAG, "goToShopPage " + packageName + " source " + appSource + " from " + from);
        // Without a package nothing is opened.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // With a resource the download window is used: the full window when media info can be
        // built from the resource, the simple one otherwise. Either way the result is true.
        if (mActionBean != null && mActionBean.getResource() != null) {
            AppBlockDownloadManager manager = new AppBlockDownloadManager();
            ReqMediaInfo info = manager.createMediaInfo(mActionBean.getResource());
            if (info != null) {
                manager.downloadWithFullWindow(mContext, packageName, mTitle, mActionBean, from, info);
            } else {
                manager.downloadWithSimpleWindow(mContext, packageName, mTitle, mActionBean, from);
            }
            return true;
        }
        // Without a resource, the result is whatever opening the store detail page returns.
        return AppHelper.goToMartketDetailPage(mContext, packageName, from);
    }

    @Override
    public void setIsInFirstPage(boolean value) {
        // the first page makes no difference to an app's action
    }

    @Override
    public void setIsAssetTemplate(boolean value) {
        mIsAssetTemplate = value;
    }

    /** Extras go into the intent as strings; "isUpdateToast" chooses the upgrade dialog. */
    @Override
    public void addExtras(HashMap<String, String> extraParams) {
        // A null map adds nothing.
        if (extraParams == null) {
            return;
        }
        mExtras.putAll(extraParams);
        for (Map.Entry<String, String> e : extraParams.entrySet()) {
            // "fromparams" is kept in the field and also put into the intent.
            if ("fromparams".equals(e.getKey())) {
                fromParams = e.getValue();
            }
            // Extras accumulate on the one intent across calls, and a repeated key takes its
            // latest value. "isUpdateToast" stays only in mExtras.
            if (!"isUpdateToast".equals(e.getKey())) {
                mIntent.putExtra(e.getKey(), e.getValue());
            }
        }
    }
}
