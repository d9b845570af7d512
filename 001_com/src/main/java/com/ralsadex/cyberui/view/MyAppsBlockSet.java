/*
 * Fills a list of column block beans with application entries: each block gets a title, a launch
 * action and an icon bitmap. The caller adds beans, sets the own app list, a fallback list and a
 * count, then calls update. update takes apps from appinfos first and from listApps after that.
 * listApps may be rebuilt from AppObserverManager, minus entries already in appinfos, and sorted.
 * The last block in mBlocks is never filled.
 */
package com.ralsadex.cyberui.view;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.application.AppUtilConfig;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyAppsBlockSet {
    private String TAG="cyber.Model-" + MyAppsBlockSet.class.getSimpleName();
    /**
     * appinfos fills the first blocks, and listApps fills the rest in order.
     */
    List<ApplicationInfo> appinfos = new ArrayList<>();
    List<ApplicationInfo> listApps = new ArrayList<>();
    protected List<ColumnsBlockBean> mBlocks = new ArrayList<ColumnsBlockBean>();
    private Context mContext = null;
    private AppUtilConfig mAppUtilConfig;
    /**
     * Used only in update to decide whether listApps is rebuilt.
     */
    int applicationCount = 0;
    public MyAppsBlockSet(Context context) {
        mContext = context;
    }

    public void clearBlockBean() {
        mBlocks.clear();
    }

    public void add(ColumnsBlockBean bean) {
        mBlocks.add(bean);
        Log.d(TAG, "mBlocks.size()=" + mBlocks.size() + ",bean.getBlockId()=" + bean.getBlockId());
    }

    public List<ColumnsBlockBean> getBlockBean() {
        return mBlocks;
    }

    public void setAllApplication(List<ApplicationInfo> appinfos) {
        this.appinfos = appinfos;
    }

    public void setListApps(List<ApplicationInfo> listApps) {
        this.listApps = listApps;
    }

    public void setApplicationCount(int applicationCount) {
        this.applicationCount = applicationCount;
    }

    public void update() {
        if(appinfos!= null) {
            Log.d(TAG, "update appinfos:" + appinfos.size() + ", applicationCount=" + applicationCount + ", listApps.size()==" + listApps.size());
        } else {
            Log.d(TAG, "appinfos size is 0.");
        }
        // With applicationCount 5, six or fewer own apps (6 - 1 <= 5) trigger a rebuild, while
        // seven keep the listApps set earlier.
        if(appinfos == null|| appinfos.size()-1 <= applicationCount) {
            listApps = AppObserverManager.getInstance().getAllAppsList().getList(0, true);
            Log.d(TAG, "listApps=" + listApps);
            if (appinfos != null && appinfos.size() > 0) {
                // Drops entries equal to one in appinfos, so an app in both lists is not placed
                // twice.
                listApps.removeAll(appinfos);
            }
            if (mAppUtilConfig == null) {
                mAppUtilConfig = new AppUtilConfig();
            }
            // The comparator comes from an AppUtilConfig that is created on first use and then
            // reused.
            Collections.sort(listApps,mAppUtilConfig.APP_ALL_PROP_COMPARATOR());
            Log.d(TAG, "listApps=" + listApps);
        }
        // no own apps set: fill the blocks from the installed apps only
        if (appinfos == null) {
            appinfos = new ArrayList<>();
        }
        Log.d(TAG, "listApps.size()==" + listApps.size());
        Log.d(TAG, "mBlocks.size()==" + mBlocks.size());
        // Every block but the last needs an app, so 8 blocks need 7 apps; with only 6, update
        // returns and leaves all blocks unchanged.
        if (appinfos.size() + listApps.size() < mBlocks.size() - 1 ) {
            Log.d(TAG, "all apps size is < mBlocks.size() -1");
            return;
        }
        // With 3 own apps, pos 5 reads listApps.get(2), so the fallback list continues straight
        // after the own list.
        for (int pos = 0; pos < mBlocks.size() - 1; pos++) {
            ApplicationInfo info = null;
            if (pos < appinfos.size()) {
                info = appinfos.get(pos);
            } else {
                Log.d(TAG, "i-appinfos.size()==" + (pos - appinfos.size()));
                info = listApps.get(pos - appinfos.size());
            }
            ColumnsBlockBean bean = mBlocks.get(pos);
            bean.setDisplayType(Integer.parseInt("4"));
            // The first resource bean must already exist; it becomes the title with id -1000 and
            // holds the launch action built from the package and activity class.
            BlockResourceBean title = bean.getResourceBean().get(0);
            ArrayList<String> text = new ArrayList<>();
            text.add((String)info.title);
            title.setId(-1000);
            title.setTitle(text);
            title.setSpeechTitle((String)info.title);
            BlockResourceBean bitmap = new BlockResourceBean();
            bitmap.setSourceBitMap(info.iconBitmap);
            bitmap.setType("bitmap");
            BlockActionBean actionBean = new BlockActionBean(info.getPackageName(), info.getComponentName().getClassName());
            title.setActionBean(actionBean);
            // The icon always ends up at index 1, replacing whatever was there or being appended
            // when only the title exists.
            if (bean.getResourceBean().size() >= 2) {
                bean.getResourceBean().set(1, bitmap);
            } else {
                bean.getResourceBean().add(bitmap);
            }
        }

        Log.i(TAG, "update,,,,,,, appinfos.size() = " + appinfos.size() + ", mLocalApps.addAll(mBlocks);");
    }

    /**
     * Returns true whatever the arguments.
     */
    public boolean ifChangedApps(Context context, List<ApplicationInfo> localApps) {
        return true;
    }
}
