/*
 * Builds the app-store platform objects that downloads go through. It returns either an ordered
 * list chosen by three configuration values or a single platform chosen by one code.
 * getAppStorePlatformList reuses one list held in a field, so each call clears what the previous
 * call returned, and release clears it again. Both lookups map codes the same way: 4 to
 * UpgradeAppStorePlatform, 1 to JumpAppStorePlatform, 2 to AppStorePlatform and 3 to
 * T2AppStorePlatform.
 */
package com.ralsadex.cyberui.platform;

import android.content.Context;
import android.util.Log;

import com.ralsadex.appmarket2.AppStorePlatform;
import com.ralsadex.appmarket2.JumpAppStorePlatform;
import com.ralsadex.t2.T2AppStorePlatform;
import com.ralsadex.upgrade.UpgradeAppStorePlatform;

import java.util.ArrayList;
import java.util.List;

public class AppStorePlatformFactory {
    private static final String TAG = "Launcher_" + AppStorePlatformFactory.class.getSimpleName();
    private List<IAppStorePlatform> iAppStorePlatformList;
    private Context context;

    public List<IAppStorePlatform> getAppStorePlatformList(Context context,int supportUpgradePlatform, int supportSecondPlatform, boolean supportLastPlatform) {
        this.context = context;
        android.util.Log.d(TAG,"getAppStorePlatformList: supportUpgradePlatform = "+ supportUpgradePlatform+", supportSecondPlatform = " +supportSecondPlatform+", supportLastPlatform = "+supportLastPlatform);
        // The same list instance is handed back on every call, so a caller still holding an
        // earlier result sees it change.
        if(iAppStorePlatformList == null){
            iAppStorePlatformList = new ArrayList<>();
        }else {
            iAppStorePlatformList.clear();
        }

        // With both codes set, only the jump platform is returned and the upgrade platform is left
        // out; for example (4, 1, true) gives [Jump].
        if(supportSecondPlatform == 1 && supportUpgradePlatform == 4){
            iAppStorePlatformList.add(JumpAppStorePlatform.getInstance(context));
            return iAppStorePlatformList;
        }

        if(supportUpgradePlatform == 4){
            iAppStorePlatformList.add(new UpgradeAppStorePlatform(context));
        }

        if(supportSecondPlatform == 1){
            iAppStorePlatformList.add(JumpAppStorePlatform.getInstance(context));
        }else if(supportSecondPlatform == 2){
            iAppStorePlatformList.add(AppStorePlatform.getInstance(context));
        }else if(supportSecondPlatform == 3){
            iAppStorePlatformList.add(new T2AppStorePlatform(context));
        }else {
            android.util.Log.d(TAG,"getAppStorePlatform: unKnow platform ... supportSecondPlatform = " + supportSecondPlatform);
        }


        // Skipped when the second code is 1, so the jump platform is not added twice; for example
        // (4, 2, true) gives [Upgrade, AppStorePlatform, Jump].
        if(supportLastPlatform && supportSecondPlatform != 1){
            iAppStorePlatformList.add(JumpAppStorePlatform.getInstance(context));
        }

        // An empty result comes back as null rather than as an empty list; for example (0, 0,
        // false) returns null.
        return iAppStorePlatformList.size() == 0 ? null : iAppStorePlatformList;
    }

    public IAppStorePlatform getAppStorePlatform(Context context,int platform) {
        this.context = context;
        IAppStorePlatform iAppStorePlatform = null;
        android.util.Log.d(TAG,"getAppStorePlatform: platform = "+ platform);

        if(platform == 4){
            iAppStorePlatform = new UpgradeAppStorePlatform(context);
        }else if(platform == 1){
            iAppStorePlatform = JumpAppStorePlatform.getInstance(context);
        }else if(platform == 2){
            iAppStorePlatform = AppStorePlatform.getInstance(context);
        }else if(platform == 3){
            iAppStorePlatform = new T2AppStorePlatform(context);
        }else {
            android.util.Log.d(TAG,"getAppStorePlatform: unKnow platform ... platform = "+ platform);
        }

        return iAppStorePlatform;
    }

    public void release() {
        if(iAppStorePlatformList != null && !iAppStorePlatformList.isEmpty()){
            iAppStorePlatformList.clear();
            iAppStorePlatformList = null;
        }
    }
}
