/*
 * Looks up an app's store entry on a worker thread, checks it against the installed version and a
 * stored list of bad-signature MD5s, then drives the download, MD5 check and storage cleanup
 * through a DownloadWindowFileLoadingModule. Every step is reported to one weakly held Callbacks
 * listener. A query runs getShopResourceBean, then RequestAPIRunnable.run on mWorker, then
 * getUpdateinfoFromSer, then sendCallbackCompleted or sendCallbackFaild; the caller later hands
 * the bean to preparetoDownload. Install results arrive through the receiver set up by
 * registerReceiver and are matched against mShopResourceBeans. Every failure path runs
 * releaseResource, which clears the cached results, resets the request key, unregisters the
 * receiver and detaches this manager from the proxy.
 */
package com.ralsadex.t2;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.bean.UpdateAppBean;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.JsonUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MemThreshold;
import com.ralsadex.cyberui.middleware.util.MyWorkerThread;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.t2.bean.ShopResource;
import com.ralsadex.t2.bean.ShopResourceBean;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manages download window data, used to distribute data and callback
 * 管理下载窗口数据， 用于分发数据以及callback
 */
public class DownloadWindowDataManager {

	/** biz名称*/
	public static final String PARENT_NAME = "downloadwindow";

	/**
	 * Listener methods are called on the caller's thread from getShopResourceBean and
	 * preparetoDownload, on the worker thread from run, and on the receiver's thread for install
	 * results.
	 */
	public interface Callbacks{
		/**
		 * download file completed. include unzip file if existed
		 * @param shopResource
		 */
		void onShopResourceCompleted(ShopResource shopResource);

		/**
		 * Fired only when a new query is posted, not when a repeated request reuses the last
		 * result.
		 */
		void onTryDownLoad(String packageName);

		void notifyDownloadPrepared();

		/**
		 * Codes used here are 3_101, 3_104, 3_105, 3_201, 3_301 and 3_501; releaseResource has
		 * already run when this is called.
		 */
		void onFailed(String code, String errMsg);

		//搜索查询结果回调接口
		void onQuerySuccess(ShopResource shopResource);

		//apk包安装完成回调接口
		void installCompleted(String packageName);
	}

	/** log debug */
	private String TAG = "Launcher_cyber.DownloadWindowDataManager";

	/** 回调对象（弱引用）*/
	private WeakReference<Callbacks> mCallbacks;

	/**
	 * Taken from ContextUtil in the constructor; checkFileCapacity casts it to Application, which
	 * throws ClassCastException if it is anything else.
	 */
	private Context mContext = null;

	/**
	 * Overwritten by every constructor call and read only by isInit, so isInit tells whether any
	 * manager has ever been built.
	 */
	private static DownloadWindowDataManager instance;

	/**
	 * Resources successfully requested from the server; used to keep
	 * files of installing apps when the buffer dir is cleaned.
	 * 此变量为内部使用，外部尽量勿访问此变量。
	 */
	private List<com.ralsadex.t2.bean.ShopResource> mShopResourceBeans = new CopyOnWriteArrayList<com.ralsadex.t2.bean.ShopResource>();

	/**
	 * 保存无法安装的app信息
	 */
	private final String DW_IncorrectApps = "DW_IncorrectSignatureAPP";

	/**
	 * Created on the first getShopResourceBean call and kept for the manager's life; it runs
	 * mRequestAPIRunnable.
	 */
	private MyWorkerThread mWorker = null;

	/**
	 * One runnable is reused for all queries; its type and package act as the key of the last
	 * request, both for duplicate detection and for dropping stale results in run.
	 */
	private RequestAPIRunnable mRequestAPIRunnable = null;

	/** 管理下载和解压的对象*/
	private DownloadWindowFileLoadingModule mDownloadModule = null;

	/**
	 * Non-null exactly while registered, which stops a double register and a double unregister.
	 */
	private MyBroadcastReceiver mReceiver = null;

	/**
	 * The last resource handed to onShopResourceCompleted, replayed through onQuerySuccess when
	 * the same request repeats; releaseResource does not clear it.
	 */
	private ShopResource curShopResource;

	/** 存储上限值，600M */
    private final long FileThreshold = 600 * 1024 * 1024;

	/**
	 * The constructor does not add itself to the proxy list, so proxy warm-boot cleanup reaches it
	 * only after addDownloadWindowDataManager.
	 */
	public DownloadWindowDataManager() {
		Log.v(TAG, "init..");
		mContext = ContextUtil.getContext();
		instance = this;
	}
	public static boolean isInit(){
		 return instance != null;
	}

	/**
	 * Replaces any earlier listener, so only one listener is served at a time.
	 */
	protected void registerCallBack(Callbacks callBack){
		mCallbacks = new WeakReference<Callbacks>(callBack);
	}

	/**
	 * Resetting the runnable makes the next request with the same type and package post a fresh
	 * query instead of waiting on a dead one.
	 */
	protected void releaseResource(){
		if (mShopResourceBeans != null) {
				mShopResourceBeans.clear();
				if (mRequestAPIRunnable != null) {
					mRequestAPIRunnable.reset();
				}
		}
		if (mReceiver != null) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the null check and the reset below keep it to one call.
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		DownloadWindowDataManagerProxy.getInstance().removeDownloadWindowDataManager(this);

	}

	protected DownloadWindowFileLoadingModule getDownloadModule(){
		return mDownloadModule;
	}


	/**
	 * If the request parameters are the same as the last request, return the last result;
	 * otherwise post a new server request to the worker thread.
	 * @param whereFrom
	 * @param targetPkgName
	 */
	public void getShopResourceBean(final int whereFrom,final String targetPkgName) {
		Log.v(TAG, "getShopResourceBean,whereFrom:" + whereFrom + ",packagename:" + targetPkgName);
		/**
		 * 包名为空，请求无效
		 */
		if (TextUtils.isEmpty(targetPkgName)) {
			// This path also runs releaseResource through sendCallbackFaild.
			sendCallbackFaild("3_101", "target app package name is empty");
			return;
		}

		/**
		 * 创建worker线程
		 */
        if (mWorker == null) {
            mWorker = new MyWorkerThread("DownloadWindowDataManager");
        }
        /**
         * 创建network访问的异步线程
         */
        if (mRequestAPIRunnable == null) {
            mRequestAPIRunnable = new RequestAPIRunnable();
        }

        /**
         * 新旧请求参数一样，就返回之前成功的对象
         * check whether current params is same as last params
         */
        if (mRequestAPIRunnable.getType() == whereFrom && targetPkgName.equals(mRequestAPIRunnable.getPackageName())) {
            // Same type and package as the current key: nothing is posted. A cached result for
            // that package is replayed; otherwise the request already in flight will answer.
            Log.v(TAG, "loading.... please wait");
			if (mCallbacks != null && mCallbacks.get() != null
					&& curShopResource != null && targetPkgName.equals(curShopResource.getPackageName())) {
				mCallbacks.get().onQuerySuccess(curShopResource);
			}
        }else {
			if (mCallbacks != null && mCallbacks.get() != null) {
				mCallbacks.get().onTryDownLoad(targetPkgName);
			}
			// removePost drops a queued run that has not started, so only the newest key is
			// fetched; a run already blocked in HTTP sees the changed package and discards its
			// result.
			mWorker.removePost(mRequestAPIRunnable);
			// Example: request (3, "a.b") while running, then (3, "c.d"): the first run finds
			// getPackageName() is now "c.d" and returns with no callback.
			mRequestAPIRunnable.setType(whereFrom);
			mRequestAPIRunnable.setPackageName(targetPkgName);
			mWorker.post(mRequestAPIRunnable);
        }
	}


	/**
	 * require server success
	 * @param shopResource
	 */
	private void sendCallbackCompleted(ShopResource shopResource){
		if (mCallbacks != null && mCallbacks.get() != null) {
			if (shopResource != null && shopResource.getResult() != null) {
				// Stays -1 if the server version is not a number, and -1 is never larger than the
				// local value, which is -1 when the app is not installed; this gives 3_104.
				int serverVersion = -1;
				try {
					serverVersion = Integer.parseInt(shopResource.getResult().getVersionCode());
				} catch (Exception e) {
					e.printStackTrace();
				}
				int localVersion = getVersionCode(mContext, shopResource.getResult().getPackageName());
				// Example: server "12" with installed 10 goes on; installed 12 or higher fails
				// with 3_104 even though the server found the app.
				if (serverVersion <= localVersion) {
					Log.v(TAG, "serVersion is not larger than local,need not intsall");
					sendCallbackFaild("3_104", "app_not_found_in_server");
				}else {
					// A stored MD5 for this package equal to the server's MD5 blocks the offer
					// with 3_201.
					if (isIncorrectSignatureAPP(shopResource.getResult().getPackageName(), shopResource.getResult().getMD5())) {
						sendCallbackFaild("3_201", "app_signature_error");
					}else {
						curShopResource = shopResource;
						mCallbacks.get().onShopResourceCompleted(shopResource);
					}
				}
			}else {
				// A null resource or result skips the version and signature checks and is passed
				// on as is.
				curShopResource = shopResource;
				mCallbacks.get().onShopResourceCompleted(shopResource);
			}
		} else {
			Log.v(TAG, mCallbacks == null ? "mCallbacks == null" : "mCallbacks.get() == null");
		}

	}

	/**
	 * require server failed
	 * @param errorCode
	 * @param errorMsg
	 */
	private void sendCallbackFaild(String errorCode, String errorMsg){
		// Released before notifying, so the listener sees cleared state and a repeat of the same
		// request goes back to the server.
		releaseResource();
		if (mCallbacks != null && mCallbacks.get() != null) {
			mCallbacks.get().onFailed(errorCode, errorMsg);
		} else {
			Log.v(TAG, mCallbacks == null ? "mCallbacks == null" : "mCallbacks.get() == null");
		}
	}

	/**
	 * ShopResourceBean is need data,if not,nothing will be done。
	 * if request success , start download process
	 * @param shopResourceBean
	 */
	public void preparetoDownload(ShopResourceBean shopResourceBean){
		Log.v(TAG, "downloadPrepared");
		if (shopResourceBean == null) {
			return;
		}
		// Created once and reused, so it remembers the last download bean for the URL comparison
		// below.
		if(mDownloadModule == null){
			mDownloadModule = new DownloadWindowFileLoadingModule(mContext);
		}

		if (mCallbacks != null && mCallbacks.get() != null) {
			mCallbacks.get().notifyDownloadPrepared();
		}

		// Example: package "com.x.y" gives <filesDir>/downloadwindow/com.x.y.apk and shortname
		// "com.x.y.apk"; the shortname is what cleanup keeps.
		shopResourceBean.setLocalFullPath(getDownloadApkPath(mContext,shopResourceBean.package_name));
		shopResourceBean.setShortname(getDownloadApkShortname(shopResourceBean.package_name));
		/**
		 * 如果此次下载的apk与上次下载的url相同，或者下载模块初始化失败，
		 * 就先校验已下载的文件，否则开始下载
		 */
		UpdateAppBean oldBean = mDownloadModule.getLastDownloadingBean();
		// A matching URL skips initDownloadModule through short-circuit evaluation. For a new URL
		// the verify branch is entered only when init returns false; when it returns true this
		// method only logs.
		if ((oldBean != null && oldBean.download_url.equals(shopResourceBean.download_url))
				|| !mDownloadModule.initDownloadModule(shopResourceBean, getDownloadParentPath(mContext))) {

			//查找下载的文件，进行md5校验，已下载完成
			if (mDownloadModule.confirmMD5(shopResourceBean)){
				// An existing file with a good MD5 ends the download at once with no network use.
				// Otherwise the folder is trimmed if it is over 600 MB, and then free space is
				// checked.
				mDownloadModule.notifyDownloadEnd(true);
			} else {
				/**
				 * check cost memory ,if dataspace over FileThreshold
				 */
				keepBufferfromOverflowing(shopResourceBean);

				/**
				 * 检查剩余空间
				 */
				if (!checkFileCapacity(shopResourceBean)) {
					// checkFileCapacity has already deleted unkept files once before reporting
					// this.
					sendCallbackFaild("3_105", "data_space_insufficient");
					return;
				}

				// False marks the bean as downloading; only beans marked installing keep their
				// files in getRemainedFilename.
				shopResourceBean.setInstallingState(false);//false downloading.true installing;

				// start download
				try {
					mDownloadModule.startDownload();
				} catch (ConcurrentModificationException e) {
					// The exception is logged only; no onFailed is sent.
					Logger.e(TAG, Log.getStackTraceString(e));
				}
			}
		} else {
			Log.v(TAG, shopResourceBean.getPackageName()+" already download over");
		}
	}

	/**
	 * require server
	 * @param whereFrom
	 * @param targetPkgName
	 */
	private ShopResource getUpdateinfoFromSer(int whereFrom, String targetPkgName) {
		// Only whereFrom 3 queries the server; any other type returns null, which run reports as
		// 3_104.
		if (whereFrom == 3) {
			// The installed versionCode is sent, or -1 when the app is not installed.
			String url = GenerateHttpUrlManager.genDownloadWindowReqUrl(Const.ServerUrl.GET_DOWNLOADWINDOW_T2_STORE_URL, targetPkgName, String.valueOf(getVersionCode(mContext,targetPkgName)));
			if (url == null) {
				return null;
			}
			Log.d(TAG, "getUpdateinfoFromSer: requestUrl = "+url);
			String receivedStr = HttpUtils.getHttpSync(url);
			Log.v(TAG,"receivedStr: "  + receivedStr);
			if (receivedStr == null) {
				return null;
			}
			// A failed parse, a failed check() or a missing result each return null, which run
			// reports as 3_104.
			ShopResource mShopResource = JsonUtils.getResultFromJsonString(receivedStr, ShopResource.class);
			if (mShopResource != null) {
				Log.v(TAG, "ShopResource: " + mShopResource.toString());
			}

			/**
			 * 查检ShopResouce 数据
			 */
			if (mShopResource == null || !mShopResource.check() || mShopResource.getResult() == null) {
				Log.v(TAG, mShopResource == null ? "mShopResource == null" : "mShopResource.check false");
				return null;
			}

			ShopResourceBean shopResourceBean = mShopResource.getResult();
			if (shopResourceBean != null && shopResourceBean.check()) {
				// makeup runs only when the bean passes check(), but the resource is returned
				// either way.
				shopResourceBean.makeup();
			}
			// Type and package are stamped from the request, so the install receiver matches on
			// the requested package name.
			mShopResource.setType(whereFrom);
			mShopResource.setPackageName(targetPkgName);

			/**
			 * request result is success ,save the result for refresh in whole of process or lifecirlce
			 */
			mShopResourceBeans.add(mShopResource);

			// Every successful response is appended, duplicates included, until releaseResource
			// clears the list.
			return mShopResource;
		}else {
			return null;
		}
	}

	private static String getDownloadParentPath(Context context){
		// Ends with a slash, so file names can be appended directly.
		return context.getFilesDir() + "/" + PARENT_NAME + "/";
	}

	protected String getDownloadApkPath(Context context,String packagename){
		// The context argument is ignored; mContext is used instead.
		return getDownloadParentPath(mContext) + getDownloadApkShortname(packagename);
	}

	protected String getDownloadApkShortname(String packagename){
		return packagename + ".apk";
	}

	/**
	 * A null package and type -1 mean no key, so after reset no new request can match as a
	 * duplicate.
	 */
	private class RequestAPIRunnable implements Runnable{

		private String packagename = null;
		private int type = -1;

		private void setPackageName(String name){
			packagename = name;
		}

		private String getPackageName(){
			return packagename;
		}

		private void setType(int type){
			this.type = type;
		}

		private int getType(){
			return type;
		}

		private void reset(){
			Log.v(TAG, "RequestAPIRunnable params reset");
			packagename = null;
			type = -1;
		}

		@Override
		public void run() {
			//网络是否打开
			if (NetworkUtil.isNetworkAvailable(mContext)) {
				// Snapshot taken before the blocking HTTP call and compared afterwards; a reset to
				// null also counts as a change, since "a.b" does not equal null.
				String usingPackageName = packagename;
				Log.v(TAG, "usingPackageName: " + packagename);
				ShopResource shopResource = getUpdateinfoFromSer(type, packagename);
				if(usingPackageName != null && !usingPackageName.equals(getPackageName())){
					Log.v(TAG, "usingPackageName: " + usingPackageName +
							",now getPackageName: " + getPackageName() +
							", not same,return");
					return;
				}

				if (shopResource != null) {
					sendCallbackCompleted(shopResource);
				}else {
					sendCallbackFaild("3_104", "app_not_found_in_server");
				}
			}else {
				// No network gives 3_501 without contacting the server.
				sendCallbackFaild("3_501", "net exception");
			}
		}

	}

	/**
	 * Cleans the buffer dir unless the download window is showing.
	 */
	public void cleanBufferByWarmboot() {
		// A non-null reference counts as showing even if its listener has been collected.
		if (mCallbacks != null) {
			Log.v(TAG, "cleanBuffer,but downloadWindow is showing...");
			return;
		}
		// cleanBufferByColdboot returns early once the proxy singleton exists, so this deletes
		// files only before getInstance has ever run.
		DownloadWindowDataManagerProxy.cleanBufferByColdboot(mContext);
	}

	/**
	 * Keeps the first MD5 for each package; an existing non-empty value is overwritten only if it
	 * is the text "null".
	 */
	protected void saveIncorrectSignatureAPP(String packageName, String md5) {
		Log.d(TAG, "saveIncorrectSignatureAPP, packagename == "+packageName+" -- md5 == "+md5);
		try {
			if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(md5)) {
				return;
			}
			SharedPreferences packagenameSharePre = mContext.getSharedPreferences(DW_IncorrectApps, Context.MODE_PRIVATE);
			if (packagenameSharePre != null) {
				String getData = packagenameSharePre.getString(packageName, "");
				if (TextUtils.isEmpty(getData) || "null".equalsIgnoreCase(getData)) {
					Log.v(TAG, "saveIncorrectSignatureAPP...");
					SharedPreferences.Editor editor = packagenameSharePre.edit();
					editor.putString(packageName, md5);
					editor.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only for a case-insensitive match. A different MD5 deletes the entry, so a new
	 * build of the package lifts the block: stored "AB", given "ab" gives true, given "cd" removes
	 * the entry and gives false.
	 */
	private boolean isIncorrectSignatureAPP(String packageName,String md5) {
		Log.v(TAG, "isIncorrectSignatureAPP,packagename: " + packageName + ",md5: " + md5);
		boolean ret = false;
		if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(md5)) {
			return ret;
		}
		try {
			SharedPreferences packagenameSharePre = mContext.getSharedPreferences(DW_IncorrectApps, Context.MODE_PRIVATE);
			if (packagenameSharePre != null) {
				String getData = packagenameSharePre.getString(packageName, "");
				Log.v(TAG, "isIncorrectSignatureAPP, get data: " + getData);
				if (TextUtils.isEmpty(getData)) {
					ret = false;
				} else{
					if (getData.equalsIgnoreCase(md5)) {
						ret = true;
					}
					else{
						packagenameSharePre.edit().remove(packageName).commit();
						ret = false;
					}
				}
			} else {
				ret = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}


	/**
	 * Built through the proxy, which uses the same <filesDir>/downloadwindow/<package>.apk layout.
	 */
	protected void deleteCurSourceFile(String curPackageName) {
		try {
			String path = DownloadWindowDataManagerProxy.getInstance().getDownloadApkPath(mContext, curPackageName);
			Log.v(TAG, "deleteApk, path: " + path);
			FileUtils.deleteFile(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * check the remained dataspace of storage
	 * @param shopResourceBean
	 * @return
	 */
	private boolean checkFileCapacity(ShopResourceBean shopResourceBean) {
		// A null bean counts as having enough space.
		if (shopResourceBean == null) {
			return true;
		}
		boolean isEnough = MemThreshold.getInstance((Application) mContext).isDataspaceEnough(shopResourceBean.file_size);
		if (!isEnough) {
			// On the first shortfall, deletes every file except those of installing beans and the
			// current bean, then checks once more.
			FileUtils.deleteChildFiles(new File(getDownloadParentPath(mContext)), getRemainedFilename(shopResourceBean));
			isEnough = MemThreshold.getInstance((Application) mContext).isDataspaceEnough(shopResourceBean.file_size);
		}
		Log.v(TAG, "checkFileCapacity: " + isEnough);
		return isEnough;
	}


	/**
	 * 当前保存文件夹中文件的大小，如果值大于预定值，就将此文件夹中的文件清除
	 * @return
	 */
	private boolean keepBufferfromOverflowing(ShopResourceBean shopResourceBean) {
		// Example: 700 MB in the folder is over the 600 MB limit, so everything except the kept
		// names is deleted; at or under the limit nothing is touched.
		boolean ret = false;
		File file = new File(getDownloadParentPath(mContext));
		if (file.exists()) {
			long totalSize =  getFileSize(file);
			Log.v(TAG, "keepBufferfromOverflowing,totalsize: " + totalSize + ",FileThreshold: " + FileThreshold);
			if (totalSize > FileThreshold) {
				FileUtils.deleteChildFiles(file, getRemainedFilename(shopResourceBean));
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * get the list of remained file
	 * @param shopResourceBean
	 * @return
	 */
	private List<String> getRemainedFilename(ShopResourceBean shopResourceBean) {
		// Returns null only when no bean is installing and the argument is null; otherwise the
		// list holds installing shortnames plus the current bean's shortname.
		List<String> remainedFile = null;
		if (mShopResourceBeans != null) {
			for (ShopResource shopResource : mShopResourceBeans) {
				if (shopResource != null && shopResource.getResult() != null && shopResource.getResult().isInstalling()) {
					if (remainedFile == null) {
						remainedFile = new ArrayList<String>();
					}
					remainedFile.add(shopResource.getResult().getShortname());
				}
			}
		}
		if (shopResourceBean != null) {
			if (remainedFile == null) {
				remainedFile = new ArrayList<String>();
			}
			remainedFile.add(shopResourceBean.getShortname());
		}
		return remainedFile;
	}

	/**
	 * Sums file lengths recursively; a directory whose listFiles returns null counts as 0.
	 */
	private long getFileSize(File file){
		long size = 0;
		if (file.isDirectory()) {
			File []itemFiles = file.listFiles();
			if (itemFiles == null) {
				return 0;
			}
			for (int i = 0;i<itemFiles.length;i++) {
				File childFile = itemFiles[i];
				if (childFile != null) {
					if (childFile.isDirectory()) {
						size += getFileSize(childFile);
					} else {
						size+= childFile.length();
					}
				}
			}
		} else{
			size = file.length();
		}
		return size;
	}

	/**
	 * Must be called before an install finishes, or its result broadcast is missed; repeat calls
	 * do nothing while registered.
	 */
	protected void registerReceiver() {
		/**
		 * 注册安装结果的监听器
		 */
		if (mReceiver == null) {
			Log.v(TAG, "registerReceiver");
			mReceiver = new MyBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.android.packageinstaller.PackageInstall.renew");
			intentFilter.addAction("packageinstaller.upgrade");
			mContext.registerReceiver(mReceiver , intentFilter);
		}
	}

	/**
	 * 安装广播接收器
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG,"onReceive intent="+intent);

			String action = intent.getAction();
			//安装完成或失败的广播都走此接收器
			if("com.android.packageinstaller.PackageInstall.renew".equals(action)
					|| "packageinstaller.upgrade".equals(action)
					){
				/**
				 * state为sucessful 表示安装成功，否则安装失败
				 */
				String packageName = intent.getStringExtra("packagename");
				// The state travels in the "error" extra and equals "sucessful" on success.
				String state = intent.getStringExtra("error");
				int errorCode = intent.getIntExtra("error_code",-1);
				String serVersion = intent.getStringExtra("version_code");
				Log.v(TAG, "packageName = " + packageName + " --state == " + state
						+" --- errorCode == " + errorCode + " --- versionCode == "+serVersion);

				// The CopyOnWriteArrayList loop runs on a snapshot, so releaseResource clearing
				// the list inside the loop does not break it.
				if (mShopResourceBeans != null) {
					for (ShopResource shopResource : mShopResourceBeans) {
						if (shopResource != null && shopResource.getResult() != null) {
							if (!shopResource.getPackageName().equals(packageName)) {
								continue;
							}else {
								// Clearing the installing flag lets later cleanup delete this
								// bean's file.
								shopResource.getResult().setInstallingState(false);
								if (state.equalsIgnoreCase("sucessful")) {
									Log.v(TAG, "install success");
									if (mCallbacks != null && mCallbacks.get() != null) {
										mCallbacks.get().installCompleted(packageName);
										// Resources are released on success only when a listener
										// is alive; the failure branch releases through
										// sendCallbackFaild.
										releaseResource();
									}

								}else {
									sendCallbackFaild("3_301", "INSTALL FAILED");
								}
								/**
								 * 成功和失败都应删除目标文件
								 */
								deleteCurSourceFile(packageName);
								// The APK has been deleted on either outcome; only the first
								// matching resource is handled.
								return;
							}
						}
					}

				}
			}
		}
	}


	/**
	 * Returns -1 when the package is not installed, which sendCallbackCompleted and the server
	 * query both depend on.
	 */
	private int getVersionCode(Context context, String pkName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(pkName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, e.toString());
			return -1;
		}
		Log.d(TAG, "getVersionCode===>" + pkName + ":" + packageInfo.versionCode);
		return packageInfo.versionCode;
	}
}
