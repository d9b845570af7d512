/*
 * Holds a single process-wide instance that keeps the live DownloadWindowDataManager objects and
 * fans buffer cleanup out to them. Before the singleton exists, cleanup deletes the whole
 * downloadwindow folder under the app files dir directly; afterwards, each manager skips it while
 * its window has a listener. Paths follow the same <filesDir>/downloadwindow/<package>.apk layout
 * as the managers.
 */
package com.ralsadex.t2;

import android.content.Context;

import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.Logger;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Proxy management layer, used to distribute data and callback
 * 代理管理层， 用于分发数据以及callback
 */
public class DownloadWindowDataManagerProxy {

	/** biz名称*/
	public static final String PARENT_NAME = "downloadwindow";

	private static final String TAG = DownloadWindowDataManagerProxy.class.getSimpleName();

	private static volatile DownloadWindowDataManagerProxy instance;

	private CopyOnWriteArrayList<DownloadWindowDataManager> downloadWindowDataManagers;

	public DownloadWindowDataManagerProxy() {
		Logger.v(TAG, "init..");
		downloadWindowDataManagers = new CopyOnWriteArrayList<DownloadWindowDataManager>();
	}

	/**
	 * Double-checked locking on a volatile field, so at most one instance is built across threads.
	 */
	public static DownloadWindowDataManagerProxy getInstance() {
		if (null == instance) {
			synchronized (DownloadWindowDataManagerProxy.class) {
				if (null == instance) {
					instance = new DownloadWindowDataManagerProxy();
				}
			}
		}
		return instance;
	}

	/**
	 * True only after getInstance has been called at least once.
	 */
	public static boolean isInit() {
		return instance != null;
	}

	/**
	 * warm boot to clean buffer dir
	 */
	public static void cleanT2PlatformBufferByWarmBoot(Context context) {
		if (isInit()) {
			getInstance().cleanBufferByWarmboot();
		} else {
			cleanBufferByColdboot(context);
		}
	}

	public static void cleanBufferByColdboot(Context context) {
		// Returns once the singleton exists, so the folder is deleted only before any getInstance
		// call.
		if (context == null || isInit()) {
			return;
		}
		File file = new File(getDownloadParentPath(context));
		if (file.exists()) {
			try {
				FileUtils.deleteFile(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void cleanBufferByWarmboot() {
		try {
			if (downloadWindowDataManagers != null) {
				// Iterates a snapshot, so managers removing themselves during the loop do not
				// disturb it.
				for (DownloadWindowDataManager dm : downloadWindowDataManagers) {
					dm.cleanBufferByWarmboot();
				}
			}
		} catch (Exception e) {
			// An exception stops the loop, and later managers are skipped.
			Logger.d(TAG, Logger.getStackTraceString(e));
		}

	}

	public void addDownloadWindowDataManager(DownloadWindowDataManager dm) {
		if (downloadWindowDataManagers != null) {
			downloadWindowDataManagers.add(dm);
		}
	}

	public void removeDownloadWindowDataManager(DownloadWindowDataManager dm) {
		// remove drops one occurrence, so a manager added twice needs two removals.
		if (downloadWindowDataManagers != null && downloadWindowDataManagers.contains(dm)) {
			downloadWindowDataManagers.remove(dm);
		}
	}

	protected String getDownloadApkPath(Context context,String packagename){
		return getDownloadParentPath(context) + getDownloadApkShortname(packagename);
	}

	private static String getDownloadParentPath(Context context){
		return context.getFilesDir() + "/" + PARENT_NAME + "/";
	}

	protected String getDownloadApkShortname(String packagename){
		return packagename + ".apk";
	}

}
