/*
 * Renders a block that shows the user's avatar, nickname, a tip line and a button over a
 * background poster. onBind builds the vertical child layout, registers the view as a user-info
 * listener and asks for user details. userInfoChange then swaps the texts and avatar through
 * mHandler, and onUnBind removes the listener again. initUi and onNetworkStateChanged start
 * background image loads whose results arrive in the ImageLoadingListener methods; these track
 * in-flight URIs in mLoadingBitmapList and keep the first resource's bitmap for onDraw.
 * onFocusChanged mirrors focus into the button's selected state and the border that onDraw paints
 * last.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.util.ColorUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo;
import com.ralsadex.cyberui.status.statusbar.util.UserCenterInteractiveUtil;
import com.ralsadex.cyberui.status.statusbar.util.UserInfoChangedListener;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.util.AttrUtils;
import com.ralsadex.uicompat.util.TCLThemeUtils;

import java.util.HashSet;
import java.util.List;

/**
 * Acts as its own image-loading and user-info listener, so every load started here and every login
 * change reports back to this instance.
 */
public class UserCenterBlockView extends BlockView implements ImageLoadingListener, UserInfoChangedListener {
	private static final String TAG = "cyber.UserCenterBlockView";
	Paint textPaint = new Paint();
	Paint bgpaint = new Paint();
	private ImageView mPhotoImageView = null;
	private TCLTextView mUserNameTextView = null;
	private TCLTextView mTipTextView = null;
	private TCLTextView mBtnTextView;
	/**
	 * Created lazily on the first drawfocus call and then reused, so its border color is read only
	 * at that moment.
	 */
	private Paint mFocusPaint;

	public UserCenterBlockView(Context context) {
		super(context);
	}

	/**
	 * URIs whose load has started but not yet completed, failed or been cancelled;
	 * onNetworkStateChanged skips a URL still listed here so the same background isn't requested
	 * twice.
	 */
	private HashSet<String> mLoadingBitmapList = new HashSet<String>();

	public UserCenterBlockView(Context context, BlockBean bean) {
		super(context);
		mFocusDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.focus_rect_nopadding);
		setBlockBean(bean);
		// Turning clipping off here, and on the parent in onBind, lets children placed with
		// negative margins draw past the block's bounds.
		this.setClipChildren(false);
		this.setClipToPadding(false);
	}
	/**
	 * First resource entry of the bean, cached by initUi.
	 */
	private BlockResourceBean sourcebean;

	@Override
	public void onBind() {
		super.onBind();

		if (getParent() != null && getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).setClipChildren(false);
			((ViewGroup) getParent()).setClipToPadding(false);
		}
		setNeedBorder(false);
		int width = getBaseLayoutParams().childWidth();
		int height = getBaseLayoutParams().childHeight();
		Log.v("FocusView_Text:", "width:" + width + ",height:" + height);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

		LinearLayout linearLayout = new LinearLayout(getContext());

		// A negative top margin raises the whole column 14 px above the block's top edge.
		layoutParams.topMargin = -14;
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mPhotoImageView = new ImageView(getContext());
		// The avatar is a square a third of the block height, e.g. 100x100 px for a block 300 px
		// tall.
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(height / 3,
				height / 3);

		mPhotoImageView.setImageDrawable(ResourceManager.getInstance().getDrawable(R.drawable.usercenter_blockview_head_bg));
		linearLayout.addView(mPhotoImageView, layoutParams1);
		mUserNameTextView = new TCLTextView(getContext());
		mUserNameTextView.setTextColor(ResourceManager.getInstance().getColor(R.color.white_99ffffff));
		mUserNameTextView.setIncludeFontPadding(false);
		// setElegantTextHeight only exists from API 21, hence the version check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			mUserNameTextView.setElegantTextHeight(true);
		}
		LinearLayout.LayoutParams textParma = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParma.topMargin = 17;
		// Text sizes and margins here are raw pixels and are not scaled by screen density.
		mUserNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,36);
		mUserNameTextView.setText(getResources().getString(R.string.usercenter_login_name));
		mUserNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		TCLTextView.setTextViewTypeface(mUserNameTextView, "NotoSansCJKsc-Regular");
		linearLayout.addView(mUserNameTextView, textParma);

		mTipTextView = new TCLTextView(getContext());
		LinearLayout.LayoutParams textParma1 = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParma1.topMargin = 8;
		mTipTextView.setTextColor(ResourceManager.getInstance().getColor(R.color.white_4Dffffff));
		mTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,28);
		mTipTextView.setText(getResources().getString(R.string.usercenter_login_tip));
		mTipTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		TCLTextView.setTextViewTypeface(mTipTextView, "NotoSansCJKsc-Regular");
		linearLayout.addView(mTipTextView, textParma1);

		mBtnTextView = new TCLTextView(getContext());
		LinearLayout.LayoutParams textParma2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 72);
		textParma2.topMargin = 39;
		textParma2.leftMargin = 70;
		textParma2.rightMargin = 70;
		ColorStateList colorStateList = AttrUtils.getColorStateList(getContext(), R.attr.element_tcl_text_btn_text_color_select, getContext().getResources().getColorStateList(R.color.user_center_textcolor));
		// Button text takes a state list, so its color follows the selected state set in
		// onFocusChanged.
		mBtnTextView.setTextColor(colorStateList);
		mBtnTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,36);
		mBtnTextView.setText(getResources().getString(R.string.usercenter_login_number));
		mBtnTextView.setGravity(Gravity.CENTER);

		// Both branches use a 36 px corner radius; only the selected-state fill differs, so under
		// theme type 50 a focused block tints its button.
		if (TCLThemeUtils.getThemeType(getContext()) != 50){
			//其他主题：选中态与默认态同色
			mBtnTextView.setBackground(getSelector(getDrawable(36, Color.parseColor("#14F0F0F2")),
					getDrawable(36, Color.parseColor("#14F0F0F2"))));
		}else{
			//主题类型 50：选中态使用焦点填充色
			mBtnTextView.setBackground(getSelector(getDrawable(36, Color.parseColor("#14F0F0F2")),
					getDrawable(36, ColorUtil.getCompatFillContentFocusColor())));
		}
		TCLTextView.setTextViewTypeface(mBtnTextView, "NotoSansCJKsc-Regular");
		linearLayout.addView(mBtnTextView, textParma2);

		// The child views exist before the listener is registered, because a callback posts
		// runnables that write to them.
		addView(linearLayout, layoutParams);
		//注册登录事件监听
		UserCenterInteractiveUtil.getIntance(getContext().getApplicationContext()).addUserInfoListener(this);
		//请求登录用户信息
		UserCenterInteractiveUtil.getIntance(getContext().getApplicationContext())
				.getUserDetailInfo();
	}

	/**
	 * 设置Selector。
	 */
	public static StateListDrawable getSelector(Drawable normalDrawable, Drawable selectedDrawable) {

		// StateListDrawable uses the first entry whose states match and the empty set matches
		// everything, so the selected entry must be added first or it would never show.
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_selected }, selectedDrawable);
		bg.addState(new int[] {}, normalDrawable);
		return bg;
	}

	/**
	 * 获得圆角Drawable，没有描边
	 */
	public GradientDrawable getDrawable(int CornerRadius, int Color) {

		// Fill only, with the corner radius in px; no stroke is set.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(CornerRadius);
		drawable.setColor(Color);
		return drawable;
	}

	@Override
	public void onUnBind() {
		super.onUnBind();
		//需要反注册
		UserCenterInteractiveUtil.getIntance(getContext().getApplicationContext()).removerUserInfoListener(this);
		ImageLoaderUtil.cancelDisplayTask(mPhotoImageView);
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// The focus flag drives whether drawfocus paints the border on the next draw.
		this.setFocusVisiableFlag(gainFocus);
		if (mBtnTextView != null) {
			mBtnTextView.setSelected(gainFocus);
		}
	}

	@Override
	protected void initUi() {
		// While bitmap loading is off nothing is loaded, and the superclass setup is skipped too.
		if(!isLoadBitmap)
			return;
		super.initUi();
		List<BlockResourceBean> list = bean.getResourceBean();
		// Only the first resource entry is used; an empty list leaves the background unchanged.
		if (list.size() > 0) {
			sourcebean = list.get(0);
			if(sourcebean == null)
				return;
			if (!TextUtils.isEmpty(sourcebean.getType()) && "drawableId"
					.endsWith(sourcebean.getType())) {
				// A resource-id entry clears any loaded bitmap so that onDraw falls back to the
				// drawable.
				mBackGroundBitMap = null;
				mDefaultNinePosterDrawable = ResourceManager.getInstance().getDrawable(sourcebean.getDrawableResId());
			} else {
				// Dividing by 1f and casting back leaves the size unchanged, e.g. a 400x300 child
				// decodes at 400x300.
				ImageSize targetSize = new ImageSize((int) (getChildWidth() / 1f), (int) (getChildHeight() / 1f));
				// The result arrives in onLoadingComplete; the returned aware object is stored by
				// id in the superclass map.
				NonViewAware imagAware = ImageLoaderUtil.ImageLoaderLoadImage(sourcebean
						.getUrl(), targetSize, DisplayViewUtil.getNoMd5NullDisplayOption(), this);
				mImageLoaderTaskAware.put(imagAware.getId(), imagAware);
				//for corner
				ImageLoaderUtil.ImageLoaderLoadImage(bean.getCornerImageUrlByRef(sourcebean.getCornerImageUrl()),
						DisplayViewUtil.getNoMd5NullDisplayOption(), this);
			}
		}
	}


	@Override
	public void onNetworkStateChanged(boolean currentNetworkStateOk) {
		super.onNetworkStateChanged(currentNetworkStateOk);
		// On reconnect the background is retried only if no bitmap is loaded and its URL isn't
		// already in flight, while user details are requested again in every case.
		if (currentNetworkStateOk) {
			if (mBackGroundBitMap == null) {
				List<BlockResourceBean> list = bean.getResourceBean();
				if (list != null && list.size() > 0) {
					BlockResourceBean resourceBean = list.get(0);
					if (resourceBean != null && !mLoadingBitmapList.contains(resourceBean.getUrl())) {
						ImageSize targetSize = new ImageSize((int) (getChildWidth() / 1f), (int) (getChildHeight() / 1f));
						NonViewAware imagAware = ImageLoaderUtil.ImageLoaderLoadImage(resourceBean
								.getUrl(), targetSize, DisplayViewUtil.getNoMd5NullDisplayOption(), this);
						mImageLoaderTaskAware.put(imagAware.getId(), imagAware);
					}
				}
			}
			UserCenterInteractiveUtil.getIntance(getContext().getApplicationContext()).getUserDetailInfo();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A live bitmap wins over the nine-patch fallback, and the focus border is painted last so
		// it sits on top of both.
		Rect plotRect = getChildRect();
		if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
			drawBackGroundBitmap(canvas, mBackGroundBitMap, plotRect);
		} else if (mDefaultNinePosterDrawable != null) {

			mDefaultNinePosterDrawable.setBounds(plotRect);
			mDefaultNinePosterDrawable.draw(canvas);
		}
		drawfocus(canvas);
	}

	@Override
	protected void drawfocus(Canvas canvas) {
		if (mFocusPaint == null) {
			float strokeWidth = 5f;
			mFocusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mFocusPaint.setStrokeWidth(strokeWidth);
			mFocusPaint.setStyle(Paint.Style.STROKE);
			mFocusPaint.setColor(ColorUtil.getCompatBorderColor());
		}
		// The border spans the full view bounds with a 5 px stroke and a 4 px corner radius; half
		// the stroke lies outside the 0..width by 0..height rectangle.
		if (mFocusPaint != null && mFocusVisiableFlag) {
			int width = getWidth();
			int height = getHeight();

			int radius = 4;

			float left = 0;
			float top = 0;
			float right = width;
			float bottom = height;

			RectF rectF = new RectF(left, top, right, bottom);
			canvas.drawRoundRect(rectF, radius, radius, mFocusPaint);
		}
	}

	@Override
	public void destory() {
		super.destory();
		// The background bitmap is recycled and nulled so onDraw no longer uses it, and the
		// in-flight set is emptied.
		if (mBackGroundBitMap != null) {
			mBackGroundBitMap.recycle();
			mBackGroundBitMap = null;
		}
		mLoadingBitmapList.clear();
	}

	public void onLoadingCancelled(String imageUri, View view) {
		// A cancelled URI leaves the in-flight set so a later reconnect can request it again.
		mLoadingBitmapList.remove(imageUri);
	}

	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		Log.v(TAG, "onLoadingComplete1 url:" + imageUri + ",,isLoadBitmap：" + isLoadBitmap + ",,,,loadedImage:" + loadedImage);
		// The URI leaves the in-flight set first, so a null or recycled result still allows a
		// later retry.
		mLoadingBitmapList.remove(imageUri);
		if (loadedImage == null || loadedImage.isRecycled())
			return;
		// With bitmap loading off, a delivered bitmap is recycled at once unless it belongs to the
		// avatar view, whose ImageView still displays it.
		if(!isLoadBitmap){
			if (view != mPhotoImageView && loadedImage != null && !loadedImage.isRecycled()) {
				loadedImage.recycle();
			}
			return;
		}
		if (!TextUtils.isEmpty(imageUri)) {

			List<BlockResourceBean> resList = bean.getResourceBean();
			// Only a bitmap whose URI matches the first resource URL, ignoring case, replaces the
			// background; the old bitmap is recycled first and the nine-patch fallback is dropped.
			if(resList != null && resList.size() > 0 && resList.get(0) != null
					&& imageUri.equalsIgnoreCase(resList.get(0).getUrl())){

				if (this.mBackGroundBitMap != null && !this.mBackGroundBitMap.isRecycled()) {
					this.mBackGroundBitMap.recycle();
				}
				this.mBackGroundBitMap = loadedImage;
				mDefaultNinePosterDrawable = null;
			}
			// Any non-empty URI, matching or not, posts a redraw through mHandler.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			});
		}
	}

	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		mLoadingBitmapList.remove(imageUri);
		Log.v(TAG, "onLoadingFailed imageUri:" + imageUri + "arg2:" + failReason.getType() + ",," + failReason.getType().name());
	}

	public void onLoadingStarted(String imageUri, View view) {
		// Marks the URI as in flight until one of the three ending callbacks removes it.
		mLoadingBitmapList.add(imageUri);
		Log.v(TAG, "onLoadingStarted imageUri:" + imageUri);

	}

	@Override
	public void userInfoChange(MemberUserInfo userInfo) {
		Log.v(TAG, "userInfo:" + userInfo);
		// A null userInfo is ignored and leaves the current texts in place.
		if (null != userInfo) {
			Log.v(TAG, userInfo.getHeadurl() + ",,:" + userInfo.getUser_nickname() + "..islogin:" + userInfo.getIsLogIn());
			if (userInfo.getIsLogIn()) {
				//已经登录  --》显示个人信息
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Without a head URL the avatar keeps its current image; otherwise it
						// loads with the circle display option and reports back through this
						// view's listener methods.
						String headUrl = userInfo.getHeadurl();
						if (headUrl != null) {
							Log.v(TAG, "start load photo");
							ImageLoaderUtil.ImageLoaderDisplayImage(headUrl, mPhotoImageView,
									DisplayViewUtil.getNoMd5CircleDisplayOption(), UserCenterBlockView.this);
						}
						if (mUserNameTextView != null) {
							mUserNameTextView.setText(userInfo.getUser_nickname());
						}
						if (mTipTextView != null) {
							mTipTextView.setText(getResources().getString(R.string.usercenter_login_tip));
						}
						if (mBtnTextView != null) {
							Log.v(TAG, "changed btn text " + getResources().getString(R.string.user_center));
							mBtnTextView.setText(getResources().getString(R.string.user_center));
						}
					}
				});
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						//未登录  --》显示默认图片
						if (mPhotoImageView != null) {
							// Cancelling first stops a slower in-flight avatar load from
							// overwriting the default image after logout.
							ImageLoader.getInstance().cancelDisplayTask(mPhotoImageView);
							mPhotoImageView.setImageDrawable(ResourceManager.getInstance().getDrawable(R.drawable.usercenter_blockview_head_bg));
						}
						if (mUserNameTextView != null) {
							mUserNameTextView.setText(getResources().getString(R.string.usercenter_login_name));
						}
						if (mTipTextView != null) {
							// The logged-out tip differs from the logged-in tip set in the other
							// branch.
							mTipTextView.setText(getResources().getString(R.string.usercenter_loginout_tip));
						}
						if (mBtnTextView != null) {
							mBtnTextView.setText(getResources().getString(R.string.usercenter_login_number));
						}
					}
				});
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The click animation starts before the superclass handles the click.
		BlockAnimUtil.showClickAnimation(this);
		super.onClick(view);
	}

	@Override
	protected boolean isSingleImmersionItemView(BlockView view) {
		// Always false for this block type, whatever view is passed.
		return false;
	}
}
