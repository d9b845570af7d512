/*
 * A process-wide singleton that forwards every call to one ShopManager. That manager is built from
 * the context passed to the first getInstance call. Listener registration, app-click handling, the
 * need-update query and dialog-list clearing are each handed to the manager unchanged. Each
 * forwarding method does nothing, or returns false, when there is no manager. The upgrade-info
 * fetch runs on its own thread after a fixed delay.
 */
package com.ralsadex.apputils.shop;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ShopUtil {
    private static final String TAG = "ShopUtil";
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static ShopUtil mShopUtil = null;


    /**
     * Set once, from the context of the first getInstance call that finds it null; contexts passed
     * to later calls are ignored.
     */
    private ShopManager mShopManager = null;
    /**
     * The context argument is not used here; init only starts the delayed upgrade fetch.
     */
    public void init(Context context){
        getUpgradeInfos();
    }

    /**
     * Synchronized on the class, so two threads calling at the same time still create a single
     * ShopUtil and a single ShopManager.
     */
    public  static synchronized ShopUtil getInstance(Context context){
        if(null == mShopUtil){
            mShopUtil = new ShopUtil();
        }
        if(null == mShopUtil.mShopManager){
            mShopUtil.mShopManager = new ShopManager(context);
        }
        return mShopUtil;
    }

    public void addListener(AppUpdateStateListener listener) {
        if(null != mShopManager)
            mShopManager.addListener(listener);
    }

    public void removeListener(AppUpdateStateListener listener) {
        if(null != mShopManager)
        mShopManager.removeListener(listener);
    }

    /**
     * Listeners are keyed by package name, which is why removal needs only the package name.
     */
    public void addAppInstalledListener(String packageName, AppInstallStateListener listener){
        if(null != mShopManager)
            mShopManager.addAppInstalledListener(packageName, listener);
    }
    public void removeAppInstalledListener(String packageName){
        if(null != mShopManager)
            mShopManager.removeAppInstalledListener(packageName);
    }
    public void addAppLoadListener(String packageName, AppLoadStateListener listener){
        if(null != mShopManager)
            mShopManager.addAppLoadListener(packageName, listener);
    }
    public void removeAppLoadListener(String packageName){
        if(null != mShopManager)
            mShopManager.removeAppLoadListener(packageName);
    }


    /**
     * Returns at once; each call starts a new thread, so calling twice fetches twice.
     */
    public void getUpgradeInfos(){
        Log.v(TAG, "getUpgradeInfos(Activity activity)");
        if(null == mShopManager){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The thread waits 30*1000 = 30000 ms. If it is interrupted, the stack trace
                    // is printed and the fetch runs straight away.
                    Thread.sleep(30*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mShopManager.getAllUpgradeInfos();

            }
        }).start();

    }

    /**
     * Returns the manager's answer as isShopDeal, or false when no manager exists.
     */
    public boolean clickApp(String packageName, String activityName, String fromPackageNa, Intent intent, ShopManager.ShopManagerOption option){

        if(null == mShopManager)
            return false;

        Log.v(TAG, "clickApp(String packageName, String activityName),packageName="+ packageName+",activityName="+activityName);
        boolean isShopDeal = mShopManager.clickApp(packageName, activityName, fromPackageNa, intent, option);
        Log.v(TAG, "clickApp(String packageName, String activityName),packageName="+ packageName+",activityName="+activityName+"isShopDeal="+isShopDeal);
        return isShopDeal;
    }

    public void clearHasShowDialogList(){
        if(null != mShopManager){
            mShopManager.clearHasShowDialogList();
        }
    }

    /**
     * Returns false when no manager exists; otherwise returns the manager's answer.
     */
    public boolean isNeedUpdate(String packageName){
        Log.e(TAG,"isNeedUpdate1");
        if(null != mShopManager){
             return mShopManager.isNeedUpdate(packageName);
        }else{
            return false;
        }

    }
}
