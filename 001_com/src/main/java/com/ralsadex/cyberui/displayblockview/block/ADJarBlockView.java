/*
 * Shows a rotating ad banner inside a block view. The block's first resource supplies an ad id and
 * a fallback image URL. A pooled task asks AdMaterialManager for that ad, and the listener queues
 * each image file with the image loader. As bitmaps arrive in onLoadingComplete they are stored by
 * ad position, and the first one starts a Handler loop that swaps the drawn bitmap, reports a page
 * view and reschedules itself. Focus, window focus and page activity stop or restart that loop,
 * while activity resume, page activation, network recovery after a failed load and every
 * loopToLoad full rounds request the ad again.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.ad.manager.AdMaterialManager;
import com.ralsadex.adsdk.database.SelfLog;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.observer.PageStateObserver;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;
import com.ralsadex.cyberui.templatedata.util.ResourceBeanUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Registers itself for application-wide activity callbacks only between attach and detach, and
 * receives image loader results for both ad files and the fallback URL through the same listener
 * methods.
 */
public class ADJarBlockView extends BlockView implements Application.ActivityLifecycleCallbacks, PageStateObserver,ImageLoadingListener {

	private static final String TAG = "ADJarBlockView";
	//外部传入数据
	private String mAdId = "";//广告唯一Id
	private String mDefaultAdPicUrl = "";//工单配置的默认图片

	//轮播条件相关数据
	private Bitmap mBackGroundBitMap = null;//当有多张图片轮播时，需在不同时机将图片资源设置给此处
	/**
	 * Set true only when loadCompleted gets a nonzero result; onNetworkStateChanged retries the
	 * request only while it is true.
	 */
	private boolean isLoadError = false;//广告加载完成后回调有无正常的广告信息
	private int index_next = 0;//当有多图片轮播时候，代替此为轮播位置的角标
	private int index_current = 0;//当前显示图片的角标
	/**
	 * Number of full rounds after which the ad is requested again, taken from extInt1 of the last
	 * image ad in the list; 0 turns reloading off.
	 */
	private int loopToLoad=0;
	private int loopCount = 0;
	/**
	 * Size of the last accepted ad list, counting non-image ads too, and the modulus that wraps
	 * index_next.
	 */
	private int mAdSize = 0;
	/**
	 * The constructor context cast to Activity; onActivityResumed compares against it because the
	 * callbacks are registered for the whole application.
	 */
	private Activity mMainActivity;

	//依赖类的参数引用
	private AdMaterialManager mAdMaterialManager = null;

	//数据存储参数
	private HashMap<Integer,Bitmap> mBitMaps = new HashMap<>();
	/**
	 * Display time in milliseconds per ad position; mSources, mIntervals and mBitMaps share the
	 * same keys, the ad's index in mAdsContent.
	 */
	private HashMap<Integer,Long> mIntervals = new HashMap<>();
	/**
	 * Image ads keyed by position, used to report views and clicks for index_current and to match
	 * a loaded URL back to its position.
	 */
	private HashMap<Integer,AdsInfo> mSources = new HashMap<>();
	/**
	 * Last accepted ad list, compared with each new result so that an identical result does not
	 * restart loading.
	 */
	private ArrayList<AdsInfo> mAdsContent = new ArrayList<AdsInfo>();
	//轮播参数
	private final int REFRESH_IMAGE_ONCE = 1;
	private final int REFRESH_IMAGE_RECYCLE = 2;
	/**
	 * True while the drawn bitmap is the fallback image; onClick then also runs the resource's
	 * default action.
	 */
	private boolean isUsedDefaultpic = false;
	/**
	 * Created without a Looper, so it runs on the thread that builds the view; both message kinds
	 * are dropped while isLoadBitmap is false, which also ends the loop.
	 */
	private Handler mHander= new Handler() {
		public void handleMessage(Message msg) {
				if(!isLoadBitmap){
					return;
				}
				switch (msg.what) {
				case REFRESH_IMAGE_ONCE:
					Logger.i(TAG, "set image once");
					setAdImage();
					break;
				case REFRESH_IMAGE_RECYCLE:
					try {
						setAdImage();
						if(mAdSize>0){
							// Wraps the position, e.g. mAdSize 3 and index_next 2 gives 0, so the
							// next message shows the first ad again.
							index_next = (index_next+1) % mAdSize;
							Logger.i(TAG, "send message recycle 02");
							Logger.i(TAG, "zbo log1 current_index = " + index_current);
							// Removing any pending loop message keeps at most one queued, so the
							// rotation never runs twice as fast.
							if (mHander.hasMessages(REFRESH_IMAGE_RECYCLE))
								mHander.removeMessages(REFRESH_IMAGE_RECYCLE);
							if(mIntervals.size() > 0) {

								Logger.i(TAG, "time ==" + mIntervals.get(index_current));
								// setAdImage has already copied index_next into index_current, so
								// the delay is the display time of the image just shown. It is not
								// the time of the next one. An index without an interval uses the
								// same 6000 ms retry as below.
								Long interval = mIntervals.get(index_current);
								mHander.sendEmptyMessageDelayed(REFRESH_IMAGE_RECYCLE, interval != null ? interval : 6000);
							} else {
								Logger.i(TAG, "mIntervals.size() = 0, maybe adinfo updated Just a moment ago & mIntervals.clear(); delay time == 6");
								mHander.sendEmptyMessageDelayed(REFRESH_IMAGE_RECYCLE, 6000);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}

		};
		};
    /**
     * The context must be an Activity or the cast throws ClassCastException.
     */
    public ADJarBlockView(Context context, BlockBean bean) {
		super(context);
		mMainActivity = (Activity) context;
		setBlockBean(bean);
	}

    /**
     * Cancels the pending rotation, but only when something is on screen; with neither a bitmap
     * nor the poster drawable the pending message is kept so the first ad image can still appear.
     */
    private void stopPlay(){
    	try {
			if (mHander.hasMessages(REFRESH_IMAGE_RECYCLE)) {
				if (mBackGroundBitMap == null && mDefaultNinePosterDrawable == null) {
					Logger.i(TAG, "stopPlay(), has msg ,,,, two null, ---NOT remove msg REFRESH_IMAGE_RECYCLE ");
					return;
				} else {
					Logger.i(TAG, "stopPlay(), has msg ,,,, ---WILL remove msg REFRESH_IMAGE_RECYCLE ");
					mHander.removeMessages(REFRESH_IMAGE_RECYCLE);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Restarts the loop after the current ad's interval rather than switching at once; does
	 * nothing before any ad list has been accepted.
	 */
	private void startPlay(){
    	try {
			if (mAdSize > 0) {
				if (mHander.hasMessages(REFRESH_IMAGE_RECYCLE)) {
					mHander.removeMessages(REFRESH_IMAGE_RECYCLE);
				}
				Logger.i(TAG, "send message recycle 01");
				// An index without an interval uses the same 6000 ms retry as the loop.
				Long interval = mIntervals.get(index_current);
				mHander.sendEmptyMessageDelayed(REFRESH_IMAGE_RECYCLE, interval != null ? interval : 6000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private LoadAdRunnable loadAdRunnable;
	/**
	 * Every reload trigger uses a one second delay; initUi uses 100 ms for the first request.
	 */
	private void loadAD(){
		loadAdWithDelay(1000);
	}
	/**
	 * Creates the manager once and keeps it; if creation throws, it logs and returns null, so
	 * every caller checks for null.
	 */
	private AdMaterialManager getADManager(){
		try {
			if(mAdMaterialManager==null){
				mAdMaterialManager = AdMaterialManager.getInstance(ContextUtil.getContext().getApplicationContext(), CommonUtil.getTVDeviceInfo(getContext()), SelfLog.CLIENT_TYPE_TV);
				Logger.i("ADJarBlockView","ad initialize successed .");
			}

		}catch (Throwable e){
			e.printStackTrace();
			Logger.i("ADJarBlockView", "ad initialize error .");
		}
		return mAdMaterialManager;
	}
	/**
	 * One runnable is reused for every request and run on the delay thread pool, off the view's
	 * thread.
	 */
	private void loadAdWithDelay(int delay){
		if(loadAdRunnable==null){
			loadAdRunnable = new LoadAdRunnable("ADJAR_THREAD");
		}
		ThreadUtils.post2DelayThreadPool(loadAdRunnable,delay);
	}

	/**
	 * Copies index_next into index_current, then draws and reports a view only if that position
	 * has a live bitmap; a position without one leaves the old image on screen but still advances
	 * and counts rounds.
	 */
	private void setAdImage(){
		if (mBitMaps == null || mBitMaps.size() <= 0) {
			return;
		}
		index_current = index_next;
		// 设置图片轮播等
		Bitmap mBitmap = mBitMaps.get(index_current);
		if (mBitmap != null) {
			Logger.i(TAG, "zbo setAdImage, mBitmap != null, mBitmap.isRecycled() = " + mBitmap.isRecycled());
		} else {
			Logger.i(TAG, "//////////////// setAdImage, mBitmap==null,  index_current = " + index_current);
		}
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBackGroundBitMap = mBitmap;
			isUsedDefaultpic = false;
			try {
				mAdMaterialManager = getADManager();
				if (mAdMaterialManager != null && mSources!=null && mSources.size()>0) {
					mAdMaterialManager.uploadPV(mSources.get(index_current));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.i(TAG, "uploadpv error");
			}
			invalidate();
		}
		// A round ends when the last position is shown. With mAdSize 4 and loopToLoad 2, showing
		// index 3 the second time makes loopCount 2, and 2 % 2 == 0 triggers loadAD.
		if ((index_current + 1) == mAdSize) {
			loopCount++;
			if (loopToLoad!= 0 && loopCount % loopToLoad == 0) {
				Logger.i(TAG, "loadAD(), loopCount = "+loopCount+", loopToLoad = "+loopToLoad);
				loadAD();
			}
		}
	}

		public void destoryOnRemoved() {

			super.destoryOnRemoved();
		}
		/**
		 * Resets the rotation and ad state, cancels both message kinds and recycles every bitmap
		 * before clearing the error flag.
		 */
		public void destory() {
			super.destory();
			mAdId = "";
			mDefaultAdPicUrl = "";
			index_next = 0;
			loopCount = 0;
			loopToLoad = 0;
			mAdSize = 0;
            if (mAdsContent != null)
                mAdsContent.clear();

			if (mHander.hasMessages(REFRESH_IMAGE_ONCE))
				mHander.removeMessages(REFRESH_IMAGE_ONCE);
			if (mHander.hasMessages(REFRESH_IMAGE_RECYCLE))
				mHander.removeMessages(REFRESH_IMAGE_RECYCLE);
			recycleBitmap();
			isLoadError = false;
		}

		/**
		 * The displayed bitmap is usually also in mBitMaps; the isRecycled checks keep a bitmap
		 * from being recycled twice.
		 */
		private void recycleBitmap() {
			try {
				Logger.i(TAG, "zbo recycleBitmap, in........");
				if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
					mBackGroundBitMap.recycle();
					mBackGroundBitMap = null;
				}
				if (mBitMaps != null) {
					Iterator<Integer> iterator = mBitMaps.keySet().iterator();
					while (iterator.hasNext()) {
						Integer key = iterator.next();
						Bitmap bmp = mBitMaps.get(key);
						if (bmp != null && !bmp.isRecycled()) {
							bmp.recycle();
						}
					}
					mBitMaps.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Resets like destory but keeps the bitmaps, then rebinds and runs initUi so the new
		 * data's ad id is read and requested.
		 */
		public void onBlockDataChanged() {
			super.onBlockDataChanged();
			mAdId = "";
			mDefaultAdPicUrl = "";
			isLoadError = false;
			index_next = 0;
			loopCount = 0;
			loopToLoad = 0;
			mAdSize = 0;
            if (mAdsContent != null)
                mAdsContent.clear();
			if (mHander.hasMessages(REFRESH_IMAGE_ONCE))
				mHander.removeMessages(REFRESH_IMAGE_ONCE);
			if (mHander.hasMessages(REFRESH_IMAGE_RECYCLE))
				mHander.removeMessages(REFRESH_IMAGE_RECYCLE);

			onBind();
			initUi();
		}

		/**
		 * Returns before reading the resource when isLoadBitmap is false; mAdId then stays empty
		 * and LoadAdRunnable skips the request.
		 */
		protected void initUi() {
			if(!isLoadBitmap){
          		   return;
            }
			super.initUi();
			if (bean == null || bean.getResourceBean().size() <= 0) {
				return;
			}
			mAdId = bean.getResourceBean().get(0).getActionBean().getAction();
			bean.getResourceBean().get(0).getAction(getContext());
			mDefaultAdPicUrl = bean.getResourceBean().get(0).getUrl();
			if(!TextUtils.isEmpty(mDefaultAdPicUrl)) {
				// Loaded with no listener, so this only warms the loader cache; the fallback is
				// drawn only when loadCompleted fails and requests it again with this view as
				// listener.
				ImageLoader.getInstance().loadImage(mDefaultAdPicUrl, DisplayViewUtil.getDownloadOption(), null);
			}
			Logger.i(TAG, "will load ad, id is :"+mAdId);
			loadAdWithDelay(100);

		}

		@Override
		public void onNetworkStateChanged(boolean state) {
			super.onNetworkStateChanged(state);
			// A network change triggers a retry only after a failed load, not after every
			// reconnect.
			if(state&&isLoadError){
				loadAD();
			}
		}

		@Override
		public void onClick(View view) {
			super.onClick(view);
			try {
				mAdMaterialManager = getADManager();
				if (mAdMaterialManager != null && mSources!=null && mSources.size()>0) {
					CommonUtil.showLog(TAG,"zbo log2 current_index = " + index_current);
					mAdMaterialManager.performClick(getContext(), mSources.get(index_current));
				}
				if(isUsedDefaultpic){
					if (bean != null && bean.getResourceBean().size() > 0) {
						BlockResourceAction ba = ResourceBeanUtil.getDefaultAction(getContext(), bean.getResourceBean().get(0));
						if (ba != null) {
							String tabName = "launcher_";
							try {
								tabName = "launcher_" + bean.getPageBean().getMainKeyTabName();
							} catch (Exception e) {
								e.printStackTrace();
							}
							ba.onClick(tabName);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if(mDefaultNinePosterDrawable!=null) {
				mDefaultNinePosterDrawable.setBounds(getChildRect());
				mDefaultNinePosterDrawable.draw(canvas);
			}
			if (this.mBackGroundBitMap != null) {
				Logger.i(TAG, "zbo onDraw, mBackGroundBitMap != null, mBackGroundBitMap.isRecycled() = " + this.mBackGroundBitMap.isRecycled());
			}
			if (this.mBackGroundBitMap != null && !this.mBackGroundBitMap.isRecycled()) {
					drawBackGroundBitmap(canvas, this.mBackGroundBitMap, getChildRect());
			}
			drawfocus(canvas);
		}
		@Override
		protected boolean isSingleImmersionItemView(BlockView blockView) {
			return false;
		}

	//////////////////////////////////////////////////////////////////
	//activity lifecycle
	//////////////////////////////////////////////////////////////////
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Only the activity that owns this view triggers a reload.
		if(mMainActivity!=activity){
			return;
		}
		Logger.i(TAG,"onActivityResumed will load ad");
		loadAD();
	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	@Override
	public void onPageVisiableChanged(boolean isVisiable) {

	}

	/**
	 * Becoming active starts the rotation unless the view has focus, and always requests the ad;
	 * becoming inactive stops the rotation.
	 */
	@Override
	public void onPageActiveChanged(boolean isActive) {
		Logger.i(TAG,"onPageActiveChanged:"+isActive);
			if (isActive) {
				if(!isFocused()) {
					startPlay();
				}
				Logger.i(TAG,"onPageActiveChanged will load ad");
				loadAD();
			} else {
				stopPlay();
			}
	}

	/**
	 * Rotation stops while focused, so index_current, which onClick reports, stays on the ad being
	 * shown.
	 */
	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if(gainFocus){
			stopPlay();
		}else{
			startPlay();
		}
	}

	/**
	 * Rotation runs only while the window has focus and this view does not.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if(hasWindowFocus && !isFocused()) {
			startPlay();
		}else{
			stopPlay();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.i(TAG, "onAttachedToWindow");
		try {
			// Registered here and removed in onDetachedFromWindow, so callbacks arrive only while
			// attached.
			ContextUtil.getApplication().registerActivityLifecycleCallbacks(this);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			ContextUtil.getApplication().unregisterActivityLifecycleCallbacks(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the view through a WeakReference; once the view has been collected, a late result is
	 * ignored.
	 */
	private static class AdJarListener extends AdMaterialManager.AdLoadListener {
		private WeakReference<ADJarBlockView> adJarBlockViewWRF;
		public  AdJarListener(ADJarBlockView instance){
			adJarBlockViewWRF = new WeakReference<>(instance);
		}
		@Override
		public void loadCompleted(String ad, int success, ArrayList<AdsInfo> infos) {
			ADJarBlockView instance = adJarBlockViewWRF.get();
			if(instance==null){
				return;
			}

			Logger.i("ADJarBlockView", "ADid=" + ad + ",result=," + success + "===,infosize=" + (infos != null ? infos.size() : "null"));
			Logger.i(TAG, "zbo loadCompleted, in........bean = "+instance.bean.getId());
			if (!instance.isLoadBitmap) {
				return;
			}
			// A result of 0 counts as success; anything else takes the fallback path below.
			if (success == 0) {
				instance.isLoadError = false;
				if (infos != null && infos.size() > 0) {
					// 设置图片轮播等
					if (SlideShowBlockView.isSameADsInfo(instance.mAdsContent, infos)) {
						Logger.i(TAG,"the adinfo is same will return bean = "+instance.bean.getId());
						return;
					}
					if (instance.mAdsContent != null)
						instance.mAdsContent.clear();
					Logger.i(TAG,"the adinfo updated,,,,,,,,,,,,,, bean = "+instance.bean.getId());

					instance.mAdsContent.clear();
					instance.mAdsContent.addAll(infos);
					instance.mAdSize=instance.mAdsContent.size();
					// Recycles the old images and empties the maps before the new ones load, so
					// until the first new bitmap arrives onDraw shows at most the poster drawable.
					instance.recycleBitmap();
					instance.mSources.clear();
					instance.mIntervals.clear();
					instance.mBitMaps.clear();
					instance.index_next=0;
					instance.loopCount=0;
					for (int i=0; i < instance.mAdSize; i++) {
						AdsInfo mAdsInfo = instance.mAdsContent.get(i);
						String adspicUrl;
						// Only type "I" ads are loaded; other positions stay in mAdSize but never
						// get a bitmap, source or interval.
						if (mAdsInfo != null && mAdsInfo.mAdType.equals("I") && mAdsInfo.mAdFileOutputPath.length() >= 0) {
							instance.loopToLoad=mAdsInfo.extInt1;
							adspicUrl = mAdsInfo.mAdFileOutputPath;
							if (!TextUtils.isEmpty(adspicUrl)) {
								NonViewAware mAware = ImageLoaderUtil.ImageLoaderLoadImage("file://"+adspicUrl, new ImageSize((int) (instance.getChildWidth() / 1.0f), (int) (instance.getChildHeight() / 1.0f)), DisplayViewUtil.getNullDisplayOption(), instance);
								instance.mImageLoaderTaskAware.put(mAware.getId(), mAware);
								instance.mSources.put(i,mAdsInfo);
								// Converts seconds to milliseconds, e.g. 5 gives 5000; 0 or a
								// negative value gives 1000.
								long times=mAdsInfo.mAdShowInterval < 1?1000:mAdsInfo.mAdShowInterval * 1000;
								instance.mIntervals.put(i,times);
							}
						}
					}
				}
			} else {
				instance.isLoadError = true;
				// The fallback is requested only when no ad bitmap is drawn, so a failed reload
				// leaves the current rotation image on screen.
				if (instance.mBackGroundBitMap == null) {//广告加载错误情况下，显示默认icon
					if (!TextUtils.isEmpty(instance.mDefaultAdPicUrl)) {
						NonViewAware mAware = ImageLoaderUtil.ImageLoaderLoadImage(instance.mDefaultAdPicUrl, new ImageSize((int) (instance.getChildWidth() / 1.0f), (int) (instance.getChildHeight() / 1.0f)), DisplayViewUtil.getNullDisplayOption(), instance);
						instance.mImageLoaderTaskAware.put(mAware.getId(), mAware);
					}
				}
			}
		}
	}
	@Override
	public void onLoadingStarted(String url, View view) {
		Logger.i(TAG, "the adinfo is onLoadingStarted");
	}

	@Override
	public void onLoadingFailed(String url, View view, FailReason failReason) {
		Logger.i(TAG, "the adinfo is onLoadingFailed, failReason = "+failReason.getType());
		CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(url,failReason.toString());
	}

	@Override
	public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
		Logger.i(TAG,"onLoadingComplete url: "+url);
		if(loadedImage==null||loadedImage.isRecycled()){
			return;
		}
		// A result that arrives after loading was switched off is recycled and not stored.
		if(!isLoadBitmap){
			if(loadedImage!=null&&!loadedImage.isRecycled()) {
				loadedImage.recycle();
			}
			return;
		}
		// The fallback replaces the drawn bitmap and removes the poster drawable; isUsedDefaultpic
		// makes onClick also run the default action.
		if(mDefaultAdPicUrl.equalsIgnoreCase(url)){
			if(mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
				mBackGroundBitMap = null;
			}
			mBackGroundBitMap = loadedImage;
			mDefaultNinePosterDrawable = null;
			isUsedDefaultpic=true;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			});
		}else{
			mDefaultNinePosterDrawable = null;
			if (mSources != null) {
				// Every position whose file path matches gets the bitmap, so a file shared by two
				// ads fills both.
				for (Integer key : mSources.keySet()) {
					String path = "file://" + mSources.get(key).mAdFileOutputPath;
					if (path.equalsIgnoreCase(url)) {
						mBitMaps.put(key, loadedImage);
						Logger.i(TAG, "//////////////// mBitMaps.put(key, loadedImage), key = " + key);
						// The first bitmap of a new set starts the loop at once at its own
						// position. E.g. with ads 0 and 1, if 1 arrives first, index_next is 1, it
						// shows now and index_next then wraps to 0.
						if (mBitMaps.size() == 1) {
							index_next = key;
							if (mHander.hasMessages(REFRESH_IMAGE_RECYCLE))
								mHander.removeMessages(REFRESH_IMAGE_RECYCLE);
							mHander.sendEmptyMessage(REFRESH_IMAGE_RECYCLE);
							Logger.i(TAG, "send message recycle on mBitMaps.size() 0->1");
						}
					}
				}
			}
		}

	}

	@Override
	public void onLoadingCancelled(String url, View view) {
		Logger.i(TAG, "the adinfo is onLoadingCancelled");
	}
	/**
	 * Runs on the thread pool; it requests only after initUi has set a non-empty ad id.
	 */
	private class LoadAdRunnable extends NamedRunnable{

		public LoadAdRunnable(String name, Object... args) {
			super(name, args);
		}

		@Override
		protected void execute() {
			try {
				Log.v("ADJarBlockView","mAdMaterialManager:"+mAdMaterialManager);
				mAdMaterialManager = getADManager();
				if (mAdMaterialManager != null&&mAdId.length()>0) {
					Logger.i(TAG, "will load ad, id is :"+mAdId+", bean = "+bean.getId());
					mAdMaterialManager.loadAd(mAdId, mAdLoadListener);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * One listener, created with the view, is passed to every loadAd call.
	 */
	AdMaterialManager.AdLoadListener mAdLoadListener = new AdJarListener(this);
	}
