/*
 * Launches activities of other installed apps for a caller and reports the outcome as a
 * StartResult code. The startApp, startAppWithoutShop and justStartApp overloads all lead into the
 * nine-argument startApp. That method takes the package and class from the intent, or builds a
 * launcher intent from them, and stamps the source package and timestamps into extras. It then
 * either fails, opens a market detail page when the target cannot be resolved, hands the launch to
 * the ShopUtil upgrade check, or starts the activity. Static state (the application context, the
 * transition animations and one AppStartListener) is set by setApplication, setTransitAnim and
 * bindStartListener and read on every launch; the upgrade check is skipped until setApplication
 * has stored a context.
 */
package com.ralsadex.apputils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.apputils.shop.ShopManager;
import com.ralsadex.apputils.shop.ShopUtil;
import com.ralsadex.apputils.startapputils.R;
import com.ralsadex.ff.component.utils.common.LogUtils;

public class AppHelper {

    private static final String TAG = AppHelper.class.getSimpleName();

    /**
     * Callbacks fired from the main startApp: onParsed once the intent is final and before the
     * resolution check, onCheckUpgraded once the upgrade check did not take over, and onStarted
     * after startActivity returned without throwing.
     */
    public static interface AppStartListener {
        void onParsed(Context context, String pkgname,String clsname, Intent intent);
        void onCheckUpgraded(Context context, String pkgname,String clsname, Intent intent);
        void onStarted(Context context, String pkgname,String clsname, Intent intent);
        void onUpgradeCancel(String... packages);
        void onUpgradeConfirm(String... packages);
    }

    /**
     * Codes returned by startApp: FAILED for a null context, no buildable intent, an unresolvable
     * target without shop fallback, or a launch that threw; UPGRADE when ShopUtil.clickApp took
     * over; GOSHOP when the market detail page was opened instead.
     */
    public @interface StartResult {
        int SUCCESS = 0;
        int FAILED = 1;
        int UPGRADE = 2;
        int GOSHOP = 3;
    }

    /**
     * Type strings read by getResovleInfo, compared ignoring case.
     */
    public static final String BEHAVIOR_TYPE_ACTIVITY = "activity";
    public static final String BEHAVIOR_TYPE_SERVICE = "service";
    public static final String BEHAVIOR_TYPE_BROADCAST = "broadcast";
    
    /**
     * Global application context, kept from the first non-null setApplication call; while it is
     * null, startApp skips the upgrade check.
     */
    private static Context curApp = null;

    /**
     * Transition pair passed to overridePendingTransition after a plain startActivity from an
     * Activity context; setTransitAnim replaces both.
     */
    private static int mEnterAnim = R.anim.activity_show;
    private static int mExitAnim = R.anim.activity_hide;
    
    /**
     * Single listener slot shared by all launches; a null value disables every callback.
     */
    private static AppStartListener sAppStartListener;

    public static void setApplication(Context application) {
        // Same as the two-argument form with ShopManager initialisation turned on.
        setApplication(application, true);
    }

    public static void setApplication(Context application, boolean initShopManager) {
        // 已经初始化则不需要重新赋值
        LogUtils.v(TAG, "setApplication application");
        // The first non-null context wins, so later calls are ignored and cannot re-run
        // initShopManager through this path.
        if (curApp == null && application != null) {
            curApp = application;

            if (initShopManager)
                initShopManager();
        }
    }

    public static void initShopManager() {
        LogUtils.v(TAG, "initShopManager");
        // Reads curApp, so calling this before setApplication hands ShopUtil a null context.
        ShopUtil.getInstance(curApp).init(curApp);

    }

    /**
     * 获取全局的application
     */
    public static Context getApplication() {
        return curApp;
    }

    /**
     * 设置activity跳转动画
     * 
     * @param enterAnim
     * @param exitAnim
     */
    public static void setTransitAnim(int enterAnim, int exitAnim) {
        mEnterAnim = enterAnim;
        mExitAnim = exitAnim;
    }

    /**
     * check string is neither null nor empty
     * 
     * @param des
     */
    public static boolean isStringNoNull(String des) {
        // equalsIgnoreCase("") is true only for the empty string, so null and "" give false while
        // " " gives true.
        return des != null && !des.equalsIgnoreCase("");
    }

    /**
     * check App is install,if already install,return true
     * 
     * @param ctx
     * @param pkgName
     */
    public static boolean isInstall(Context ctx, String pkgName) {
        PackageInfo aPackageInfo = null;
        // A null context or a null or empty name skips the lookup, and an uninstalled package
        // makes getPackageInfo throw NameNotFoundException; both cases leave the info null and
        // return false.
        if (ctx != null && isStringNoNull(pkgName)) {
            try {
                aPackageInfo = ctx.getPackageManager().getPackageInfo(pkgName,
                        PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return aPackageInfo != null;
    }

    /**
     * 判断activity是否存在
     * 
     * @param ctx
     * @param mIntent
     */
    public static boolean isActivityExit(Context ctx, Intent mIntent) {
        ResolveInfo resolveInfo = null;
        if (mIntent != null && ctx != null) {
            // Flags 0 means any activity matching the intent counts, whether the intent is
            // explicit or implicit.
            resolveInfo = ctx.getPackageManager().resolveActivity(mIntent, 0);
        }
        return resolveInfo != null;
    }

    /**
     * 获取App 的图标
     * 
     * @param ctx
     * @param mPackage
     * @param activityName
     */
    public static Drawable getAppIcon(Context ctx, String mPackage, String activityName) {
        Drawable icon_drawable = null;
        // Null or empty inputs, or any exception such as an unknown component, leave the result
        // null.
        if (ctx != null && isStringNoNull(mPackage) && isStringNoNull(activityName)) {
            try {
                ComponentName com = new ComponentName(mPackage, activityName);
                ActivityInfo actInfo = ctx.getPackageManager().getActivityInfo(com, 0);
                icon_drawable = actInfo.loadIcon(ctx.getPackageManager());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return icon_drawable;
    }

    public static int getVersionCode(Context ctx, String packagename) {
        // Returns -1 when the package is not installed; the int versionCode field is read.
        PackageManager mPackageMng = ctx.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = mPackageMng.getPackageInfo(packagename, 0);
            Log.d(TAG, "getVersionCode===>" + packagename + ":" + packageInfo.versionCode);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, e.toString());
        }

        return -1;
    }

    private static Intent getIntentFromPackage(Context context, String packageName, String activityName) {
        Intent open_intent = null;
        // Both names are required; otherwise null is returned, which startApp turns into FAILED.
        // NEW_TASK is set because the intent may be started from a non-Activity context.
        if (packageName != null && activityName != null) {
            open_intent = new Intent();
            open_intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            open_intent.setAction(Intent.ACTION_MAIN);
            open_intent.setComponent(new ComponentName(packageName, activityName));
        }
        return open_intent;
    }

    public static ComponentName getComponentNameFromResolveInfo(ResolveInfo info) { // 判断是activity还是service 那个是null
        // Only one of activityInfo and serviceInfo is filled, depending on whether the info came
        // from activity or service resolution; if both are null, the serviceInfo access throws
        // NullPointerException.
        if (info.activityInfo != null) {// for activity
            return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        } else { // for service
            return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
    }

	public static boolean goToGooglePlayDetailPage(Context ctx,
			String packageName, String fromPackageName) {
		Log.v(TAG, "goToGooglePlayDetailPage packagename:" + packageName);
		boolean ret = false;
		final Intent mintJump = new Intent(
				"android.intent.action.VIEW",
				Uri.parse("market://details?id="
						+ packageName));
		mintJump.putExtra("fromPackageName", fromPackageName);
		try {
			// From an Activity the new activity joins its task and the transition pair is applied;
			// a non-Activity context needs NEW_TASK to start an activity.
			if (ctx instanceof Activity) {
				ctx.startActivity(mintJump);
				((Activity) ctx).overridePendingTransition(mEnterAnim,
						mExitAnim);
			} else {
				mintJump.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.getApplicationContext().startActivity(mintJump);
			}
			// True only when startActivity did not throw, for example when no app handles market
			// URIs (ActivityNotFoundException).
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

    public static boolean goToMartketDetailPage(Context ctx, String packageName, String fromPackageName) {
        boolean ret = false;
        Log.d(TAG, "goToMartketDetailPage packagename:" + packageName);
        final Intent mintJump = new Intent();
        // Targets a fixed market app detail activity and passes the target package under
        // "apkpkgname".
        mintJump.setComponent(new ComponentName("com.ralsadex.appmarket2", "com.ralsadex.appmarket2.ui.appdetail.AppDetailActivity"));
        mintJump.putExtra("apkpkgname", packageName);
        mintJump.putExtra("aidlFlag", true);
        mintJump.putExtra("fromPackageName", fromPackageName);
        mintJump.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mintJump.setAction("android.intent.category.MIAN");
        try {
            if (ctx instanceof Activity) {
                ctx.startActivity(mintJump);
                ((Activity) ctx).overridePendingTransition(mEnterAnim, mExitAnim);
            } else {
                mintJump.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.getApplicationContext().startActivity(mintJump);
            }
            // True only when the launch did not throw, so an absent market app yields false, which
            // startApp reports as FAILED.
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * get dest class Info,service or activity
     * 
     * @param ctx
     * @param mIntent
     * @param type
     */
    public static ResolveInfo getResovleInfo(Context ctx, Intent mIntent, String type) {
        ResolveInfo resolveInfo = null;
        // Returns null for a null intent or context, when nothing matches, or when resolution
        // throws.
        if (mIntent != null && ctx != null) {
            try {
                if (BEHAVIOR_TYPE_SERVICE.equalsIgnoreCase(type)) {
                    resolveInfo = ctx.getPackageManager().resolveService(mIntent,
                            0);
                } else if (BEHAVIOR_TYPE_ACTIVITY.equalsIgnoreCase(type)) {
                    resolveInfo = ctx.getPackageManager().resolveActivity(mIntent,
                            0);
                } else {
                    // other types are resolved as activities
                    resolveInfo = ctx.getPackageManager().resolveActivity(mIntent,
                            0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resolveInfo;
    }

    /**
     * start activity by intent
     * 
     * @param mContext
     * @param mIntent
     *            the intent from 3rd party
     * @param fromPackageName
     *            package of start App
     */
    public static int startApp(Context mContext, Intent mIntent, String fromPackageName) {
        // Shop fallback and upgrade check are both on, and no package or class is given, so both
        // come from the intent.
        return startApp(mContext, null, null, mIntent, fromPackageName, null, true);
    }

    /**
     * Start Activity by {@link ActivityOptions}.
     */
    public static int startApp(Context mContext, Intent mIntent, String fromPackageName, ActivityOptions activityOptions) {
        return startApp(mContext, null, null, mIntent, fromPackageName, null, true, activityOptions);
    }

    /**
     * start activity by package and Activity
     * 
     * @param mContext
     * @param mPackageName_temp
     * @param mActivityName_temp
     * @param fromPackageName
     *            package of start App
     */
    public static int startApp(Context mContext, String mPackageName_temp, String mActivityName_temp, String fromPackageName) {
        return startApp(mContext, mPackageName_temp, mActivityName_temp, null, fromPackageName, null, true);
    }


    /**
     * start activity by package and Activity
     * 
     * @param mContext
     * @param mPackageName_temp
     * @param mActivityName_temp
     * @param mIntent
     *            anyone one of Intent and package/activity must be not null
     * @param fromPackageName
     *            package of start App
     */
    public static int startApp(Context mContext, String mPackageName_temp, String mActivityName_temp, Intent mIntent,
                               String fromPackageName) {
        return startApp(mContext, mPackageName_temp, mActivityName_temp, mIntent, fromPackageName, null, true);
    }

    /**
     * start activity from 3rd APP, no shop action.
     * 
     * @param mContext
     * @param mIntent
     */
    public static int startAppWithoutShop(Context mContext, Intent mIntent, String fromPackageName) {
        // Without the shop fallback an unresolvable target returns FAILED, but the upgrade check
        // still runs.
        return startApp(mContext, null, null, mIntent, fromPackageName, null, false);
    }

    /**
     * start activity by package and Activity, no shop action.
     * 
     * @param mContext
     * @param mPackageName_temp
     * @param mActivityName_temp
     */
    public static int startAppWithoutShop(Context mContext, String mPackageName_temp, String mActivityName_temp, String fromPackageName) {
        return startApp(mContext, mPackageName_temp, mActivityName_temp, null, fromPackageName, null, false);
    }

    /**
     * start activity by package and Activity, no shop action.
     * 
     * @param mContext
     * @param mPackageName_temp
     * @param mActivityName_temp
     * @param mIntent
     *            anyone one of Intent and package/activity must be not null
     * @param fromPackageName
     *            package of start App
     */
    public static int startAppWithoutShop(Context mContext, String mPackageName_temp, String mActivityName_temp, Intent mIntent,
                               String fromPackageName) {
        return startApp(mContext, mPackageName_temp, mActivityName_temp, mIntent, fromPackageName, null, false);
    }

    public static int justStartApp(Context mContext, Intent mIntent, String fromPackageName) {
        // Turns off both the shop fallback and the upgrade check, leaving only resolution, the
        // listener callbacks and the launch.
        return startApp(mContext, null, null, mIntent, fromPackageName, null, false, false);
    }

    public static int justStartApp(Context mContext, String mPackageName_temp, String mActivityName_temp, String fromPackageName) {
        return startApp(mContext, mPackageName_temp, mActivityName_temp, null, fromPackageName, null, false, false);
    }

    public static int justStartApp(Context mContext, String mPackageName_temp, String mActivityName_temp, Intent mIntent, String fromPackageName) {
        return startApp(mContext, mPackageName_temp, mActivityName_temp, mIntent, fromPackageName, null, false, false);
    }

    public static int startApp(Context mContext, String mPackageName_temp, String mActivityName_temp, Intent mIntent,
            String fromPackageName, ShopManager.ShopManagerOption option, boolean goToShop) {
        // Defaults checkUpgrade to true.
        return startApp(mContext, mPackageName_temp, mActivityName_temp, mIntent, fromPackageName, option, goToShop, true);
    }

    public static int startApp(Context mContext, String mPackageName_temp, String mActivityName_temp, Intent mIntent,
            String fromPackageName, ShopManager.ShopManagerOption option, boolean goToShop, ActivityOptions activityOptions) {
        return startApp(mContext, mPackageName_temp, mActivityName_temp, mIntent, fromPackageName, option, goToShop, true, activityOptions);
    }

    public static int startApp(Context mContext, String mPackageName_temp, String mActivityName_temp,
                                       Intent mIntent, String fromPackageName, ShopManager.ShopManagerOption option, boolean goToShop,
                                       boolean checkUpgrade) {
        // Defaults ActivityOptions to null, so the configured transition pair is used when
        // launching from an Activity.
        return startApp(mContext, mPackageName_temp, mActivityName_temp,
                        mIntent, fromPackageName, option, goToShop, checkUpgrade, null);
    }

    /**
     * start activity by package and Activity
     * 
     * @param mContext
     * @param mPackageName_temp
     * @param mActivityName_temp
     * @param mIntent
     *            anyone one of Intent and package/activity must be not null
     * @param fromPackageName
     *            package of start App
     * @param goToShop
     *            open the market detail page if the activity does not exist
     * @param checkUpgrade
     *            check for an upgrade before starting
     */
    public static int startApp(Context mContext, String mPackageName_temp, String mActivityName_temp, Intent mIntent, String fromPackageName,
                               ShopManager.ShopManagerOption option, boolean goToShop, boolean checkUpgrade, ActivityOptions activityOptions) {
        if (mContext == null) {
            Log.v(TAG, "context is null");
            return StartResult.FAILED;
        }

        // Initialises curApp on the fly only when the caller runs in one specific package;
        // setApplication then also initialises ShopManager.
        if (curApp == null && TextUtils.equals(mContext.getPackageName(), "com.ralsadex.cyberui")) {
            setApplication(mContext.getApplicationContext());
        }

        Log.v(TAG, "startApp mPackageName_temp: " + mPackageName_temp + ", mActivityName_temp: " + mActivityName_temp + ", goToShop: " + goToShop);
        // get package ,activityName
        Log.v(TAG, "fromPackageName is: " + fromPackageName + ", mIntent: " + mIntent);
        // The component is checked after getPackage, so it wins. For example, setPackage("a") with
        // component ("b", "b.Main") gives "b".
        if (!isStringNoNull(mPackageName_temp) && mIntent != null) {
            if (mIntent.getPackage() != null)
                mPackageName_temp = mIntent.getPackage();

            if (mIntent.getComponent() != null)
                mPackageName_temp = mIntent.getComponent().getPackageName();
        }
        // The class name comes only from an explicit component; an implicit intent leaves it null,
        // and it is passed on that way to the listener and clickApp.
        if (!isStringNoNull(mActivityName_temp) && mIntent != null) {
            if (mIntent.getComponent() != null)
                mActivityName_temp = mIntent.getComponent().getClassName();
        }
        // A caller intent always takes precedence; a launcher intent is built only when none was
        // given.
        if (mIntent == null) {
            mIntent = getIntentFromPackage(mContext, mPackageName_temp, mActivityName_temp);
        }
        if (mIntent == null) {
            return StartResult.FAILED;
        }
        // start application
        if (fromPackageName != null && fromPackageName.length() > 0) {
            mIntent.putExtra("fromPackageName", fromPackageName);
        } else {
            mIntent.putExtra("fromPackageName", "from_unknow");
        }
        
        // put the time the intent was sent
        long intentTime = SystemClock.uptimeMillis();
        long accurateIntentTime = SystemClock.elapsedRealtime();
        mIntent.putExtra("intentTime", intentTime);
        mIntent.putExtra("accurateIntentTime", accurateIntentTime);

        Log.i(TAG, "startApp pack =" + mPackageName_temp + "; mactivity =" + mActivityName_temp + ";fromPackageName = "
                + fromPackageName);
        if(mIntent!=null){
            Log.v(TAG, "aciton:" + mIntent.getAction() + ",,packagename:" + mIntent.getPackage() + ",,intent_final:" + mIntent);
        }else{
            Log.v(TAG, "intent_final is null");
        }
        
        // Fired before resolution, so the listener also sees intents whose target later turns out
        // to be missing.
        if (sAppStartListener != null) {
        	sAppStartListener.onParsed(mContext, mPackageName_temp, mActivityName_temp, mIntent);
        }
        // check this app whether install
        if (!isActivityExit(mContext, mIntent)) {
            if (!goToShop) {
                Log.i(TAG, "startApp, Activity not exist, return false,  pack = " + mPackageName_temp);
                return StartResult.FAILED;
            }

            Log.i(TAG, "startApp, Activity not exist, goToMartketDetailPage, return,  pack = " + mPackageName_temp);
            if (!goToMartketDetailPage(mContext, mPackageName_temp, fromPackageName)) {
                return StartResult.FAILED;
            }
            return StartResult.GOSHOP;
        }
        
        Log.v(TAG, "startApp option:" + option);
        // When the caller passes null, a default option with isUpdateToast set to true is created
        // for clickApp.
        if (option != null) {
            Log.v(TAG, "startApp mPackageName:" + mPackageName_temp + ",,,,option.isUpdateToast:" + option.isUpdateToast);
        } else {
            option = new ShopManager.ShopManagerOption();
            option.isUpdateToast = true;
        }
        // upgrade or go shop
        if (isStringNoNull(mPackageName_temp) && checkUpgrade &&
                curApp != null
                && ShopUtil.getInstance(mContext.getApplicationContext()).clickApp(
                mPackageName_temp, mActivityName_temp, fromPackageName, mIntent, option)) {
            return StartResult.UPGRADE;
        }

        if (sAppStartListener != null) {
        	sAppStartListener.onCheckUpgraded(mContext, mPackageName_temp, mActivityName_temp, mIntent);
        }
        
        try {
            if (mContext instanceof Activity) {
                // With ActivityOptions their bundle drives the transition and the configured pair
                // is not applied; a non-Activity context gets NEW_TASK in both branches.
                if (activityOptions != null) {
                    mContext.startActivity(mIntent, activityOptions.toBundle());
                } else {
                    mContext.startActivity(mIntent);
                    ((Activity) mContext).overridePendingTransition(mEnterAnim, mExitAnim);
                }
            } else {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (activityOptions != null) {
                    mContext.getApplicationContext().startActivity(mIntent, activityOptions.toBundle());
                } else {
                    mContext.getApplicationContext().startActivity(mIntent);
                }
            }

            Log.i(TAG, mIntent.toString());
            // Reached only if startActivity did not throw; any exception, such as
            // ActivityNotFoundException or SecurityException, falls through to FAILED without
            // onStarted.
            if (sAppStartListener != null) {
            	sAppStartListener.onStarted(mContext, mPackageName_temp, mActivityName_temp, mIntent);
            }
            return StartResult.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return StartResult.FAILED;
    }
    
    public static void bindStartListener(AppStartListener listener) {
    	// Replaces any earlier listener; passing null stops all callbacks.
    	sAppStartListener = listener;
    }
    
    public static AppStartListener getAppStartListener() {
    	return sAppStartListener;
    }
 
}
