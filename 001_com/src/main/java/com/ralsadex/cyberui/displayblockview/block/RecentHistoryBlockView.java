/*
 * Renders one tile of a recent-history row, which is either a history/favorite entry (video name
 * and poster) or a plain template resource (main title, corners and image). When the template
 * title is empty, the tile becomes a "more" tile with its title hidden. onBind only sets the
 * bottom title text, while initUi, which runs only when isLoadBitmap is set, also requests images
 * with this view as the listener. onLoadingComplete sends corner images to the corner code and the
 * poster to mBackGroundBitMap through mHandler, and onDraw then paints it above a reserved title
 * band. Focus changes show or hide the title, and clicks on history entries start playback history
 * while other clicks go to clickDeal.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.apputil.core.data.action.HisFavClickAction;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.utils.BottomTextViewBlockViewUtil;
import com.ralsadex.cyberui.displayblockview.utils.CopyBeanUtils;
import com.ralsadex.cyberui.displayblockview.view.FocusView_Text;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class RecentHistoryBlockView extends BlockView implements ImageLoadingListener, Application.ActivityLifecycleCallbacks {

	private static final String TAG = RecentHistoryBlockView.class.getSimpleName();
	private Bitmap mCornerBitMap = null;
	/**
	 * Poster URL of a history entry. It stays null for template resources, so
	 * onNetworkStateChanged only ever retries history posters.
	 */
	private String mBackUrl = null;
	/**
	 * Text for the bottom title, also returned by description(); onBlockDataChanged clears it
	 * before rebuilding.
	 */
	private String title = null;
	private HashSet<String> mLoadingBitmapList = new HashSet<String>();
	/**
	 * Created once, the first time a non-empty title appears, and reused after that through
	 * refreshText/setText.
	 */
	private FocusView_Text mFocusView = null;
	private HisFavClickAction hisFavClick = null;
	private Context mContext;
	/**
	 * First resource of the block; an empty resource list leaves the value from an earlier bind in
	 * place.
	 */
	private BlockResourceBean sourcebean;
	/**
	 * True when a template resource has an empty main title: the tile then uses the history_more
	 * string and keeps its title view hidden.
	 */
	private boolean isMoreBlockPosition;
	/**
	 * Height in pixels of the title band under the poster; getPathRect removes it from the poster
	 * area and adjustSpeechCornerOffset adds it to the corner's y offset.
	 */
	private final static int TITLE_TO_BOTTOM_POSY = 67;

	public RecentHistoryBlockView(Context context, BlockBean block) {
		super(context);
		setBlockBean(block);
		mContext = context;
	}

	@Override
	public void onBind() {
		super.onBind();
		isMoreBlockPosition = false;
		List<BlockResourceBean> resourceBean = bean.getResourceBean();
		if (resourceBean.size() > 0) {
			sourcebean = resourceBean.get(0);
		}
		if (sourcebean == null) {
			return;
		}
		HistoryFavoriteBean item = (HistoryFavoriteBean) sourcebean.getVideoMyHistoryOrFav();

		if (item != null) {
			Logger.i(TAG, "onBind: is history resource:" + item.getVideoName());
			setCornerInVisiable();
			// 用在底部文字的展示
			title = item.getVideoName();
			// A view is created only for a non-empty title; an existing view is refreshed instead,
			// with a null name shown as "".
			if (null == mFocusView && !TextUtils.isEmpty(title)) {
				mFocusView = new FocusView_Text(getContext(), title, this, false, 4, false, 35);
				if (bean != null) {
					BottomTextViewBlockViewUtil.adjustTextViewParams(mFocusView, bean.getDisplayType());
				}
			} else if (null != mFocusView) {
				if (title == null) {
					title = "";
				}
				mFocusView.refreshText(title);
			}
			hisFavClick = new HisFavClickAction(mContext);
		} else {
			// 用在底部文字的展示
			title = this.sourcebean.getMainTitle();
			Logger.i(TAG, "onBind: is origin resource:" + title);
			setCornerText(sourcebean);
			// An empty main title marks this as the "more" tile and replaces the title with the
			// history_more string.
			if (TextUtils.isEmpty(title)) {
				title = mContext.getResources().getString(R.string.history_more);
				isMoreBlockPosition = true;
			}
			if (null == mFocusView && !TextUtils.isEmpty(title)) {
				mFocusView = new FocusView_Text(getContext(), title, this, false, 4, false, 35);
				if (bean != null) {
					BottomTextViewBlockViewUtil.adjustTextViewParams(mFocusView, bean.getDisplayType());
				}
			} else if (null != mFocusView) {
				if (title == null) {
					title = "";
				}
				mFocusView.refreshText(title);
			}
			if (isMoreBlockPosition) {
				// mFocusView cannot be null here, because the title was just set to a non-empty
				// string, which creates the view if it did not exist.
				mFocusView.setVisibility(View.GONE);
			}
		}

		// When titles appear only on focus, an unfocused tile starts with its title hidden.
		if (mFocusView != null && canShowOnFocusChangeForTitle() && !isFocused()) {
			mFocusView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void adjustSpeechCornerOffset(int xDelta, int yDelta) {
		// Moves the speech corner down past the title band, for example yDelta 10 becomes 77.
		super.adjustSpeechCornerOffset(xDelta, yDelta+TITLE_TO_BOTTOM_POSY);
	}

	@Override
	public void onUnBind() {
		super.onUnBind();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect pathRect = getPathRect();
		// Uses the loaded poster while it is still usable and otherwise the default nine-patch
		// placeholder.
		if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
			drawBackGroundBitmap(canvas, mBackGroundBitMap, pathRect);
		} else if (null != mDefaultNinePosterDrawable) {
			mDefaultNinePosterDrawable.setBounds(pathRect);
			mDefaultNinePosterDrawable.draw(canvas);
		}
		drawCornerBitmap(mCornerBitMap, canvas, getChildRect());

		if (bean != null) {
			// The focus frame stops at the poster plus the gap below the child rect. Example:
			// height 300, child bottom 290, poster bottom 229 gives 300 - 61 = 239.
			int focusHeight = getHeight() - (getChildRect().bottom - pathRect.bottom);
			drawfocus(canvas, new Rect(0, 0, getWidth(), focusHeight));
		}
	}

	private Rect getPathRect() {
		// Poster area is the child rect minus the title band, plus 6. Example: top 10 and height
		// 280 give bottom 10 + 213 + 6 = 229.
		Rect pathRect = getChildRect();
		// 针对标题在块的底部
		if (bean != null) {
			int adjuastH = pathRect.height() - TITLE_TO_BOTTOM_POSY;
			pathRect.bottom = pathRect.top + adjuastH + 6;
		}
		return pathRect;
	}

	@Override
	public void onBlockDataChanged() {
		super.onBlockDataChanged();
		Log.d(TAG, "onBlockDataChanged isLoadBitmap:" + isLoadBitmap);
		// Without bitmap loading nothing is rebuilt, so title and corners keep their current
		// values.
		if (!isLoadBitmap) {
			return;
		}
		title = null;
		mLoadingBitmapList.clear();
		// Corners are merged before addAllCornerView so the corner views are built from the
		// combined list, then hidden until initUi decides what to show.
		recoverCornData();// 与现有的数据进行合并
		addAllCornerView();
		setCornerInVisiable();
		initUi();
	}

    /**
     * Only for a template resource (no history item) with a second resource: the second resource's
     * corners are appended to the first one's list.
     */
    private void recoverCornData() {
        List<BlockResourceBean> resource = bean.getResourceBean();
        if (resource == null || resource.size() == 0) {
            return;
        }
        BlockResourceBean resBean = resource.get(0);
		HistoryFavoriteBean item = (HistoryFavoriteBean) resBean.getVideoMyHistoryOrFav();
        if (item == null && resource.size() > 1) {
			resBean.getCornerList().addAll(resource.get(1).getCornerList());
        }
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void initUi() {
		if (!isLoadBitmap) {
			return;
		}
		super.initUi();
		isMoreBlockPosition = false;
		List<BlockResourceBean> resourceBean = bean.getResourceBean();
		if (resourceBean.size() > 0) {
			sourcebean = resourceBean.get(0);
		}
		if (sourcebean == null) {
			Logger.e(TAG, "initUi: sourceBean is null");
			return;
		}

		HistoryFavoriteBean item = null;
		if (sourcebean.getVideoMyHistoryOrFav() instanceof HistoryFavoriteBean) {
			item = (HistoryFavoriteBean) sourcebean.getVideoMyHistoryOrFav();
		}

		// Scale 1.0, so the requested image size equals the child size.
		float scale = 1.0f;
		int w = (int) (getChildWidth() / scale);
		int h = (int) (getChildHeight() / scale);
		ImageSize mImageSize = new ImageSize(w, h);
		NonViewAware aware;
		if (item != null) {
			Logger.i(TAG, "initUi: history resource:" + item.getVideoName());
			setCornerInVisiable();
			// 设置背景图片
			String videoImgUrl = item.getVideoImgUrl();
			mBackUrl = videoImgUrl;

			// 用在底部文字的展示
			title = item.getVideoName();
			Log.d(TAG, "..." + "mBackUrl.." + videoImgUrl + "--title--" + title);
			if (!TextUtils.isEmpty(title)) {
				if (null != mFocusView) {
					mFocusView.refreshText(item.getVideoName());
				} else {
					mFocusView = new FocusView_Text(getContext(), title, this, false, 4, false, 35);
					if (bean != null) {
						BottomTextViewBlockViewUtil.adjustTextViewParams(mFocusView, bean.getDisplayType());
					}
				}
			} else {
				// An empty video name clears any existing title and never creates a view.
				if (null != mFocusView) {
					mFocusView.setText("");
				}
			}
			aware = ImageLoaderUtil.ImageLoaderLoadImage(videoImgUrl, mImageSize,
					DisplayViewUtil.getPosterDisplayOptionWithoutMd5Verify2(mContext), this);
			// The non-view target is kept in mImageLoaderTaskAware under its id while the load is
			// pending.
			mImageLoaderTaskAware.put(aware.getId(), aware);
		} else {
			mBackUrl = null;
			if (null != sourcebean) {
				title = sourcebean.getMainTitle();
				setCornerText(sourcebean);
			}
			Logger.i(TAG, "initUi: is orgin resource:" + title);
			if (TextUtils.isEmpty(title)) {
				title = mContext.getResources().getString(R.string.history_more);
				isMoreBlockPosition = true;
			}
			// A "more" tile never creates a title view; an existing one is refreshed and hidden.
			if (!isMoreBlockPosition) {
				if (null != mFocusView) {
					mFocusView.refreshText(title);
				} else {
					mFocusView = new FocusView_Text(getContext(), title, this, false, 4, false, 35);
					if (bean != null) {
						BottomTextViewBlockViewUtil.adjustTextViewParams(mFocusView, bean.getDisplayType());
					}
				}
			} else if (null != mFocusView) {
				mFocusView.refreshText(title);
				mFocusView.setVisibility(View.GONE);
			}
			if (sourcebean != null) {
				// 设置背景图片
				aware = ImageLoaderUtil.ImageLoaderLoadImage(sourcebean.getUrl(), mImageSize,
						DisplayViewUtil.getNullDisplayOption(), this);
				mImageLoaderTaskAware.put(aware.getId(), aware);

				// Corner images also report to this view; onLoadingComplete tells them apart from
				// the main image by URL.
				LoadCornerBackground(sourcebean, this);
			}
		}

		if (mFocusView != null && canShowOnFocusChangeForTitle() && !isFocused()) {
			mFocusView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (null != mFocusView) {
			mFocusView.onFocusHasChaned(gainFocus);
		}
		if (bean != null) {
			// The shared helper gets isMoreBlockPosition so it can treat the "more" tile
			// differently when focus changes.
			BottomTextViewBlockViewUtil.onFocusChanged(gainFocus, mFocusView, bean, isMoreBlockPosition);
		}
	}

	@Override
	public void destory() {
		super.destory();
		mBackUrl = null;
		Log.d(TAG, "..destory..." + "destory......");
		// After recycling, the field is nulled so onDraw falls back to the placeholder instead of
		// drawing a recycled bitmap.
		if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
			mBackGroundBitMap.recycle();
			mBackGroundBitMap = null;
		}
		mLoadingBitmapList.clear();
	}

	@Override
	public void onNetworkStateChanged(boolean isAvailable) {
		super.onNetworkStateChanged(isAvailable);
		if (isAvailable) {
			// Retries only a history poster that has not loaded yet; template images are not
			// requested again here.
			if (null == mBackGroundBitMap && !TextUtils.isEmpty(mBackUrl)) {
				float scale = 1.0f;
				int w = (int) (getChildWidth() / scale);
				int h = (int) (getChildHeight() / scale);
				ImageSize mImageSize = new ImageSize(w, h);
				NonViewAware aware = ImageLoaderUtil.ImageLoaderLoadImage(mBackUrl, mImageSize,
						DisplayViewUtil.getPosterDisplayOptionWithoutMd5Verify2(mContext), this);
				mImageLoaderTaskAware.put(aware.getId(), aware);
			}
		}
	}

	@Override
	public String getExposedinfo() {
		StringBuffer sb = new StringBuffer();
		if (bean != null) {
			String layout_xy = "";
			if (bean.getLayout_xy() != null && bean.getLayout_xy().length == 4) {
				layout_xy = "{" + bean.getLayout_xy()[0] + "," + bean.getLayout_xy()[1] + "," + bean.getLayout_xy()[2] + ","
						+ bean.getLayout_xy()[3] + "}";
			}

			List<BlockResourceBean> resourceBean = bean.getResourceBean();
			BlockResourceBean sourcebean = resourceBean.isEmpty() ? null : resourceBean.get(0);
			HistoryFavoriteBean item = sourcebean == null ? null : (HistoryFavoriteBean) sourcebean.getVideoMyHistoryOrFav();
			String videoId ="";
			if(item !=null){
				videoId = item.getVideoId();
			}
			sb.append(layout_xy);
			sb.append("_");
			sb.append("-1000");
			sb.append("_");
			sb.append(videoId);
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		Log.v(TAG, "onClick:" + title);
		// Needs at least one resource, because get(0) is called without a size check.
		List<BlockResourceBean> resourceBean = bean.getResourceBean();
		BlockResourceBean sourcebean =  resourceBean.get(0);
		HistoryFavoriteBean item = (HistoryFavoriteBean) sourcebean.getVideoMyHistoryOrFav();
		Log.i(TAG, "onClick: video entity is:" + item);
		if (item != null) {
			// Exceptions from building the parameters or starting playback are printed and
			// swallowed, so super.onClick still runs.
			try {
				String fromParam = "launcher_"+bean.getmTab().getName();
				String fromUUID = PlatformInfo.getInstance().uuid;
				String fromExtra = getFromParamsOfClick(item.getVideoName());
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("fromuuid", fromUUID);
				map.put("fromparams", fromExtra);
				if (hisFavClick == null) {
					hisFavClick = new HisFavClickAction(mContext);
				}
				hisFavClick.showVideoPlayHis(CopyBeanUtils.copyRecentBean(item, 101),
						fromParam, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			clickDeal();
		}
		super.onClick(v);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		Log.d(TAG, "..onLoadingCancelled.." + "");
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
		// Null or recycled bitmaps are ignored and leave the current background unchanged.
		if (null == loadedImage || loadedImage.isRecycled()) {
			return;
		}
		// For a template resource, any URL other than its main URL (compared ignoring case) is a
		// corner image. Everything else is treated as the background.
		if (null != sourcebean && null == sourcebean.getVideoMyHistoryOrFav() && !imageUri.equalsIgnoreCase(sourcebean.getUrl())) {
			Log.d(TAG, "onLoadingComplete..." + "title: " + title + ", corner: " + imageUri);
			updateCornerBackground(sourcebean, imageUri, loadedImage);
		} else {
			// The background is set and invalidated through mHandler rather than directly inside
			// the loader callback.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (loadedImage != null) {
						mBackGroundBitMap = loadedImage;
						invalidate();
					}
				}
			});
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		Log.d(TAG, "..onLoadingFailed.." + failReason.getType() + "..arg0.." + imageUri);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		Log.d(TAG, "..onLoadingStarted.." + imageUri + ",,arg0" + view);
	}

	@Override
	protected void controlTitleView(boolean isFocus) {
		super.controlTitleView(isFocus);

		// Titles are toggled only in the show-on-focus mode: visible when focused and gone
		// otherwise.
		if (!canShowOnFocusChangeForTitle()) {
			return;
		}
		if (isFocus) {
			if (null != mFocusView) {
				mFocusView.setVisibility(View.VISIBLE);
			}
		} else {
			if (null != mFocusView) {
				mFocusView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public String description() {
		// May be null after onBlockDataChanged if initUi returned early.
		return title;
	}

	@Override
	protected boolean isSingleImmersionItemView(BlockView blockView) {
		return false;
	}

	/**
	 * The lifecycle callbacks below do nothing.
	 */
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {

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

}
