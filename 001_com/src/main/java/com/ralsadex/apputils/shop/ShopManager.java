/*
 * Tracks which apps the app store reports as needing an optional or forced update, and decides
 * when an app is clicked whether to send the user to the store instead. getAllUpgradeInfos binds
 * the update service and sends query broadcasts. Replies reach the receiver registered in the
 * constructor, which fills the static update-code map and notifies AppUpdateStateListener
 * instances. clickApp and isNeedUpdate read that map, while a persisted map of declined packages
 * suppresses prompts for seven days after a cancel. Separately, a content observer on the store's
 * APP_INFO provider refreshes download and install progress for packages that have a registered
 * load or install listener.
 */
package com.ralsadex.apputils.shop;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.ralsadex.apputils.AppHelper;
import com.ralsadex.apputils.startapputils.R;
import com.ralsadex.uicompat.TCLDialog;
import com.ralsadex.update.component.check.CheckInterfaceInner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShopManager implements IShopManager{

	private static final String TAG = "ShopManager";


	/**
	 * Static, so every instance shares it: package name to update code (0 none, 100 optional, 200
	 * forced). The store's own entry comes from a separate broadcast and is kept across each
	 * rebuild of the list.
	 */
	private static Map<String, Integer> mPackageNameUpdateCodeMap = new HashMap<String, Integer>();


	/**
	 * Packages that have already gone through clickApp with an optional update. While a package is
	 * present, later clicks launch it normally and isNeedUpdate reports false, until
	 * clearHasShowDialogList runs.
	 */
	private static Map<String, Integer> mHasStartPackageNameMap =new HashMap<String, Integer>();

	/**
	 * Extra keys of the can-update reply broadcast; the two lists are paired by index.
	 */
	private String UPDATE_APP_PKG_LIST="appupdatepkglist";
	private String UPDATE_APP_STATUS_LIST="appupdatestatuslist";


	/**
	 * Codes stored in mPackageNameUpdateCodeMap; any other value, including the default 0, means
	 * no update.
	 */
	private final int UPGRADETYPE_CHOICE=100;
	private final int UPGRADETYPE_NEED=200;
	/**
	 * AIDL proxy set by mConnection. It is null until the service connects and again after it
	 * disconnects, and while null showUpdateUI cannot open the store's own update screen.
	 */
	private  CheckInterfaceInner mService;

	/**
	 * Per-click options for clickApp. When null, a default instance is used, so the dialog is
	 * shown and the resource fields passed to the start listener keep their defaults.
	 */
	public static class ShopManagerOption{

		/**是否需要弹框提醒客户进行商店更新
		 */

		public boolean isUpdateToast=true;

		/**
		 * 栏目id
		 */
		public String resourceid="0";
		/**
		 * 模板id
		 */
		public String resourcetype="";
		/**
		 * vdieo_id
		 */
		public String videoresource="";
		/**
		 * 外链的栏目名称
		 */
		public String resourcename="";

	}


	/**
	 * Kept in registration order; a listener added twice is called twice.
	 */
	private List<AppUpdateStateListener> listeners=new ArrayList<AppUpdateStateListener>();
	public void addListener(AppUpdateStateListener listener){
		if(listener!=null){
			listeners.add(listener);
		}
	}

	public void removeListener(AppUpdateStateListener listener){
		if (listener != null) {
			listeners.remove(listener);
		}

	}

	/**
	 * Runs on the receiver's thread after each update-code change. An exception from one listener
	 * ends the loop, so the listeners after it are skipped for that round.
	 */
	private void notifyListeners(){
		try {
			for(AppUpdateStateListener listener:listeners){
				if(listener!=null){
					listener.OnUpdateStateChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private static final String APPSTORE_GET_CAN_UPDATE_APP="com.ralsadex.appmarket.GET_CAN_UPDATE_APP";
	private static final String APPSTORE_UPDATE_ATION="com.ralsadex.appstore_update_action";
	private static final String APPSTORE_PACKAGENAME="com.ralsadex.appmarket2";

	/**
	 * Int extra of the store-update broadcast; it defaults to 0 (no update) when absent.
	 */
	private static final String APPSTORE_UPDATE_STATUS="appstore_update_status";



	/**
	 * Creates the package entry on first use, then queries the provider at once so the new
	 * listener's info is filled without waiting for the next change notification.
	 */
	public void addAppInstalledListener(String packagename,AppInstallStateListener listener){
		if(listener!=null){
			AppLoadAndInstallInfo info=null;
			if(!mAppMap.containsKey(packagename)){
				info=new AppLoadAndInstallInfo();
				mAppMap.put(packagename, info);
			}else {
				info=mAppMap.get(packagename);
			}
			info.setInstallStateListener(listener);
			getAppLoadingProgress();
		}
	}

	/**
	 * When the package has no entry, the new info is not stored, so the map is left unchanged.
	 */
	public void removeAppInstalledListener(String packagename){
		AppLoadAndInstallInfo info=null;
		if(!mAppMap.containsKey(packagename)){
			info=new AppLoadAndInstallInfo();
		}else {
			info=mAppMap.get(packagename);
		}
		info.setInstallStateListener(null);
	}

	/**
	 * Unlike addAppInstalledListener, this does not query the provider. The info is filled on the
	 * next observer change or install-listener registration.
	 */
	public void addAppLoadListener(String packagename,AppLoadStateListener listener){
		if(listener!=null){
			AppLoadAndInstallInfo info=null;
			if(!mAppMap.containsKey(packagename)){
				info=new AppLoadAndInstallInfo();
				Log.d(TAG, "addAppLoadListener:"+packagename);
				mAppMap.put(packagename, info);
			}else {
				info=mAppMap.get(packagename);
			}
			info.setLoadStateListener(listener);
		}
	}


	public void removeAppLoadListener(String packagename){
		AppLoadAndInstallInfo info=null;
		if(!mAppMap.containsKey(packagename)){
			info=new AppLoadAndInstallInfo();
		}else {
			info=mAppMap.get(packagename);
		}
		info.setLoadStateListener(null);
	}

	//app下载状态
	public static final int APPINFO_STATUS_DOWNLOADING=0;
	/**
	 * Values of the APP_STATUS column read in getAppLoadingProgress.
	 */
	public static final int APPINFO_STATUS_NOT_INSTALL=1;//(没安装)
	public static final int APPINFO_STAUTS_INSTALLING=2;//(卡通安装)
	public static final int APPINFO_STATUS_INSTALLED=3;//(已安装)
	public static final int APPINFO_STATUS_WAIT_INSTALL=4;//(待安装)
	public static final int APPINFO_STATUS_DOWNLOAD_PAUSE=5;//(暂停下载)
	public static final int APPINFO_STATUS_DOWNLOAD_FAIL=6;
	public static final int APPINFO_STATUS_INSTALL_FAIL=7;
	//已下载字段
	public static final String ALREADY_DOWNLOAD_SIZE="ALREADY_DOWNLOAD_SIZE";
	//总大小字段
	public static final String TOTAL_SIZE="TOTAL_SIZE";
	//下载状态字段
	public static final String APP_STATUS="APP_STATUS";

	public static final String SCHEME="content://";
	public static final String AUTHORITY="com.ralsadex.update.contentprovider.AppStatusContentProvider";
	public static final String PATH_STATUS="/updatestatus";
	public static final String COLUMN_NAME_UPDATE_STATUS="status";

	/**
	 * Only AUTHORITY_APPINFO_URI is queried and observed in this class.
	 */
	public static final Uri STATUS_URI=Uri.parse(SCHEME+AUTHORITY+PATH_STATUS);
	public static final Uri AUTHORITY_APPINFO_URI=Uri.parse("content://com.ralsadex.appstore/APP_INFO");

	/**
	 * Progress updates only flow after this call. The observer is registered once per instance,
	 * with descendant URIs included, and its callbacks run on the main looper.
	 */
	public void initAppLoadingObserver(){
		if(resolver==null){
			Log.d(TAG, "getcontentresolver!");
			resolver=AppHelper.getApplication().getContentResolver();
		}
		if(mObserver==null){
			mObserver=new AppLoadingObserver(new Handler(Looper.getMainLooper()));
			if(AppHelper.getApplication().getContentResolver()!=null){
				AppHelper.getApplication().getContentResolver().registerContentObserver(AUTHORITY_APPINFO_URI, true, mObserver);
				Log.d(TAG, " register observer");
			}
		}
		Log.d(TAG, "getAppLoadingProgress");
		getAppLoadingProgress();
	}
	private ContentResolver resolver=null;

	private AppLoadingObserver mObserver=null;
	/**
	 * 获取正在下载的app下载信息
	 */
	@SuppressWarnings("deprecation")
	private void getAppLoadingProgress(){
		// Queries the store's APP_INFO provider and copies sizes and status into entries of
		// mAppMap; rows for packages with no registered listener are ignored. An unstable client
		// means a death of the provider process surfaces as an exception here, which is caught and
		// logged.
		Log.d(TAG, "getAppLoadingProgress start-->");
		try {
			if(resolver==null){
				resolver=AppHelper.getApplication().getContentResolver();
			}
			String[] project  = new String[] {"PACKAGE_NAME",ALREADY_DOWNLOAD_SIZE,TOTAL_SIZE,APP_STATUS	};
			Log.d(TAG, "mAppMap size:"+mAppMap.size());
			ContentProviderClient client= resolver.acquireUnstableContentProviderClient(AUTHORITY_APPINFO_URI);
			Log.i(TAG, "client---==="+client);
			if(client==null){
				Log.i(TAG, "client---===is null");
				return;
			}
			Cursor cursor=client.query(AUTHORITY_APPINFO_URI, project, null, null, null);
			if(cursor!=null){
				Log.d(TAG, " cursor == "+cursor.toString());
				if (cursor.moveToFirst()) {
					do {
						String packagename=cursor.getString(cursor.getColumnIndex("PACKAGE_NAME"));
						String alreadydownloadsize=cursor.getString(cursor.getColumnIndex(ALREADY_DOWNLOAD_SIZE));
						String total_size=cursor.getString(cursor.getColumnIndex(TOTAL_SIZE));
						int appstatus=cursor.getInt(cursor.getColumnIndex(APP_STATUS));
						if(mAppMap.containsKey(packagename)){
							Log.d(TAG, "packagename:"+packagename+"appstatus:"+appstatus+","+
									",alreadydownloadsize:"+alreadydownloadsize+","+",total_size:"+total_size);
							AppLoadAndInstallInfo info=mAppMap.get(packagename);
							info.setPackagename(packagename);
							// A null or empty size string leaves the previous value. A non-numeric
							// one throws, and the outer catch ends the whole pass.
							if(total_size!=null&&!"".equals(total_size)){
								info.setTotalsize(Long.parseLong(total_size));
							}
							if(alreadydownloadsize!=null&&!"".equals(alreadydownloadsize)){
								info.setAlreadydownloadsize(Long.parseLong(alreadydownloadsize));
							}
							info.setAppstatus(appstatus);
						}
					} while (cursor.moveToNext());
				}else {
					Log.d(TAG, "  moveToFirst --> false");
				}
				cursor.close();
			}else {
				Log.d(TAG, " cursor == null");
			}
			if(client!=null){
				client.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Only sets or clears mService; the binding itself is made in bindShopService.
	 */
	private ServiceConnection mConnection = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			Log.d(TAG, "connect appstore service");
			mService=CheckInterfaceInner.Stub.asInterface(service);

		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, "disconnect appstore service");
			mService=null;
		}
	};

	//初始化需要检查更新的broadcast
	public ShopManager(Context ctx){
		// Only for this host package is the application context handed to AppHelper here. The
		// provider and observer code read it back through AppHelper.getApplication().
		if(TextUtils.equals(ctx.getPackageName(), "com.ralsadex.cyberui")){
			AppHelper.setApplication(ctx.getApplicationContext());
		}

		mContext=ctx.getApplicationContext();
		IntentFilter homeFilter = new IntentFilter();
		homeFilter.addAction(APPSTORE_UPDATE_ATION);
		mContext.registerReceiver(mShopReceiver,homeFilter);
		Log.d(TAG, "register apps");

		// Both actions reach the same receiver, registered twice with separate filters; onReceive
		// tells them apart by action.
		IntentFilter returnCanUpdateFilter = new IntentFilter();
		returnCanUpdateFilter.addAction("com.ralsadex.appmarket.RETURN_CAN_UPDATE_APP");
		mContext.registerReceiver(mShopReceiver, returnCanUpdateFilter);

	}

	/**
	 * Package name to progress info. Entries are created only by listener registration, and only
	 * those entries are updated from the provider.
	 */
	private HashMap<String,AppLoadAndInstallInfo> mAppMap=new HashMap<String,AppLoadAndInstallInfo>();

	@SuppressWarnings("deprecation")
	private BroadcastReceiver mShopReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive1(Context context, Intent intent):"+intent.getAction());

			// The store's own update code is stored under the store's package name, so clickApp on
			// the store itself resolves through the same map.
			if(intent.getAction().equals(APPSTORE_UPDATE_ATION)){
				int status=intent.getIntExtra(APPSTORE_UPDATE_STATUS, 0);
				mPackageNameUpdateCodeMap.put(APPSTORE_PACKAGENAME, status);
				Log.d(TAG, "onReceive1,APPSTORE_PACKAGENAME,status="+status);
				notifyListeners();

			}else {
				if(intent.getAction().equals("com.ralsadex.appmarket.RETURN_CAN_UPDATE_APP")){
					List<Integer> status=intent.getIntegerArrayListExtra(UPDATE_APP_STATUS_LIST);
					List<String> appUpdatePackageName=intent.getStringArrayListExtra(UPDATE_APP_PKG_LIST);
					Log.i(TAG, "appUpdatePackageName:"+appUpdatePackageName);
					Log.i(TAG, "status:"+status);
					// Replies with a missing list or lists of unequal length are ignored and the
					// previous map stays; for example, three names with two statuses change
					// nothing.
					if(appUpdatePackageName!=null&&status!=null&&appUpdatePackageName.size()==status.size())
					{
						int canUpdateNum=appUpdatePackageName.size();
						//1.获取所有需要更新的包名列表
						List<UpgradeInfo> upgradeInfos = new ArrayList<UpgradeInfo>();
						// The map is rebuilt from scratch on each reply, so packages the store no
						// longer lists lose their code. The store's own code, which comes from the
						// other broadcast, is saved first and put back.
						Integer storeStatus = mPackageNameUpdateCodeMap.get(APPSTORE_PACKAGENAME);
						mPackageNameUpdateCodeMap.clear();
						if(storeStatus!=null){
							mPackageNameUpdateCodeMap.put(APPSTORE_PACKAGENAME, storeStatus);
						}
						for(int i=0;i<appUpdatePackageName.size();i++){
							Log.v(TAG, "mCacheHasUpdatePackage.get(appUpdatePackageName.get(i)):"+mCacheHasUpdatePackage.get(appUpdatePackageName.get(i)));
							// Packages the user declined within the last week get no code, so
							// clickApp launches them without a prompt.
							if(mCacheHasUpdatePackage.get(appUpdatePackageName.get(i))==null){
								mPackageNameUpdateCodeMap.put(appUpdatePackageName.get(i), status.get(i));
								Log.i(TAG, "i="+i+",appUpdatePackageName.get(i)="+appUpdatePackageName.get(i)+",status.get(i)="+status.get(i));
								UpgradeInfo upgradeInfo = new UpgradeInfo();
								upgradeInfo.setPackageName(appUpdatePackageName.get(i));
								upgradeInfos.add(upgradeInfo);
							}
						}
						Log.d(TAG, "onReceive2 : canUpdateNum=" + canUpdateNum);
						notifyListeners();
					}else {
						Log.i(TAG, "appUpdatePackageName==null||status==null||appUpdatePackageName.size()!= status.size()");
					}
				}
			}


		}
	};

	/**
	 * 获取 商店的检查更新结果
	 *
	 */

	@SuppressWarnings("deprecation")
	private void getStoreUpdateInfo(){

		// mShopReceiver listens for this same action. Whatever copy it receives sets the store's
		// code from APPSTORE_UPDATE_STATUS, with 0 when that extra is absent.
		// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in stopped apps, and
		// any failure is silently dropped.
		try {
			Intent updateintent=new Intent(APPSTORE_UPDATE_ATION);
			updateintent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			int androidversion = Build.VERSION.SDK_INT;
			if(androidversion>=26){
				updateintent.addFlags(0x01000000);//include background receivers
			}
			mContext.sendBroadcast(updateintent);
		} catch (Exception e) {
		}
	}
	private static final String UPDATED_PACKAGE_FILENAME = "updatedpackagename";
	/**
	 * Package name to the yyyyMMdd date on which the user cancelled the optional-update dialog. It
	 * is reloaded from preferences in getAppUpgradeInfos and saved on each cancel.
	 */
	private static HashMap<String,String> mCacheHasUpdatePackage=new HashMap<String,String>();

	/**
	 * Drops declined entries older than seven days, then asks the store for its list of updatable
	 * apps, whose reply reaches mShopReceiver. The pruning comes first because the reply handler
	 * reads the cache to skip packages.
	 */
	@SuppressWarnings("deprecation")
	private void getAppUpgradeInfos(){

		try {
			mCacheHasUpdatePackage=readParamsFromSharePerefence(mContext,UPDATED_PACKAGE_FILENAME);
			Log.v(TAG, "mCacheHasUpdatePackage:"+mCacheHasUpdatePackage);
			if(mCacheHasUpdatePackage!=null&&mCacheHasUpdatePackage.size()>0){
				Iterator<Map.Entry<String, String>> it=mCacheHasUpdatePackage.entrySet().iterator();
				Log.v(TAG, "mCacheHasUpdatePackage size:"+mCacheHasUpdatePackage.size());
				Map.Entry<String, String> entry;
				String value;
				int difftime;

				boolean mNeedChanged=false;
				while(it.hasNext()){
					entry=it.next();
					if(entry!=null){
						value = entry.getValue();
						Log.v(TAG, "package:"+entry.getKey()+",,time:"+mCacheHasUpdatePackage);
						//判断时间
						difftime=Math.abs(getDiffDays(value,0));
						Log.v(TAG, "difftime:"+difftime);
						if(difftime>7){
							it.remove();
							mNeedChanged=true;
						}
					}
				}
				//迭代完后，再判断是否需要更新
				Log.v(TAG, "after mCacheHasUpdatePackage size:"+mCacheHasUpdatePackage.size()+",,save:"+mNeedChanged);
				// The file is cleared before saving because saveParamsToSharePreference only
				// writes keys and never removes them, so pruned entries would otherwise stay on
				// disk.
				if(mNeedChanged){
					clearParamsFromSharePerefence(mContext,UPDATED_PACKAGE_FILENAME);
					saveParamsToSharePreference(mContext,mCacheHasUpdatePackage, UPDATED_PACKAGE_FILENAME);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Intent checkUpdateintent = new Intent(APPSTORE_GET_CAN_UPDATE_APP);
			checkUpdateintent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			int androidversion = Build.VERSION.SDK_INT;
			if(androidversion>=26){
				checkUpdateintent.addFlags(0x01000000);//include background receivers
			}
			mContext.sendBroadcast(checkUpdateintent);
		} catch (Exception e) {
		}
	}


	/**
	 * The three requests are asynchronous, and their results arrive later through mConnection and
	 * mShopReceiver. The update map is therefore not yet filled when this returns.
	 */
	@Override
	public void getAllUpgradeInfos(){

		Log.d(TAG, "getUpgradeInfos(final Activity  activity ,final IUpgradeListener upgradeListener)");
		//Get AppStore update infos from an AIDL service
		bindShopService();
		//Get AppStore update infos from a broadcast
		getStoreUpdateInfo();
		//获取待更新的app列表
		getAppUpgradeInfos();
	}


	/**
	 * Application context from the constructor, used for broadcasts, binding, preferences and
	 * resources.
	 */
	private Context mContext;

	/**
	 * 是否更新相关应用
	 * @param packageName apk的包名
	 * @param activityName  apk的启动Activity名
	 * @return  false： 无需跳转商店 true：跳转商店
	 */
	@Override
	public boolean clickApp(final String packageName, final String activityName, final String fromPackageName, final Intent actionIntent, final ShopManagerOption option){
		// Returns true when the store takes over the click (dialog shown or store opened) and
		// false when the caller should launch the app itself. For example, a first click on a
		// package with code 100 and a null option shows the dialog and returns true; the second
		// click returns false.
		Log.v(TAG, "clickApp(String packageName, String activityName),packageName="+packageName+",activityName="+activityName);
		boolean isShopDeal=true;
		int updateCode = checkUpdate(packageName);
		if(updateCode==UPGRADETYPE_CHOICE){
			// The package is marked before the dialog is shown, so the prompt appears at most once
			// per package until clearHasShowDialogList runs, whichever button is pressed.
			if(mHasStartPackageNameMap.get(packageName)==null){
				Log.i(TAG, "mHasStartPackageNameMap.put(packageName, updateCode)");
				mHasStartPackageNameMap.put(packageName, updateCode);
				if (option != null) {
					Log.v(TAG, "option isUpdateToast:" + option.isUpdateToast);
				}
				// With isUpdateToast false the package is still marked, so it is not prompted now
				// or on later clicks.
				if (option == null || option.isUpdateToast) {
					showIsUpdateDialog(packageName, activityName, fromPackageName, actionIntent, option);
				}else {
					isShopDeal = false;
				}

			}else {
				mHasStartPackageNameMap.put(packageName, updateCode);
				Log.i(TAG, "mHasStartPackageNameMap.put(packageName, updateCode)2");
				isShopDeal=false;
			}
			Log.d(TAG, "packageName : "+packageName +" choice updtate,isShopDeal="+isShopDeal);

		}else if(updateCode==UPGRADETYPE_NEED){
			// A forced update always returns true, even when showUpdateUI fails, for example for
			// the store itself with no service connected.
			showUpdateUI(packageName, fromPackageName);
			Log.d(TAG, "packageName : "+packageName +" enforce updtate");
		}else{
			isShopDeal=false;
			Log.d(TAG, "packageName : "+packageName +" no updtate");
		}
		return isShopDeal;
	}


	/**
	 * The left button opens the store's update page. The right button launches the app and records
	 * today's date, so the package is left out of update lists for seven days. Both buttons report
	 * to AppHelper's start listener with the option's resource fields.
	 */
	private void showIsUpdateDialog(final String packageName, final String activityName, final String fromPackageName, final Intent actionIntent, final ShopManagerOption option){
		Resources resources = mContext.getResources();
		String title=resources.getString(R.string.apphelper_alert_ask);
		String msgUpdate=resources.getString(R.string.apphelper_alert_update_msg);
		String ok=resources.getString(R.string.apphelper_alert_ok);
		String cancel=resources.getString(R.string.apphelper_alert_cancel);
		// actionIntent must not be null here, since getIntExtra is called on it; a missing
		// templateId becomes "0".
		final String templateId=String.valueOf(actionIntent.getIntExtra("templateId", 0));
		final ShopManagerOption dialogOption = option != null ? option : new ShopManagerOption();
		Dialog dlg  = new TCLDialog.Builder(mContext)
				.setTitle(title)
				.setContent(msgUpdate)
				.setLeftButton(ok, dialog-> {
					Log.d(TAG, "ok click");
					dialog.dismiss();
					showUpdateUI(packageName, fromPackageName);
					AppHelper.AppStartListener listener=AppHelper.getAppStartListener();
					if(listener!=null){
						listener.onUpgradeConfirm(templateId, dialogOption.resourceid, dialogOption.resourcetype,dialogOption.resourcename, dialogOption.videoresource,"ok");
					}
				})
				.setRightButton(cancel, dialog-> {
					Log.d(TAG, "cancel click");
					dialog.dismiss();
					AppHelper.startApp(mContext, packageName, activityName, actionIntent, fromPackageName);
					Calendar ca = Calendar.getInstance();
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
					String datatime = format.format(ca.getTime());
					// The date goes into the static cache and is saved at once, but it only
					// filters the next can-update reply; the current update code stays in the map.
					mCacheHasUpdatePackage.put(packageName, datatime);
					Log.v(TAG, "datatime:"+datatime);
					saveParamsToSharePreference(mContext, mCacheHasUpdatePackage, UPDATED_PACKAGE_FILENAME);
					AppHelper.AppStartListener listener=AppHelper.getAppStartListener();
					if(listener!=null){
						listener.onUpgradeCancel(templateId, dialogOption.resourceid, dialogOption.resourcetype,dialogOption.resourcename, dialogOption.videoresource,"cancel");
					}
				})
				.create();
		// TYPE_SYSTEM_ALERT lets a dialog built on the application context appear without an
		// Activity window.
		if (dlg.getWindow() != null){
			dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dlg.show();

	}

	/**
	 * Unknown packages give 0, and so do packages skipped because the user declined them.
	 */
	private int checkUpdate(String packageName) {

		//0:不需要更新 100:可选更新 200:强制更新
		int resultCode = 0;
		Integer stateID = mPackageNameUpdateCodeMap.get(packageName);
		Log.d(TAG, "stateID:"+stateID);
		if(stateID!=null){
			resultCode=stateID;
		}

		Log.d(TAG, "checkUpdate  app  : "+packageName + "  update resultCode : "+ resultCode);
		return resultCode;
	}


	/**
	 * For the store package, the result is true only when mService is connected. For any other
	 * package it is true unless forwardToAppStore throws, since rc is set only after that call
	 * returns.
	 */
	public boolean showUpdateUI(String packageName, String fromPackageName) {
		boolean rc=false;
		try {

			if(APPSTORE_PACKAGENAME.equals(packageName)){
				if(mService!=null){
					mService.showUpdateUI();
					rc=true;
				}
			}else {
				forwardToAppStore(packageName, fromPackageName);
				rc=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG,"showUpdateUI  app  : "+packageName + " : "+rc);
		return rc;
	}


	@SuppressWarnings("deprecation")
	private void forwardToAppStore(String packageName, String fromPackageName){
		Log.d(TAG, "forwardToAppStore  app  : "+packageName + "  ");
		ArrayList<String> pkgNames = new ArrayList<String>();
		pkgNames.add(packageName);
		Intent installIntent = new Intent("android.intent.action.APPSTORE_INSTALL_APK");
		installIntent.putExtra("isDownload", true);
		installIntent.putStringArrayListExtra("apkpkgnameList", pkgNames);
		// A null or empty caller is reported as "launcher_unknow".
		if(fromPackageName!=null&&fromPackageName.length()>0){
			installIntent.putExtra("fromPackageName", fromPackageName);
		}else {
			installIntent.putExtra("fromPackageName", "launcher_unknow");
		}
		installIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		int androidversion = Build.VERSION.SDK_INT;
		if(androidversion>=26){
			installIntent.addFlags(0x01000000);//include background receivers
		}
		mContext.sendBroadcast(installIntent);

		try
		{
			String uri = "appstore://?apkpkgname=" + packageName;
			Intent intent = new Intent();
			intent.setAction("com.ralsadex.appmarlet2.intent.action.APPDETAIL");
			intent.setData(Uri.parse(uri));
			// FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the
			// application context, not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);

		}
		catch (Exception localException){
			localException.printStackTrace();
		}
	}


	/**
	 * Binding is asynchronous, and mService becomes usable only after onServiceConnected. The
	 * intent uses the AIDL interface name as its action and is limited to the update package.
	 */
	private void bindShopService() {
		Log.d(TAG, "bindMyService");
		try {
			Intent intent = new Intent(CheckInterfaceInner.class.getName());
			intent.setPackage("com.ralsadex.update");
			mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * unbindService does not invoke onServiceDisconnected, so mService keeps its value after this
	 * call.
	 */
	private void unbindShopService() {
		Log.d(TAG, "unbindMyService");
		mContext.unbindService(mConnection);		
	}

	/**
	 * Resets the once-only prompt record, so the next clickApp on an optional-update package shows
	 * the dialog again.
	 */
	public void clearHasShowDialogList() {
		if(mHasStartPackageNameMap!=null){
			mHasStartPackageNameMap.clear();
		}

	}

	/**
	 * Gives the same decision as clickApp without side effects: true for a forced update, or for
	 * an optional one not yet prompted.
	 */
	public boolean isNeedUpdate(String pacakge) {
		Log.e(TAG, "isNeedUpdate2");
		boolean rc=false;
		int checkUpdate = checkUpdate(pacakge);

		if (checkUpdate == UPGRADETYPE_CHOICE) {
			if(mHasStartPackageNameMap.get(pacakge)==null){
				return true;
			}else{
				return false;
			}
		}else if (checkUpdate == UPGRADETYPE_NEED) {
			return true;
		}
		return rc;
	}

	/**
	 * 保存params到sharepreference
	 * @param ctx
	 * @param params
	 */
	public static void saveParamsToSharePreference(Context ctx,HashMap<String,String> params,String updatedPackageFile){
		try {
			HashMap<String,String> mParams=params;
			SharedPreferences sp=ctx.getSharedPreferences(updatedPackageFile, Context.MODE_PRIVATE);
			Iterator<Map.Entry<String,String>> it = mParams.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<String, String> entry = it.next();
				// Each entry is committed separately. Existing keys are overwritten, and keys
				// absent from params stay in the file.
				sp.edit().putString(entry.getKey(), entry.getValue()).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除sharepreference里面对应的params
	 * 
	 * @param context
	 */
	public static void clearParamsFromSharePerefence(Context context, String updatedPackageFile) {
		try {
			SharedPreferences sharepreferences = context.getSharedPreferences(updatedPackageFile,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharepreferences.edit();
			editor.clear();
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 读取sharepereference的值
	 * @param ctx
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String,String> readParamsFromSharePerefence(Context ctx, String updatedPackageFile){
		// Returns null if reading fails, otherwise every key in the file with its value.
		HashMap<String,String> params=null;
		try {
			SharedPreferences sp=ctx.getSharedPreferences(updatedPackageFile, Context.MODE_PRIVATE);
			params=(HashMap<String, String>) sp.getAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}


	/**
	 * Gives the rounded day count from a yyyyMMdd date to today, positive when the date is in the
	 * past. It returns dafault for empty input or a parse failure.
	 */
	public static int getDiffDays(String time,int dafault){
		Log.d(TAG, "time == "+time);
		if(TextUtils.isEmpty(time)){
			return dafault;
		}
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		String currentdate=simpleDateFormat.format(new Date(System.currentTimeMillis()));
		Log.d(TAG, "currentdate == "+currentdate);
		int res=dafault;
		try{
			Date d1 = simpleDateFormat.parse(currentdate);
			Date d2 = simpleDateFormat.parse(time);
			// Both dates are parsed from day-only strings, so the difference is a whole number of
			// days except across a daylight-saving change, where rounding turns 23 or 25 hours
			// into one day.
			res = (int) Math.round((d1.getTime() - d2.getTime()) / (double) (1000 * 60 * 60 * 24));
		}catch (Exception e){
			e.printStackTrace();
		}
		Log.d(TAG, "res == "+res);
		return res;
	}


	/**
	 * Listens on AUTHORITY_APPINFO_URI. Each change to any URI below it triggers a full re-query
	 * rather than a read of the changed row.
	 */
	public class AppLoadingObserver extends ContentObserver{

		private static final String TAG="AppLoadingObserver";

		public AppLoadingObserver(Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);
			Log.d(TAG, "AppLoadingObserver onChange super.onChange(selfChange, uri)");
			getAppLoadingProgress();
		}
	}


}
