/*
 * Applies one package change to the shared app list held by AppObserverManager, then drains that
 * list's added, removed and modified buffers and posts each non-empty batch to observers through a
 * DeferredHandler. The constructor fixes the operation and package names, and run does the work in
 * order: mutate the list, drop icons of removed apps, resort, then notify. Each drained buffer is
 * replaced with a fresh list, so the next task starts from empty buffers.
 */
package com.ralsadex.cyberui.apputil.application.update;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.application.appload.LoadApp;
import com.ralsadex.cyberui.apputil.core.ILoadAppApi;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.DeferredHandler;
import com.ralsadex.cyberui.middleware.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Updates the in-memory set of apps that are on the device.
 */
public class PackageUpdatedTask implements Runnable {
    /** App added to device */
    public static final int OP_ADD = 1;

    /** App *specifications* changed */
    public static final int OP_UPDATE = 2;

    /** App removed from device */
    public static final int OP_REMOVE = 3;

    /** App unavailable; still exists on the device */
    public static final int OP_UNAVAILABLE = 4;

    /** App upgrade status changed */
    public static final int OP_UPGRADE = 5;

    /** No op */
    public static final int OP_NONE = 0;

    int mOp;
    /**
     * For OP_UPGRADE this holds exactly two entries, the package name and its install status; for
     * the other operations each entry is a package name. It must not be null, since run reads its
     * length.
     */
    String[] mPackages;

    /**
     * Set true here, so each handled operation logs its package list.
     */
    boolean DEBUG_LOADERS = true;
    String TAG = "PackageUpdatedTask";

    /**
     * Each task owns its own handler, and all three notifications below go through it.
     */
    private DeferredHandler mHandler = new DeferredHandler();

    public PackageUpdatedTask(int op, String[] packages) {
        mOp = op;
        mPackages = packages;
    }

    @Override
    public void run() {
        final Context context = ContextUtil.getContext();

        final String[] packages = mPackages;
        final int n = packages.length;
        // OP_NONE and unknown codes match no case, but the draining and notifying below still run,
        // so changes buffered by earlier calls are still flushed.
        switch (mOp) {
            case OP_ADD: {
                if (DEBUG_LOADERS)
                    Logger.d(TAG, "mAllAppsList.addPackage " + Arrays.toString(packages));
                for (int i=0; i<n; i++) {
                    AppObserverManager.getInstance().getAllAppsList().addPackage(context, packages[i]);
                }
                break;
            }
            case OP_UPDATE:
                if (DEBUG_LOADERS)
                    Logger.d(TAG, "mAllAppsList.updatePackage " + Arrays.toString(packages));
                for (int i=0; i<n; i++) {
                    AppObserverManager.getInstance().getAllAppsList().updatePackage(context, packages[i]);
                }
                break;
            case OP_REMOVE:
            // An unavailable app is dropped from the list exactly like a removed one.
            case OP_UNAVAILABLE:
                if (DEBUG_LOADERS)
                    Logger.d(TAG, "mAllAppsList.removePackage " + Arrays.toString(packages));
                for (int i=0; i<n; i++) {
                    AppObserverManager.getInstance().getAllAppsList().removePackage(packages[i]);
                }
                break;
            case OP_UPGRADE:
                // packages holds the package name followed by its install status
                if (n == 2) {
                    String pkg = packages[0];
                    String installstatus = packages[1];
                    if (DEBUG_LOADERS)
                        Log.d(TAG, "mAllAppsList.updateUpgradeStatus " + pkg + ",install_status:" + installstatus);
                    // Matching ignores case, so "BEGIN" gives true, while null, "end" or any other
                    // value gives false.
                    boolean isbegin = installstatus != null && installstatus.equalsIgnoreCase("begin");
                    AppObserverManager.getInstance().
                            getAllAppsList().updateUpgradeStatus(context,pkg,isbegin);
                }
                break;
        }

        ArrayList<ApplicationInfo> added = null;
        ArrayList<ApplicationInfo> removed = null;
        ArrayList<ApplicationInfo> modified = null;

        // The old buffer is kept for the posted runnable and a new one takes its place, so later
        // changes to the list cannot alter a batch already handed off.
        if (AppObserverManager.getInstance().getAllAppsList().added.size() > 0) {
            added = AppObserverManager.getInstance().getAllAppsList().added;
            AppObserverManager.getInstance().getAllAppsList().added = new ArrayList<ApplicationInfo>();
        }
        if (AppObserverManager.getInstance().getAllAppsList().removed.size() > 0) {
            removed = AppObserverManager.getInstance().getAllAppsList().removed;
            AppObserverManager.getInstance().getAllAppsList().removed = new ArrayList<ApplicationInfo>();
            // Icons are removed right away, before the deferred notification; this step is skipped
            // when LoadApp.instance() returns null.
            ILoadAppApi loaderApi = LoadApp.instance();
            if (loaderApi != null) {
                for (ApplicationInfo app : removed) {
                    loaderApi.iconRemove(app.intent.getComponent());
                }
            }
        }
        if (AppObserverManager.getInstance().getAllAppsList().modified.size() > 0) {
            modified = AppObserverManager.getInstance().getAllAppsList().modified;
            AppObserverManager.getInstance().getAllAppsList().modified = new ArrayList<ApplicationInfo>();
        }

        // The resort runs after the buffers are taken, so it only reorders the list and leaves the
        // batches untouched.
        AppObserverManager.getInstance().getAllAppsList().resort(context);


        // The anonymous runnables can capture only final locals, hence these copies.
        final ArrayList<ApplicationInfo> addedFinal = added;
        if (addedFinal != null) {
            // Batches are posted in the order added, modified, removed, and only those that are
            // non-null.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "notifyAppChanged");
                    AppObserverManager.getInstance().notifyAppChanged(addedFinal, 3);
                }
            });
        }else {
            Log.d(TAG, "added == null");
        }

        final ArrayList<ApplicationInfo> modifiedFinal = modified;
        if (modifiedFinal != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppObserverManager.getInstance().notifyAppChanged(modifiedFinal, 5);
                }
            });
        }

        final ArrayList<ApplicationInfo> removedFinal = removed;
        final int removeOp = mOp;
        if (removedFinal != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppObserverManager.getInstance().notifyAppChanged(removedFinal, 4);
                }
            });
        }
    }
}
