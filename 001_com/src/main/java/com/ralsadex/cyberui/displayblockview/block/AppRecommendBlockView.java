/*
 * Picks one app recommendation from the block's resource list, loads its poster image and draws it
 * as the block background, with an optional text title view underneath. onBind and
 * onBlockDataChanged choose the resource and title, and initUi starts the image load with this
 * view as the listener. The loader callbacks keep a set of in-flight URLs and store the finished
 * bitmap, then post a redraw. getRecommendResource is called again at each of these steps, so the
 * chosen resource can change as apps are installed. onDraw paints the bitmap or a local drawable,
 * leaving a 66 px strip free for the title in the bottom-title display type.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.BlockConfig;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.view.FocusView_Text;
import com.ralsadex.cyberui.displayblockview.view.TVWindowViewSpecial;
import com.ralsadex.cyberui.middleware.AppUtils;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.HashSet;
import java.util.List;

/**
 * Recommend application
 */
public class AppRecommendBlockView extends BlockView implements  ImageLoadingListener{
	private String TAG = "AppRecommendBlockView";
	private BlockResourceBean sourcebean;
	private String title = null;
	Paint textPaint = new Paint();
	Paint bgpaint = new Paint();

	private FocusView_Text mFocusView = null;
	/**
	 * URLs whose load has started but not yet completed, failed or been cancelled;
	 * onNetworkStateChanged checks it so it does not start a second load of the same URL.
	 */
	private HashSet<String> mLoadingBitmapList = new HashSet<String>();
	/**
	 * The resource last chosen by getRecommendResource, or null when the list is empty;
	 * getCurrentResouce returns it.
	 */
	private BlockResourceBean mCurrSourcebean;
	int taskid = -1;

	private final String BOTTOM_TITLE_TEXTCOLOR_NORMAL = "#a6a9bd";
	private final String BOTTOM_TITLE_TEXTCOLOR_SELECTED = "#ffffff";

	/**
	 * Pixel height kept for the title in DISPLAY_TYPE_BACKGROUD_TITLE_BOTTOM; it is taken off the
	 * image rect in getPathRect and added to the speech corner y offset.
	 */
	private static final int TITLE_TO_BOTTOM_POSY = 66;

	/**
	 * Kept for the AppUtils.isInstall checks in getRecommendResource.
	 */
	private Context mContext_appRecommend;

	public AppRecommendBlockView(Context context, BlockBean bean) {
		super(context);
		mContext_appRecommend = context;
		setBlockBean(bean);
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void destory() {
		super.destory();

		if (mBackGroundBitMap != null) {
			mBackGroundBitMap.recycle();
			mBackGroundBitMap = null;
		}
		title = null;

		mLoadingBitmapList.clear();
	}

	@Override
	public void onBlockDataChanged() {
		super.onBlockDataChanged();
		if (bean != null) {
			if (bean.getResourceBean().size() >0){
			    sourcebean = getRecommendResource();
			}
			
			if (sourcebean == null) {
				return;
			}

			title = sourcebean.getMainTitle();

			// A title starting with "#" is used as an I18nManager key; if the lookup is empty, the
			// default title is used, or "" when there is none.
			if (!TextUtils.isEmpty(title) && title.startsWith("#")) {
				I18nManager i18NUtils = I18nManager.getInstance();
				String temp = i18NUtils.getString(title);
				if (!TextUtils.isEmpty(temp)) {
					title = temp;
				} else {
					if (!TextUtils.isEmpty(sourcebean.getDefaultTitle())) {
						title = sourcebean.getDefaultTitle();
					} else {
						title = "";
					}
				}

				// Covers a lookup result that itself starts with "#", which would otherwise be
				// shown as raw text.
				if (title.startsWith("#")) {
					if (!TextUtils.isEmpty(sourcebean.getDefaultTitle())) {
						title = sourcebean.getDefaultTitle();
					} else {
						title = "";
					}
				}
			}

			// A non-empty title updates the existing text view or creates one; an empty title
			// removes it.
			if (!TextUtils.isEmpty(title)) {
				if (mFocusView != null) {
					mFocusView.setText(title);
				} else if (mFocusView == null) {
					mFocusView = new FocusView_Text(getContext(), sourcebean,this,false,1,false,30);
				}
			} else {
				removeFocusView();
			}
		}

		// Runs even when bean is null.
		setCornerInVisiable();
		initUi();
	}

	/**
	 * mFocusView is only cleared when it is actually a child; otherwise the reference is kept.
	 */
	private void removeFocusView() {
		if (mFocusView != null) {
			int index = indexOfChild(mFocusView);
			if (index != -1) {
				this.removeView(mFocusView);
				mFocusView = null;
			}
		}
	}

	@Override
	protected void adjustSpeechCornerOffset(int x, int y) {
		// In the bottom-title type, the corner moves down by the title strip height, for example y
		// 10 becomes 76.
		if(bean != null && BlockConfig.DISPLAY_TYPE_BACKGROUD_TITLE_BOTTOM == bean.getDisplayType()) {
			super.adjustSpeechCornerOffset(x, y + TITLE_TO_BOTTOM_POSY );
		} else {
			super.adjustSpeechCornerOffset(x, y);
		}
	}

	@Override
	protected boolean isSingleImmersionItemView(BlockView view) {
		return false;
	}

	@Override
	public void onBind() {
		super.onBind();
		if (bean.getResourceBean().size() >0){
		    sourcebean = getRecommendResource();
		}
		if(sourcebean == null){
			return;
		}
		title = sourcebean.getMainTitle();

		Log.v(TAG, "initUI title:" + title + ",,bean.getDisplayType():"
				+ bean.getDisplayType() + ",,,mFocusView:" + mFocusView);
		if (mFocusView == null && !TextUtils.isEmpty(title)) {
			mFocusView = new FocusView_Text(getContext(), sourcebean,this,false,1,false,30);
		}
	}

	@Override
	public void onUnBind() {
		super.onUnBind();
	}

	@Override
	public void initUi() {

		// With isLoadBitmap false, no image is loaded and the base initUi is not run either.
		if (!isLoadBitmap) {
			return;
		}

		super.initUi();

		if (bean.getResourceBean().size() >0){
		    sourcebean = getRecommendResource();
		
			if (sourcebean == null) {
				return;
			}
			setCornerText(sourcebean);
			if (!TextUtils.isEmpty(sourcebean.getType())
					&& "drawableId".endsWith(sourcebean.getType())) {
				// from local resource
				mBackGroundBitMap = null;
				mDefaultNinePosterDrawable = ResourceManager.getInstance()
						.getDrawable(sourcebean.getDrawableResId());
			} else {
				// The requested decode size is the child area at full scale.
				ImageSize imageSize = new ImageSize(
						(int) (getChildWidth() / 1.0F),
						(int) (getChildHeight() / 1.0F));
				NonViewAware task = ImageLoaderUtil.ImageLoaderLoadImage(
						sourcebean.getUrl(), imageSize,
						DisplayViewUtil.getNullDisplayOption(), this);
				mImageLoaderTaskAware.put(task.getId(), task);
				LoadCornerBackground(sourcebean, this);
			}
		}
	}

	public BlockResourceBean getCurrentResouce() {
		return mCurrSourcebean;
	}

	/**
	 * Get the recommended application information
	 */
	private BlockResourceBean getRecommendResource() {

		List<BlockResourceBean> listBlockResourceBean = bean.getResourceBean();
		if (listBlockResourceBean != null && listBlockResourceBean.size() > 0) {

			if (listBlockResourceBean.size() == 1) {
				mCurrSourcebean = listBlockResourceBean.get(0);
				return listBlockResourceBean.get(0);
			}

			for (int i = 0; i < listBlockResourceBean.size(); i++) {
				BlockResourceBean blockResourceBean = listBlockResourceBean
						.get(i);

				if (blockResourceBean != null
						&& blockResourceBean.getActionBean() != null) {
					String packageName = blockResourceBean.getActionBean()
							.getPackagename();
					if (!TextUtils.isEmpty(packageName)) {

					    if(!AppUtils.isInstall(mContext_appRecommend,packageName)){
					        //not installed
							Log.i(TAG, "wei an zhuang---package==" + packageName);
							mCurrSourcebean = blockResourceBean;
							return blockResourceBean;
					    }else{
					        //already installed
							Log.i(TAG, "yi an zhuang---package==" + packageName);
					    }
					} else if (blockResourceBean.getDefaultActionBean() != null) {
                        String defPackageName = blockResourceBean.getDefaultActionBean().getPackagename();
                        if (!AppUtils.isInstall(mContext_appRecommend, defPackageName)) {
                            //default did not install then turn it to display
                            Log.i(TAG, "wei an zhuang---defpackage==" + defPackageName);
                            mCurrSourcebean = blockResourceBean;
                            return blockResourceBean;
                        }
					}
				}
			}

			mCurrSourcebean = listBlockResourceBean.get(0);
			return listBlockResourceBean.get(0);

		} else {
			mCurrSourcebean = null;
			return null;
		}
	}

	@Override
	public void onNetworkStateChanged(boolean isOnline) {
		super.onNetworkStateChanged(isOnline);
		if (isOnline) {
			if (mBackGroundBitMap == null) {
				List<BlockResourceBean> listBlockResourceBean = bean
						.getResourceBean();
				if (listBlockResourceBean != null
						&& listBlockResourceBean.size() > 0) {
					BlockResourceBean blockResourceBean = getRecommendResource();
					if (!mLoadingBitmapList.contains(blockResourceBean.getUrl())) {
						ImageSize imageSize = new ImageSize(
								(int) (getChildWidth() / 1.0F),
								(int) (getChildHeight() / 1.0F));
						NonViewAware task = ImageLoaderUtil
								.ImageLoaderLoadImage(blockResourceBean.getUrl(),
										imageSize,
										DisplayViewUtil.getNullDisplayOption(),
										this);
						mImageLoaderTaskAware.put(task.getId(), task);
					}
				}
			}
			BlockResourceBean blockResourceBean = getRecommendResource();
			if (blockResourceBean != null) {
				LoadCornerBackground(blockResourceBean,
						this);
			}
		}
	}

	/**
	 * Example: a child rect with top 0 and height 300 in the bottom-title type ends at bottom 234,
	 * leaving 66 px for the title.
	 */
	private Rect getPathRect(){
		Rect ret = getChildRect();
		if(bean != null && bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_BACKGROUD_TITLE_BOTTOM){
			ret.bottom=ret.top+(ret.height()-TITLE_TO_BOTTOM_POSY);
		}
		return ret;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect rect = getPathRect();
		// Inside TVWindowViewSpecial the image fills the whole view instead.
		if(this.getParent() instanceof TVWindowViewSpecial){
			rect = new Rect(0,0,getWidth(),getHeight());
		}

		if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
			drawBackGroundBitmap(canvas, mBackGroundBitMap, rect);
		} else if (mDefaultNinePosterDrawable != null) {
			mDefaultNinePosterDrawable.setBounds(rect);
			mDefaultNinePosterDrawable.draw(canvas);
		}

		if(bean != null && BlockConfig.DISPLAY_TYPE_BACKGROUD_TITLE_BOTTOM == bean.getDisplayType()){
			// h is the view height less the gap between the child bottom and the image bottom.
			// Example: height 300, child bottom 300 and rect bottom 234 give h = 234, so the focus
			// frame leaves out the title strip.
			int h = getHeight() - (getChildRect().bottom - rect.bottom);
			drawfocus(canvas,new Rect(0,0,getWidth(),h));
		}else {

			drawfocus(canvas);
		}


	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		if (mFocusView != null) {
			mFocusView.onFocusHasChaned(gainFocus);
		}

		// The bottom title switches between the selected white color and the normal grey color,
		// following focus.
		if(bean != null && BlockConfig.DISPLAY_TYPE_BACKGROUD_TITLE_BOTTOM == bean.getDisplayType()) {
			if (mFocusView != null) {
				if (gainFocus) {
					mFocusView.setTextColor(Color.parseColor(BOTTOM_TITLE_TEXTCOLOR_SELECTED));
				} else {
					mFocusView.setTextColor(Color.parseColor(BOTTOM_TITLE_TEXTCOLOR_NORMAL));
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Applies the same color switch when window focus changes.
		if(bean != null && BlockConfig.DISPLAY_TYPE_BACKGROUD_TITLE_BOTTOM == bean.getDisplayType()) {
			if (mFocusView != null) {
				if (hasWindowFocus) {
					mFocusView.setTextColor(Color.parseColor(BOTTOM_TITLE_TEXTCOLOR_SELECTED));
				} else {
					mFocusView.setTextColor(Color.parseColor(BOTTOM_TITLE_TEXTCOLOR_NORMAL));
				}
			}
		}
	}
	@Override
	public void onLoadingStarted(String url, View view) {
		mLoadingBitmapList.add(url);

	}

	@Override
	public void onLoadingFailed(String url, View view, FailReason failReason) {
		mLoadingBitmapList.remove(url);

		// Sends the failed URL and reason to the BI report API.
		CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(url, failReason.toString());
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		CommonUtil.showLog(TAG, "onLoadingComplete url =" + imageUri);
		mLoadingBitmapList.remove(imageUri);

		// A null or recycled result is ignored; the URL has already been removed from the loading
		// set above.
		if (loadedImage == null || loadedImage.isRecycled()) {
			return;
		}

		// When bitmaps are not wanted, the delivered bitmap is recycled at once rather than kept.
		if (!isLoadBitmap) {
			if (loadedImage != null && !loadedImage.isRecycled()) {
				loadedImage.recycle();
			}
			return;
		} else {
			if (!TextUtils.isEmpty(imageUri)) {
				BlockResourceBean blockResourceBean = getRecommendResource();
				
				// A URL equal to the chosen resource's URL becomes the background, and the old
				// bitmap is recycled first. Any other URL is handed over as a corner background
				// image.
				if (imageUri.equalsIgnoreCase(blockResourceBean.getUrl())) {
					if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
						mBackGroundBitMap.recycle();
					}

					mBackGroundBitMap = loadedImage;
					mDefaultNinePosterDrawable = null;
				}else{
				    updateCornerBackground(blockResourceBean, imageUri, loadedImage);
				}

                // The redraw is posted through mHandler for both the background case and the
                // corner case, so onDraw picks up the new image.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppRecommendBlockView.this.invalidate();
                    }
                });
			}
		}

	}

	@Override
	public void onLoadingCancelled(String url, View view) {
		// Dropping the URL lets onNetworkStateChanged request it again.
		mLoadingBitmapList.remove(url);
	}
}
