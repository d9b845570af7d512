/*
 * Keeps one shared instance that loads rotating status-bar messages, stores them and hands them to
 * the status bar. getWicketData runs on a worker thread: it reads the cached JSON file once, waits
 * 30 seconds and then asks the server. A changed, valid answer replaces mWicketResource, is saved
 * as the new cache and is passed to notifyUI. Beans marked with a nonzero third value are filled
 * from rows of the local Messages table. A content observer on the message provider re-runs that
 * fill about 3 seconds after the last change. notifyUI then either calls the registered CallBack
 * or inflates the status bar's ViewStub on the main thread.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.MyWorkerThread;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.provider.MessageContentProvider;
import com.ralsadex.cyberui.provider.MessageInfo;
import com.ralsadex.cyberui.provider.MessageSQLiteHelper;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.impl.rotatemessage.RotateMessageStatusBar;
import com.ralsadex.cyberui.status.statusbar.impl.rotatemessage.RotateMessageStatusBarInflaterListener;
import com.ralsadex.cyberui.status.statusbar.impl.rotatemessage.RotateMessageStatusVisibleChangeListener;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.ff.component.utils.common.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the message list, the bitmaps sized for display and the links to the status bar, so
 * getInstance must be used rather than new instances.
 */
public class RotateMessageUtils {

	private String TAG = "cyber.RotateMessageUtils";
	private Context mContext=null;
	
	/**
	 * Created by the first getInstance call and never replaced, so the Context from that first
	 * call is kept for the life of the process.
	 */
	private static RotateMessageUtils instance;
	/**
	 * Points at the same list as mWicketResource.getWicket_res() once data has loaded; both are
	 * replaced together in getWicketData and decodeJson.
	 */
	private List<WicketBean> mWicketBeans=new ArrayList<>();
	/**
	 * Null until a valid cache or server answer is accepted; the observer, updateFromDatabase and
	 * notifyUI all check it before doing work.
	 */
	private WicketResource mWicketResource=null;
	/**
	 * When set, notifyUI calls it directly on the caller's thread, which is the worker thread for
	 * loads started by getWicketData.
	 */
	private CallBack mCallBack;
	
	/**
	 * Public, and also read and written through recordeCurTabname and getCurTabname.
	 */
	public String curTabName="";
	
    private MyWorkerThread mWorkThread = null;
    /**
     * Set on the first getWicketData run and never cleared, so the cache file is read at most
     * once, even after reset.
     */
    private boolean hasInitLocal = false;
	/**
	 * Set only by a server answer with error_code 1000; while true, onNetConnectChanged does not
	 * refetch.
	 */
	private boolean hasCheckedUpdate = false;
	
	private MessageObserver providerObserver=null;
    private final Uri OBSERVER_URI=MessageContentProvider.CONTENT_OBSERVER_URI;
	
    /**
     * Kept so notifyUI can inflate the status bar later if data arrives after setViewStub was
     * called.
     */
    private ViewStub viewStub;
    
    private ImageSize mPictargetSize;
    private ImageSize mIconImageSize;

	private RotateMessageStatusBarInflaterListener mInflaterListener;
	private RotateMessageStatusVisibleChangeListener mVisibleChangeListener;

	/**
	 * Runs init, so the worker thread, the image sizes and the provider observer are all set up
	 * when the instance is built.
	 */
	private RotateMessageUtils(Context context){
		mContext=context;
		init();
	}

	/**
	 * Uses double-checked locking, so only the first caller's context is used and later contexts
	 * are ignored.
	 */
	public static RotateMessageUtils getInstance(Context context) {
		if (instance == null) {
			synchronized (RotateMessageUtils.class) {
				if (instance == null) {
					instance = new RotateMessageUtils(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * The observer is registered on the provider's notify URI with descendants included; a failed
	 * registration is only logged, and the class keeps working without database updates.
	 */
	private void init(){
        mWorkThread = new MyWorkerThread("RotateMessageUtils");
        initTargetSize();
        if (providerObserver == null) {
            providerObserver = new MessageObserver(null);
            try {
            	Log.i(TAG, "registerContentObserver.");
                mContext.getContentResolver().registerContentObserver(OBSERVER_URI, true, providerObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

    /**
     * Picture width comes from the message_pic_max_width dimension, truncated to an int, and
     * height is fixed at 72; icons are fixed at 50 by 50. Each size is set only if still null.
     */
    private void initTargetSize() {
        final int rotateMsgPicMaxWidth = (int) ResourceManager.getInstance().getDimen(R.dimen.message_pic_max_width);
        if (null == mPictargetSize) {
            mPictargetSize = new ImageSize((int) (rotateMsgPicMaxWidth / 1.0f),
                    72);
        }

        if (null == mIconImageSize) {
            mIconImageSize = new ImageSize(50,50);
        }
    }
    
    public MyWorkerThread getMyWorkerThread(){
        return mWorkThread;
    }
    
    public void setCallback(CallBack callback){
        this.mCallBack=callback;
    }
    
    /**
     * Fetches only when the network is up and no successful server answer has been seen since the
     * last reset of hasCheckedUpdate.
     */
    public void onNetConnectChanged(boolean isAvailable){
        Log.i(TAG, "onNetConnectChanged");
        if(isAvailable&&!hasCheckedUpdate){
            getWicketData();
        }
    }

    /**
     * Clears hasCheckedUpdate before fetching, so a later onNetConnectChanged(true) may fetch
     * again if this request does not succeed.
     */
    public void onSTRResumed(){
        Log.i(TAG, "onSTRResumed");
        this.hasCheckedUpdate=false;
        getWicketData();
    }
    
    /**
     * The whole task, including the 30 second sleep and the blocking HTTP call, runs on
     * mWorkThread, so it never blocks the caller.
     */
    public void getWicketData(){
        Log.i(TAG, "getWicketData.");

            mWorkThread.post(new Runnable() {
                @Override
                    public void run() {
                    // The cache path is taken only once; its beans are filled, their images are
                    // loaded and the UI is told before the server is asked.
                    if(hasInitLocal==false){
                        hasInitLocal=true;
                        mWicketResource = initLocalWicketData();
                        if(mWicketResource!=null){
                            mWicketBeans= mWicketResource.getWicket_res();
                        }
                        if(mWicketBeans!=null&&!mWicketBeans.isEmpty()){
                        	makeupDate(mWicketBeans, null);
                            loadPicfromServer(mWicketBeans);
                            notifyUI();
                        }
                    }
                    // An interrupted sleep is only logged, and the server request still follows.
                    try {
                        Thread.sleep(30 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    getServerData();
                }
            });
    }
    
    private void getServerData(){
        try {
        	// Posts synchronously; any exception from the request or from JSON parsing is caught
        	// below and leaves the current state unchanged.
        	String returnStr = HttpUtils.postHttpSync(GenerateHttpUrlManager.genWicketReqFormBody(), Const.ServerUrl.GET_INFORMATION_URL, null);
            Log.i(TAG, "getFromSever data: " + returnStr);
            if (returnStr != null) {
            	JSONObject jsonObj = new JSONObject(returnStr);
            	int errorCode = jsonObj.optInt("error_code");
        		// 1000 业务成功
        		if (errorCode == 1000) {
                    hasCheckedUpdate= true;
                    // An answer that matches the cached file exactly is not
                    // decoded again.
                    if(!isEqual(returnStr)){
        	            decodeJson(returnStr);
                    }
        		}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * Returns null when the cached file is empty, cannot be parsed or has no beans. An expired
	 * file also returns null, and is deleted first. Exceptions are swallowed and give null as
	 * well.
	 */
	private WicketResource initLocalWicketData() {
        Log.i(TAG, "initLocalWicketData");
        try {
            String mRes = readLocalFile(new File(Const.LocalRes.getWicketFile()));
            if (!TextUtils.isEmpty(mRes)) {
                WicketResource mWicketResource = GsonFormatUtil.getResultFromJsonString(mRes, WicketResource.class);
                if(mWicketResource==null){
                    return null;
                }
                if(mWicketResource.getWicket_res()==null||mWicketResource.getWicket_res().isEmpty()){
                    return null;
                }
                if(checkByEndtime(mWicketResource.getEnd_time())){
                    return mWicketResource;
                }
                Log.i(TAG, "remove invalid data");
                FileUtils.delete(Const.LocalRes.getWicketFile());
            }
        } catch(Exception e){ }
        return null;
    }
	
    /**
     * Loads images bean by bean in list order, on the calling thread, because each load below is
     * synchronous.
     */
    private void loadPicfromServer(List<WicketBean> mBeans){
        if(mBeans==null||mBeans.isEmpty()){
            Log.i(TAG, "loadPicfromServer: beans == null");
            return;
        }
        for(int i=0;i<mBeans.size();i+=1){
            loadPicfromServer(mBeans.get(i));
        }
    }
	
    /**
     * The icon is reloaded on every call, while the picture is loaded only for type "pic",
     * compared without case, and only when the bean has no picture bitmap yet. Both images are
     * scaled to their target sizes and given corners of radius 8.
     */
    private void loadPicfromServer(WicketBean mBean){
        if(mBean==null){
            Log.i(TAG, "loadPicfromServer: mBean == null");
            return ;
        }
        String icon_url=mBean.getUrl_icon();
        if(!TextUtils.isEmpty(icon_url)){
            Bitmap iconBitmap = null;
            // A URL containing "http" goes to ImageLoader; one containing "android.resource" is
            // looked up in another package; any other text leaves the icon unset.
            if(icon_url.contains("http")) {
                iconBitmap = ImageLoader.getInstance().loadImageSync(icon_url, DisplayViewUtil.getNullDisplayOption());
            }else if (icon_url.contains("android.resource")) {
                iconBitmap = getDrawableSource(icon_url);
            }
            Log.i(TAG, "iconBitmap: " + iconBitmap + "\n icon_url: " + icon_url);
            if(iconBitmap!=null){
                mBean.setIconBitmap(getRaidusBitmap(BitmapUtil.zoomBitmap(iconBitmap,mIconImageSize.getWidth(),mIconImageSize.getHeight()),8));
            }
        }
        String type=mBean.getType();
        if("pic".equalsIgnoreCase(type)){
            String picUrl=mBean.getUrl_pic();
            if(!TextUtils.isEmpty(picUrl)&&mBean.getPicBitmp()==null){
                Bitmap picBitmap=ImageLoader.getInstance().loadImageSync(picUrl, DisplayViewUtil.getNullDisplayOption());
                Log.i(TAG, "picBitmap: " + picBitmap + " \n pic_url: " + picUrl);
                if(picBitmap!=null){
                    mBean.setPicBitmap(getRaidusBitmap(BitmapUtil.zoomBitmap(picBitmap,mPictargetSize.getWidth(),mPictargetSize.getHeight()),8));
                }
            }
        }
    }

    private Bitmap getDrawableSource(String iconUrl){
        Bitmap iconBitmap=null;
        try{
            if(TextUtils.isEmpty(iconUrl)) {
                Log.d(TAG, "drawableName == null");
                return null;
            }
            String drawableName="";
            if(iconUrl.lastIndexOf("/")==-1||iconUrl.lastIndexOf("/")>=iconUrl.length()){
                return null;
            }
            drawableName=iconUrl.substring(iconUrl.lastIndexOf("/")+1);
            Log.d(TAG, "drawableName.." + drawableName);
            // Opens the resources of the package named here, so the drawable name is resolved in
            // that package and not in this app.
            Context auth = mContext.createPackageContext("com.ralsadex.vod", 2);
            Resources resource = auth.getResources();
            int id = resource.getIdentifier(drawableName, "drawable", "com.ralsadex.vod");
            Log.d(TAG, "id: " + id);
            Drawable drawable = resource.getDrawable(id);
            iconBitmap=BitmapUtil.drawableToBitmap(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconBitmap;
    }
    
    /**
     * Stores the stub even when no data is loaded yet, so notifyUI can inflate it later. It
     * inflates now only if a valid bean exists.
     */
    public void setViewStub(ViewStub viewStub, ISimpleHomeMainActivity main){
        Log.i(TAG, "setViewStub");
	    this.viewStub=viewStub;
	    if(mWicketResource!=null&&mWicketResource.getWicket_res()!=null&&!mWicketResource.getWicket_res().isEmpty()){
	        if(hasValidWicketBean()){
                Log.i(TAG, "setViewStub: viewStub.inflate()");
                // An inflated ViewStub has no parent any more, so this check keeps a second call
                // from inflating it again.
                if (viewStub.getParent() != null) {
                    // The cast needs the stub's layout to have a RotateMessageStatusBar as its
                    // root view.
                    RotateMessageStatusBar rotateMessageStatusBar = (RotateMessageStatusBar) viewStub.inflate();
                    rotateMessageStatusBar.setSimpleHomeMainActivity(main);
                }
                if(mCallBack!=null){
                    mCallBack.onComplete(mWicketResource);
                }
	        }else{
                Log.i(TAG, "hasValidWicketBean: false");
	        }
	    }
	}
	
	/**
	 * With valid data it uses the callback when one is set; otherwise it posts inflation of the
	 * stub to the main looper. Without valid data it hides and resets the status bar instance if
	 * one exists.
	 */
	private void notifyUI(){
        Log.i(TAG, "notifyUI.");
	    if(hasValidWicketBean()){
    	    if(mCallBack!=null){
    	        mCallBack.onComplete(mWicketResource);
    	    } else if(mCallBack == null && viewStub!=null){
                // View inflation must run on the UI thread, while this method is usually reached
                // from the worker thread.
                Handler handler = new Handler(mContext.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "notifyUI: viewStub.inflate()");
                        try {
                            if (viewStub.getParent() != null) {
                                viewStub.inflate();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Checked again because a callback may have been set, for example by the
                        // inflated view, between posting and running.
                        if (mCallBack != null) {
                            mCallBack.onComplete(mWicketResource);
                        }
                    }
                });
            }
	    }else{
            if(RotateMessageStatusBar.getInstance()!=null){
                RotateMessageStatusBar.getInstance().hideSelf();
                RotateMessageStatusBar.getInstance().reset(false);
            }
	    }
	}
	
	/**
	 * True as soon as one bean passes its own check(); an empty list or missing resource gives
	 * false.
	 */
	private boolean hasValidWicketBean(){
	    if(mWicketResource!=null&&mWicketResource.getWicket_res()!=null){
	        List<WicketBean> wicketBeans=mWicketResource.getWicket_res();
	        for(WicketBean bean:wicketBeans){
                if(bean.check()) {
                    return true;
                }
            }
	    }
        return false;
	}
	
	/**
	 * Fills each bean with a nonzero third value from the newest stored message of that third
	 * value, and clears it when none is left; beans with third 0 are left untouched. The loop
	 * starts just after suBean's position and wraps around. With 4 beans and suBean at index 2,
	 * startNum is 3, so indexes 3, 0, 1, 2 are visited. Returns true if at least one bean got a
	 * message.
	 */
	private boolean makeupDate(List<WicketBean> beans,WicketBean suBean){
        if(beans==null || beans.isEmpty()){
            Log.i(TAG, "makeupDate: beans is null");
            return false;
        }
        	
        boolean res=false;
        int listSize=beans.size();
        int startNum=0;
        if(suBean!=null){
            int resId = suBean.getWicket_res_id();
            // If suBean is not in the list, indexTemp stays 0 and filling starts at index 1.
            int indexTemp = 0;
            for(int i=0;i<listSize;i++){
            	if(resId == beans.get(i).getWicket_res_id()){
            		indexTemp = i;
            		break;
            	}
            }
        	startNum = (indexTemp+1)%listSize;
        }
        Map<Integer, List<MessageInfo>> thirdMessageMap = new HashMap<Integer, List<MessageInfo>>();
        for(int i=startNum;i<(listSize+startNum);i++){
            WicketBean bean=beans.get(i%listSize);
            Log.i(TAG, "makeupDate : thirdType == " + bean.getThird());
            if(bean.getThird() == 0) {
                Log.i(TAG, "服务器消息，不需再次封装");
                continue;
            }
            // Each third value is queried once per call, and the list is shared, so two beans with
            // the same third value get the first and second newest messages in turn.
            if(!thirdMessageMap.containsKey(bean.getThird())) {
            	List<MessageInfo> infos = getDataFromDatabase("third", String.valueOf(bean.getThird()), -1);
            	Log.i(TAG, "listSize == " + infos.size()); 
                thirdMessageMap.put(bean.getThird(), infos);
            }
            List<MessageInfo> infos2 = thirdMessageMap.get(bean.getThird());
            Log.i(TAG, "size == " + infos2.size());
            if(!infos2.isEmpty()) {
            	MessageInfo info= infos2.remove(0);
            	bean.setType(info.type);
            	bean.setText(info.text);
            	bean.setUrl_icon(info.url_icon);
            	bean.setUrl_pic(info.url_pic);
            	bean.setShowTime(info.showTime);
            	bean.setTabName(info.tabName);

            	// An action is built only when behaviour and package name are present together
            	// with either an action or an activity name; otherwise any old action is removed.
            	if(!TextUtils.isEmpty(info.behaver)&& !TextUtils.isEmpty(info.package_name)&&
        				(!TextUtils.isEmpty(info.action)||(!TextUtils.isEmpty(info.activity_name)))){
            		WicketBeanAction action=new WicketBeanAction();
	            	action.setAction(info.action);
	            	action.setActivityname(info.activity_name);
	            	action.setPackagename(info.package_name);
	            	action.setUri(info.action_uri);
	            	action.setBehavior(info.behaver);
	            	action.setCmdInfo(info.cmdInfo);
	            	// cmdInfo must be a JSON array of string-to-string objects such as
	            	// [{"k":"v"}]; a parse failure leaves the extramap null.
	            	if(info.cmdInfo != null && !"".equalsIgnoreCase(info.cmdInfo)){
	            		List<Map<String, String>> extramap = getInformationCmdString(info.cmdInfo);
	            		Log.d(TAG, "extramap..." + extramap);
	            		action.setExtramap(extramap);
	            	}
	            	action.setRecTag(info.recTag);
	            	bean.setAction_url(action);
            	}else{
                    bean.setAction_url(null);
            	}
            	
            	// A refilled bean needs its images for the new URLs; the picture stays as it was
            	// if the bean already had one.
            	loadPicfromServer(bean);
                res=true;
            }else{
            	// The bean's type and show time are left as they were; only the text, the URLs,
            	// the tab name and the action are cleared.
            	bean.setText("");
            	bean.setUrl_icon("");
    			bean.setUrl_pic("");
    			bean.setTabName("");
                bean.setAction_url(null);
            }
        }
        return res;
    }
	
	/**
	 * Parses with a Gson TypeToken into a list of maps, and returns null when the text is not
	 * valid JSON of that shape.
	 */
	public List<Map<String, String>> getInformationCmdString(String cmdInfo){
		List<Map<String, String>> beans = null;
        try{
        		Type type = new TypeToken<List<Map<String, String>>>() {}.getType();
	    		beans = new Gson().fromJson(cmdInfo, type);
        }catch (Exception e) {
			e.printStackTrace();
		}
        return beans;
	}
	
	/**
	 * An empty whereColumn selects every row; otherwise "third" with value "5" gives "third=?"
	 * with argument "5". Rows come newest first by _id, and a limit of 0 or less means no limit.
	 * It never returns null: any error gives the rows read so far, or an empty list.
	 */
	private List<MessageInfo> getDataFromDatabase(String whereColumn, String whereValue, int limit){
		List<MessageInfo> infos=new ArrayList<MessageInfo>();
		try{
            SQLiteDatabase database=MessageSQLiteHelper.getInstance(mContext).getReadableDatabase();
	        String[] columns=null;
	        String selection=whereColumn;
	        if(TextUtils.isEmpty(selection)){
	            selection="";
	        }else{
	            selection+="=?";
	        }
	        String[] selectionArgs=TextUtils.isEmpty(whereValue)?null:new String[]{whereValue};
	        String groupBy=null;
	        String having=null;
	        String orderBy="_id desc";
	        String limitStr=null;
	        if(limit > 0){
	        	limitStr= limit+"";
	        }
	        Cursor cursor=database.query("Messages", columns, selection, selectionArgs, groupBy, having, orderBy, limitStr);
	        if(cursor!=null){
	        	 MessageInfo info=null;
	            while(cursor.moveToNext()){
	            	info=new MessageInfo();
	            	info.id=cursor.getInt(cursor.getColumnIndex("_id"));
	            	info.name=cursor.getString(cursor.getColumnIndex("name"));
	            	info.type=cursor.getString(cursor.getColumnIndex("type"));
	            	info.text=cursor.getString(cursor.getColumnIndex("text"));
	            	info.url_pic=cursor.getString(cursor.getColumnIndex("url_pic"));
	            	info.url_icon=cursor.getString(cursor.getColumnIndex("url_icon"));
	            	
	            	info.behaver=cursor.getString(cursor.getColumnIndex("behaver"));
	            	info.action=cursor.getString(cursor.getColumnIndex("action"));
	            	info.package_name=cursor.getString(cursor.getColumnIndex("package_name"));
	            	info.activity_name=cursor.getString(cursor.getColumnIndex("activity_name"));
	            	info.cmdInfo=cursor.getString(cursor.getColumnIndex("cmdInfo"));
	            	info.action_uri=cursor.getString(cursor.getColumnIndex("action_uri"));
	            	
	            	info.generatetime=cursor.getString(cursor.getColumnIndex("generatetime"));
	            	info.recTag=cursor.getString(cursor.getColumnIndex("recTag"));
	            	info.third=cursor.getInt(cursor.getColumnIndex("third"));
	            	info.starttime=cursor.getLong(cursor.getColumnIndex("starttime"));
	            	info.endtime=cursor.getLong(cursor.getColumnIndex("endtime"));
	            	info.showTime=cursor.getInt(cursor.getColumnIndex("show_time"));
	            	info.tabName=cursor.getString(cursor.getColumnIndex("tab_name"));

	            	// Rows with no end time, or one still more than 5 seconds ahead, are returned;
	            	// expired rows are deleted while the cursor is read.
	            	if(info.endtime<1||checkByEndtime(info.endtime)){
	            		infos.add(info);
	            	}else { // delete invalid info
		            	database.delete("Messages", "_id=?",
		            			new String[]{String.valueOf(info.id)});
	            	}
	            }
	            if(cursor!=null){
	                cursor.close();
	            }
	            database.close();
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
        return infos;
    }
	
	/**
	 * False when there is no cache file. Otherwise it compares the server string with the file
	 * contents as read by readLocalFile.
	 */
	private boolean isEqual(String mRes){
        if(!ishasFile(Const.LocalRes.getWicketFile())){
            Log.i(TAG, "ishasFile..");
            return false;
        }
        String json = readLocalFile(new File(Const.LocalRes.getWicketFile()));
        if(!json.equals(mRes)){
            Log.d(TAG, "is not equal");
            return false;
        }
        return true;
    }
	
	/**
	 * Checks the answer in order: it must parse and pass check(), have a non-empty list and not be
	 * expired. The last two failures also delete the cache and hide the bar. Only then are the
	 * fields replaced, the third-party beans filled, the images loaded and the UI notified. The
	 * raw string is saved last, so a later identical answer is skipped by isEqual.
	 */
	private void decodeJson(String mRes) {
        try {
        	WicketResource mWicketResource=null;
                mWicketResource= GsonFormatUtil.getResultFromJsonString(mRes, WicketResource.class);
                if(mWicketResource==null||!mWicketResource.check()){
                    return;
                }
                if(mWicketResource.getWicket_res()==null||mWicketResource.getWicket_res().isEmpty()){
                    FileUtils.delete(Const.LocalRes.getWicketFile());
                	if(RotateMessageStatusBar.getInstance()!=null){
                    	RotateMessageStatusBar.getInstance().hideSelf();
                    	RotateMessageStatusBar.getInstance().reset(false);
                	}
                    return;
                }
                if(!checkByEndtime(mWicketResource.getEnd_time())){
                    Log.i(TAG, "decodeJson: checkByEndtime false");
                    FileUtils.delete(Const.LocalRes.getWicketFile());
                    if(RotateMessageStatusBar.getInstance()!=null){
                        RotateMessageStatusBar.getInstance().hideSelf();
                        RotateMessageStatusBar.getInstance().reset(false);
                    }
                    return;
                }

                // The local variable of the same name shadows the field, so the field changes only
                // here, after every check has passed.
                this.mWicketResource = mWicketResource;
                this.mWicketBeans= mWicketResource.getWicket_res();
                makeupDate(mWicketBeans, null);

                loadPicfromServer(mWicketBeans);
				notifyUI();

				FileUtils.saveStringToFile(mRes, Const.LocalRes.getWicketFile());
    	} catch (JsonParseException e) {
    		e.printStackTrace();
        } catch (Exception e) {
	        e.printStackTrace();
	    }
    }

    /**
     * Joins the lines with their line breaks removed, and returns an empty string for a missing
     * file or a read error.
     */
    protected String readLocalFile(File f) {
        StringBuffer strb = new StringBuffer();
        try {
            BufferedReader br = new BufferedReader(new FileReader(f));
            try {
                String s = null;
                while ((s = br.readLine()) != null) {
                    strb.append(s);
                }
                br.close();
            } catch (IOException e) {
            	LogUtils.d(e.toString());
                return "";
            }
        } catch (FileNotFoundException e) {
        	LogUtils.d(e.toString());
            return "";
        }
        return strb.toString();
    }
    
    private boolean ishasFile(String filename){
        File file=new File(filename);
        if(file.exists()){
            return true;
        }
        return false;
    }
    
    /**
     * Only changes to OBSERVER_URI itself count. Each one cancels any pending update and schedules
     * a new one 3000 ms later, so a burst of changes leads to one database read. Nothing happens
     * before data has loaded.
     */
    public class MessageObserver extends ContentObserver{

        public MessageObserver(Handler handler) {
            super(handler);
        }
        
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if(mWicketResource==null||uri==null){
                return;
            }
            if(OBSERVER_URI.compareTo(uri)==0){
                mWorkThread.removePost(updateFromDatabase);
                mWorkThread.postDelayed(updateFromDatabase, 3000);
            }
        }
    }
        
	/**
	 * Runs on mWorkThread. While the status bar is visible and the main activity is running, it
	 * refills the beans after the one on screen without calling notifyUI. Otherwise it refills
	 * them and calls notifyUI only when some bean got a message.
	 */
	private Runnable updateFromDatabase =new Runnable(){
		public void run(){
		    Log.i(TAG, "updateFromDatabase");
		    if(mWicketResource==null){
		        return;
		    }
	        boolean res=false;
	        if(RotateMessageStatusBar.getInstance()!=null&&
	            	RotateMessageStatusBar.getInstance().getVisibility()==View.VISIBLE&&
	            	RotateMessageStatusBar.getInstance().isMainActivityStoped==false){
	            res=makeupDate(mWicketResource.getWicket_res(), RotateMessageStatusBar.getInstance().getCurWicketBean());
	        }else{
		        res=makeupDate(mWicketResource.getWicket_res(), RotateMessageStatusBar.getInstance()==null?null:RotateMessageStatusBar.getInstance().getCurWicketBean());
		        if(res){
		            notifyUI();
		        }
	        }
	        Log.i(TAG, "mRes == " + res);
	    }
	};
      
    /**
     * An end time below 1 means no expiry. Otherwise it must be more than 5000 ms after the
     * current standard UTC time: with now at 100000, an end of 105000 fails and 106000 passes.
     */
    public boolean checkByEndtime(long endtime){
        if(endtime<1){
            Log.i(TAG, "the message has no endtime: the time is: " + endtime);
            return true;
        }
     // 结束时间需比服务器时间晚5s以上
        if (endtime - (TimeUtils.getStandardUTCTime() ) > 5*1000) {
			return true;
		} else {
			return false;
		}
    }
    
  /**
   * 获取当前小时数，分钟过半时加0.5；时间格式异常时返回-1。
   * 
   * @return
   */
	public static float getPeriodHour() {
		// Formats the current time as "HH:mm" in the device's default time zone. At 14:45, 45/60
		// is 0.75, which gives 14.5; at 14:29 it gives 14.0.
		Long now = TimeUtils.getStandardUTCTime();

		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String date = format.format(new Date(now));
		String[] split = date.split(":");
		float hour = -1.0f;
		if (split != null && split.length == 2) {
			hour = Float.valueOf(split[0]) + 0.0f;
			if (Float.valueOf(split[1]) / 60 >= 0.5f) {
				hour += 0.5f;
			}
		}
		return hour;
	}
	
	/**
	 * Draws a rounded rectangle and then the bitmap in SRC_IN mode, so only pixels inside the
	 * rounded shape are kept and the corners become transparent.
	 */
	private Bitmap getRaidusBitmap(Bitmap bitmap, float corner) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, corner, corner, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

    /**
     * After this, the observer and updateFromDatabase do nothing until getWicketData or decodeJson
     * loads data again; hasInitLocal stays true, so the cache file is not reread.
     */
    public void reset(){
        mWicketBeans=null;
        mWicketResource=null;
    }
    
    public void recordeCurTabname(String tabName){
        this.curTabName = tabName;
    }
    
    public String getCurTabname(){
        return this.curTabName;
    }
    
    /**
     * Receives the whole accepted resource each time notifyUI or setViewStub finds valid data,
     * possibly on the worker thread.
     */
    public interface CallBack{
	    void onComplete(WicketResource mResource);
	}

	/**
	 * These listeners are only stored and returned here; the class itself never calls them.
	 */
	public void setRotateMessageInflaterListener(RotateMessageStatusBarInflaterListener listener){
		mInflaterListener = listener;
	}

	public RotateMessageStatusBarInflaterListener getInflaterListener(){
		return mInflaterListener;
	}

	public void setRotateMessageVisibleChangeListener(RotateMessageStatusVisibleChangeListener listener){
		mVisibleChangeListener = listener;
	}

	public RotateMessageStatusVisibleChangeListener getVisibleChangeListener(){
		return mVisibleChangeListener;
	}
}
