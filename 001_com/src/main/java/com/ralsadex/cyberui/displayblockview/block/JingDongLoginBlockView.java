/*
 * Renders the account block: a background from the block's first resource, with a user photo and a
 * user-name line laid out on top. Login results from the resource manager switch the photo and
 * name between their logged-in and logged-out looks. onBind builds the two child views in code and
 * registers for login callbacks, and initUi loads the background and a corner icon, then pulls the
 * current login state. Image results come back through the ImageLoadingListener methods, which
 * track in-flight URLs so a network reconnect does not repeat a running load. Each login update is
 * applied on the handler thread, and while logged in the action-URL priority adjustment is
 * switched on.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.tv.smarthelper.bean.LoginResult;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.JingDong.JDResourceManager;
import com.ralsadex.cyberui.displayblockview.JingDong.LoginCallback;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.HashSet;
import java.util.List;

/**
 * 京东登录界面
 */
public class JingDongLoginBlockView extends BlockView implements ImageLoadingListener, LoginCallback {
    private static final String TAG = "cyber.JDLoginBlockView";
    private BlockResourceBean sourcebean;
    private ImageView mPhotoImageView = null;
    private AutoRunTextView mUserNameTextView = null;
    /**
     * URLs with a load in progress: added in onLoadingStarted and removed on completion, failure
     * or cancellation.
     */
    private HashSet<String> mLoadingBitmapList = new HashSet<>();

    /**
     * Latest non-null login result, kept for isAdjustActionurlPriority; it stays null until the
     * first result arrives.
     */
    private LoginResult mLoginResult = null;

    public JingDongLoginBlockView(Context context) {
        super(context);
    }

    public JingDongLoginBlockView(Context context, BlockBean bean) {
        super(context);
        setBlockBean(bean);
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView view) {
        return false;
    }

    @Override
    public void onBind() {
        super.onBind();
        Log.v(TAG, "onBind");
        final float width = getBaseLayoutParams().childWidth();
        final float height = getBaseLayoutParams().childHeight();
        mPhotoImageView = new ImageView(getContext());
        mPhotoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mPhotoImageView.setImageDrawable(ResourceManager.getInstance().getDrawable(R.drawable.jd_user_logo_unlogin));
        // Sizes scale with the block; for a 415 x 480 child area the photo is 100 x 100 px with a
        // 100 px top margin.
        BaseBlockView.LayoutParams photoLp = new BaseBlockView.LayoutParams((int) (width / 4.15), (int) (width / 4.15));
        photoLp.topMargin = (int) (height / 4.8);
        photoLp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mPhotoImageView, photoLp);

        mUserNameTextView = new AutoRunTextView(getContext());
        mUserNameTextView.setTextColor(getResources().getColor(R.color.white_alpha_70));
        mUserNameTextView.setIncludeFontPadding(false);
        mUserNameTextView.setPadding(5, 0, 5, 0);
        mUserNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        BaseBlockView.LayoutParams nameLp = new BaseBlockView.LayoutParams((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The name line starts 16 px below the photo; in the example above its top margin is 100 +
        // 100 + 16 = 216 px.
        nameLp.topMargin = photoLp.topMargin + photoLp.height + 16;
        // The size is given in raw pixels, so it does not follow the user's font scale.
        mUserNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
        mUserNameTextView.setText(getResources().getString(R.string.usercenter_login_name));
        addView(mUserNameTextView, nameLp);
        // Paired with the unregister in onUnBind; while registered, login changes arrive through
        // onLoginStateChanged.
        JDResourceManager.getInstance().registerLoginCallback(this);
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
        JDResourceManager.getInstance().unregisterLoginCallback(this);
        // Cancels a pending avatar download so it cannot land after the block is unbound.
        ImageLoaderUtil.cancelDisplayTask(mPhotoImageView);
    }

    @Override
    protected void initUi() {
        // Skips all loading, including the base initUi, while bitmaps are disabled for this block.
        if (!isLoadBitmap) {
            return;
        }
        super.initUi();

        List<BlockResourceBean> list = bean.getResourceBean();
        if (list.size() > 0) {
            sourcebean = list.get(0);
        } else {
            return;
        }
        if (sourcebean == null) {
            return;
        }
        // The resource counts as a local drawable when its type is a non-empty suffix of
        // "drawableId"; otherwise the background and corner icon are fetched by URL.
        if (!TextUtils.isEmpty(sourcebean.getType()) && ("drawableId").endsWith(sourcebean.getType())) {
            mBackGroundBitMap = null;
            mDefaultNinePosterDrawable = ResourceManager.getInstance().getDrawable(sourcebean.getDrawableResId());
        } else {
            ImageSize targetSize = new ImageSize((int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f));
            NonViewAware imageAware = ImageLoaderUtil.ImageLoaderLoadImage(sourcebean.getUrl(),
                    targetSize, DisplayViewUtil.getNoMd5NullDisplayOption(),
                    this);
            // The background task is tracked in the base class's map, while the corner-icon
            // request below is neither tracked nor given a target size.
            mImageLoaderTaskAware.put(imageAware.getId(), imageAware);
            // 加载图标
            ImageLoaderUtil.ImageLoaderLoadImage(bean.getCornerImageUrlByRef(sourcebean.getCornerImageUrl()),
                    DisplayViewUtil.getNoMd5NullDisplayOption(),
                    this);
        }

        // Applies the current login state right away rather than waiting for the next callback.
        onLoginStateChanged(JDResourceManager.getInstance().getLoginState());
    }

    @Override
    protected boolean isAdjustActionurlPriority() {
        // Once the user is logged in, the base class is told to adjust action-URL priority;
        // otherwise the base class decides.
        if (mLoginResult != null && mLoginResult.isLogin()) {
            return true;
        }
        return super.isAdjustActionurlPriority();
    }

    @Override
    public void onNetworkStateChanged(boolean available) {
        super.onNetworkStateChanged(available);
        // On reconnect, re-requests a background that never arrived unless its URL is still
        // loading, then re-reads the login state, which also re-requests the avatar.
        if (available) {
            if (mBackGroundBitMap == null) {
                List<BlockResourceBean> list = bean.getResourceBean();
                if (list != null && list.size() > 0) {
                    BlockResourceBean blockResourceBean = list.get(0);
                    if (!mLoadingBitmapList.contains(blockResourceBean.getUrl())) {
                        ImageSize targetSize = new ImageSize((int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f));
                        NonViewAware imageAware = ImageLoaderUtil.ImageLoaderLoadImage(blockResourceBean.getUrl(),
                                targetSize, DisplayViewUtil.getNoMd5NullDisplayOption(),
                                this);

                        mImageLoaderTaskAware.put(imageAware.getId(), imageAware);
                    }
                }
            }
            onLoginStateChanged(JDResourceManager.getInstance().getLoginState());
        }
    }


    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);


        if (mUserNameTextView != null) {
            // The user name scrolls only while the block has focus, and the window-focus handler
            // below toggles it the same way.
            mUserNameTextView.setMarquee(gainFocus);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (mUserNameTextView != null) {
            mUserNameTextView.setMarquee(hasWindowFocus);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect rect = getChildRect();

        // Draws the bitmap background first, or the nine-patch default if there is none; focus
        // decoration is drawn last so it stays on top.
        if ((mBackGroundBitMap != null) && ((mBackGroundBitMap.isRecycled() == false))) {
            drawBackGroundBitmap(canvas, mBackGroundBitMap, rect);
        } else if ((mDefaultNinePosterDrawable != null)) {
            mDefaultNinePosterDrawable.setBounds(rect);
            mDefaultNinePosterDrawable.draw(canvas);
        }

        drawfocus(canvas);
    }

    @Override
    public void destory() {
        super.destory();
        // Releases the background bitmap this view owns and clears the in-flight set.
        if (mBackGroundBitMap != null) {
            mBackGroundBitMap.recycle();
            mBackGroundBitMap = null;
        }
        mLoadingBitmapList.clear();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        mLoadingBitmapList.remove(imageUri);
    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
        mLoadingBitmapList.remove(url);
        Log.v(TAG, "onLoadingComplete1 url:" + url
                + ",,isLoadBitmap：" + isLoadBitmap + ",,,,loadedImage:" + loadedImage);

        if ((loadedImage == null) || (loadedImage.isRecycled()))
            return;

        if (isLoadBitmap == false) {// 如果隐藏了，不需要加载图片，需要回收
            // Only bitmaps loaded without a target view are recycled here; one delivered to the
            // photo view is left alone, since that view may be showing it.
            if ((view == null) && (loadedImage != null) && (loadedImage.isRecycled() == false)) {
                loadedImage.recycle();
            }
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            if ((bean != null) && (bean.getResourceBean() != null)) {
                if ((bean.getResourceBean().size() > 0)) {
                    BlockResourceBean blockResourceBean = bean.getResourceBean().get(0);

                    // Only the first resource's URL, compared case-insensitively, becomes the
                    // background; the old bitmap is recycled before the swap and a redraw is
                    // posted.
                    if ((blockResourceBean != null) && (url.equalsIgnoreCase(blockResourceBean.getUrl()))) {
                        if ((mBackGroundBitMap != null) && (mBackGroundBitMap.isRecycled() == false)) {
                            mBackGroundBitMap.recycle();
                        }
                        mBackGroundBitMap = loadedImage;
                        mDefaultNinePosterDrawable = null;

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                invalidate();
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        // Removing the URL lets onNetworkStateChanged request it again.
        mLoadingBitmapList.remove(imageUri);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        mLoadingBitmapList.add(imageUri);
        Log.v(TAG, "onLoadingStarted imageUri:" + imageUri);
    }

    @Override
    public void onLoginStateChanged(final LoginResult result) {
        Log.v(TAG, "onLoginStateChanged LoginResult:" + result);
        // A null result is ignored, which leaves the previous login state and views in place.
        if (result != null) {
            mLoginResult = result;
            Log.v(TAG, "onLoginStateChanged,name: " + result.getUserName() + ",Logourl:" + result.getImageUrl());
            // The views change inside the posted runnable, so the work runs on the handler's
            // thread; result is final so the runnable can read it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (result.isLogin()) {
                        // The logged-in placeholder shows first and is replaced by the circular
                        // avatar only when an image URL exists.
                        mPhotoImageView.setImageDrawable(ResourceManager.getInstance().getDrawable(R.drawable.jd_user_logo_login_default));
                        if (!TextUtils.isEmpty(result.getImageUrl()))
                            ImageLoaderUtil.ImageLoaderDisplayImage(result.getImageUrl(), mPhotoImageView,
                                    DisplayViewUtil.getNoMd5CircleDisplayOption(), JingDongLoginBlockView.this);
                        if (mUserNameTextView != null) {
                            mUserNameTextView.setText(result.getUserName());
                        }
                    } else {
                        // Cancelling first stops an avatar that is still loading from overwriting
                        // the logged-out picture.
                        ImageLoaderUtil.cancelDisplayTask(mPhotoImageView);
                        mPhotoImageView.setImageDrawable(ResourceManager.getInstance().getDrawable(R.drawable.jd_user_logo_unlogin));
                        mUserNameTextView.setText(getResources().getString(R.string.usercenter_login_name));
                    }
                }
            });
        }
    }



}
