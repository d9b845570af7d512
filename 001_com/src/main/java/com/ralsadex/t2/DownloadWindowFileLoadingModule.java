/*
 * Tracks one resource download for a download window on top of DownloadModule. initDownloadModule
 * resets the inherited list, counters and index. It then either queues the bean or, when a file
 * already on disk matches its MD5, tells listeners at once that the download ended. confirmMD5
 * compares a file's digest with the bean's update_key, and notifyDownloadEnd passes the result to
 * every registered listener.
 */
package com.ralsadex.t2;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.bean.UpdateAppBean;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.t2.bean.ShopResourceBean;

import java.io.File;
import java.io.IOException;
import java.util.ConcurrentModificationException;

public class DownloadWindowFileLoadingModule extends DownloadModule {
    private final String TAG = "DownLoadModule";

    public DownloadWindowFileLoadingModule(Context context) {
        super(context);
    }

    /**
     * Returns the bean at downloadAppIndex, or null when the list is null or the index is out of
     * range. The cast assumes the list holds ShopResourceBean items.
     */
    public ShopResourceBean getLastDownloadingBean() {
        if (null != mDownloadList && downloadAppIndex >= 0 && mDownloadList.size() > downloadAppIndex) {
            return (ShopResourceBean) mDownloadList.get(downloadAppIndex);
        }
        return null;
    }

    /**
     * Returns true only when a complete file with a matching MD5 already exists; in that case
     * listeners are notified and nothing is queued. Otherwise the bean is queued and false is
     * returned, so the caller must start the transfer.
     */
    public boolean initDownloadModule(final ShopResourceBean bean, String filePath) {
        Log.v(TAG, "initDownloadModule ---> filePath == " + filePath);
        // Resetting first keeps the counts and index of an earlier download out of this one.
        mDownloadList.clear();
        mHasDownloadSize = 0;
        mTotalDownloadSize = 0;
        downloadProgress = 0;
        downloadAppIndex = 0;
        mDownloadFilePath = filePath;
        File parentFile = new File(mDownloadFilePath);
        // A missing directory means no earlier file can exist, so the bean is queued without an
        // MD5 check and progress stays 0.
        if (!parentFile.exists()) {
            Log.d(TAG, "initDownloadModule ---> parentFile ==  not exsit !!!!");
            parentFile.mkdirs();
            Runtime runtime = Runtime.getRuntime();
            try {
                // The exec result is not waited for, so the permission change may finish after
                // this method returns.
                String cmd = "chmod 755 " + parentFile;
                runtime.exec(cmd);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mDownloadList.add(bean);
            mTotalDownloadSize += bean.file_size;
        } else {
            File apkName = new File(bean.getLocalFullPath());
            Log.v(TAG, "initDownloadModule apkName ==>" + apkName.getAbsolutePath());
            if (apkName.exists()) {
                // A file is present but its digest differs from update_key, so it is queued to be
                // downloaded again.
                if (confirmMD5(bean, apkName)) {
                    mHasDownloadSize += bean.file_size;
                    notifyDownloadEnd(true);
                    return true;
                } else {
                    mDownloadList.add(bean);
                }
            } else {
                Log.d(TAG, "initDownloadModule ---> File ==  not exsit !!!!");
                mDownloadList.add(bean);
            }
            mTotalDownloadSize += bean.file_size;
            Log.d(TAG, "initDownloadModule ---> mHasDownloadSize == " + mHasDownloadSize + " --- mTotalDownloadSize == " + mTotalDownloadSize);
            // Progress is has/total*100 truncated to int and capped at 100; for example, 512 of
            // 2048 gives 25. The zero check avoids dividing by zero when file_size is 0.
            if (mTotalDownloadSize != 0) {
                double doubleDownloadSize = (double) mHasDownloadSize;
                double doubleTotalSize = mTotalDownloadSize;
                downloadProgress = Double.valueOf((doubleDownloadSize * 1.0 / doubleTotalSize) * 100).intValue();
                if (mHasDownloadSize == mTotalDownloadSize || downloadProgress > 100) {
                    downloadProgress = 100;
                }
            }
            return false;
        }
        return false;
    }


    public boolean confirmMD5(ShopResourceBean bean) {
        if (bean == null) {
            return false;
        }
        File apkName = new File(bean.getLocalFullPath());
        return confirmMD5(bean, apkName);
    }

    /**
     * Returns false when the bean or file is null, when the file is not on disk, or when the
     * computed digest is null or differs from update_key. The comparison is case-sensitive.
     */
    public boolean confirmMD5(UpdateAppBean bean, File apkName) {
        if (bean == null || apkName == null || !apkName.exists()) {
            return false;
        }
        String md5_key = Md5Utils.getFileMD5(apkName);
        Log.v(TAG, "confirmMD5 ---> md5_key == " + md5_key + "--- serviceDevice update_key == " + bean.update_key);
        if (null != md5_key && md5_key.equals(bean.update_key)) {
            return true;
        }

        return false;
    }

    /**
     * Each listener receives the size counted so far. A ConcurrentModificationException raised
     * when the listener set changes during the loop is logged, and the remaining listeners in that
     * pass are skipped.
     */
    protected void notifyDownloadEnd(boolean success) {
        if (mDownloadListener != null) {
            try {
                for (DownloadListener l : mDownloadListener) {
                    Log.v(TAG, "startDownload, onDownloadEnd ");
                    if (l != null) {
                        l.onDownloadEnd(success, mHasDownloadSize);
                    }
                }

            } catch (ConcurrentModificationException exception) {
                Logger.e(TAG, Log.getStackTraceString(exception));
            }
        }
    }
}
