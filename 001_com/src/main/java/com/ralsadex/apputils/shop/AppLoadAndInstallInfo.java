/*
 * Holds one package's download progress and status, and turns setter calls into callbacks on an
 * attached load listener and install listener. Progress is reported only when it grows. A change
 * into status 6 or 1 fires a callback, while status 3 fires the install-end callback on each set.
 */
package com.ralsadex.apputils.shop;

import android.util.Log;

public class AppLoadAndInstallInfo {

    private static final String TAG = "AppLoadAndInstallInfo";
    private String packagename = "";

    private long alreadydownloadsize = 0;
    /**
     * Stays -1 until setTotalsize is called, and is passed as is to each AppLoading callback.
     */
    private long totalsize = -1;

    /**
     * Starts at -1, so the first set to 1 or 6 counts as a change and fires its callback.
     */
    private int appstatus = -1;
    private AppInstallStateListener mInstallStateListener = null;
    private AppLoadStateListener mLoadStateListener = null;


    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public long getAlreadydownloadsize() {
        return alreadydownloadsize;
    }

    public void setAlreadydownloadsize(long alreadydownloadsize) {
        Log.d(TAG, "setAlreadydownloadsize:" + alreadydownloadsize+",,mLoadStateListener:"+mLoadStateListener);
        if(mLoadStateListener != null){
            // only report progress that moves forward
            if(alreadydownloadsize > this.alreadydownloadsize){
                mLoadStateListener.AppLoading(alreadydownloadsize,totalsize,appstatus);
                // The stored size moves only with a callback, so with no load listener it keeps
                // its old value; from 100, calls with 80 then 150 report and store only 150.
                this.alreadydownloadsize = alreadydownloadsize;
            }
        }



    }

    public long getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(long totalsize) {
        this.totalsize = totalsize;
    }

    public int getAppstatus() {
        return appstatus;
    }

    public void setAppstatus(int appstatus) {

        if(mLoadStateListener != null){
            if(appstatus == 6 && this.appstatus != appstatus) {
                mLoadStateListener.AppLoadedFailed(alreadydownloadsize, appstatus);
            }
        }

        if(mInstallStateListener != null){
            if(appstatus == 1 && this.appstatus != appstatus){
                mInstallStateListener.AppInstalledStart(appstatus);
            }else if(appstatus == 3 ){
                // Unlike status 1, this has no change check, so setting 3 twice fires
                // AppInstalledEnd twice.
                mInstallStateListener.AppInstalledEnd(appstatus);
            }
        }


        // Assigned last, because the checks above compare against the previous status.
        this.appstatus =  appstatus;
    }

    public void setInstallStateListener(AppInstallStateListener listener){
        mInstallStateListener = listener;
    }

    public void setLoadStateListener(AppLoadStateListener listener){
        mLoadStateListener = listener;
    }
}
