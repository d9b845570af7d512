/*
 * Shows one local app as a block: an icon, a scrolling name and an update badge, drawn over a
 * background image. onBind inflates the layout and sizes its children. initUi then fills it from
 * the block's resource list and asks ImageLoader for the background. The first resource supplies
 * the background URL, the title and the package name, and an optional second resource supplies the
 * icon. Loader callbacks store the bitmap in mBackGround for onDraw, and activity-resume and shop
 * update events refresh the badge while the view is attached.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.apputils.shop.AppUpdateStateListener;
import com.ralsadex.apputils.shop.ShopUtil;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.util.BlockResourceBeanUtil;

import java.util.List;

public class LocalAppBlockView extends BlockView implements ImageLoadingListener, Application.ActivityLifecycleCallbacks, AppUpdateStateListener {

    private static final String TAG = "cyber.LocalAppBlockView";
    private AutoRunTextView mNameTextView;
    private ImageView mIconImageView;
    private ImageView mUpdateIconImageView;
    /**
     * Empty until initUi runs; the badge refresh paths treat an empty name as "no app" and hide
     * the badge.
     */
    private String package_Name = "";
    /**
     * Null until a load completes; while null, onDraw falls back to the default poster drawable
     * and a network reconnect retries the load.
     */
    private Bitmap mBackGround = null;
    /**
     * Kept so onNetworkStateChanged can retry the same URL; cleared by destory, which stops later
     * retries.
     */
    private String mBackUrl = null;
    private Context mContext;
    /**
     * Stays null when the context is not an Activity, and onActivityResumed then ignores every
     * resume event.
     */
    private Activity mMainActivity;
    public static final int TEXT_SIZE_30 = 30;

    public static int ICON_WIDTH = 120;
    public static int ICON_HEIGHT = 120;
    /**
     * Only stores the bean and context; the view tree is built later in onBind.
     */
    public LocalAppBlockView(Context context, BlockBean blockBean) {
        super(context);
        setBlockBean(blockBean);
        mContext = context;
        if (context instanceof Activity) {
            mMainActivity = (Activity) context;
        }
    }

    @Override
    public void onBind() {
        super.onBind();

        // Inflated without a parent, so the root's XML layout params are dropped; the
        // BaseBlockView.LayoutParams passed to addView supply its size instead.
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View containView = layoutInflater.inflate(R.layout.app_list_item, null);
        mIconImageView = (ImageView) containView.findViewById(R.id.appIcon);

        String singleIemViewTextFamily = "NotoSansCJKsc-Light";
        // If this family is not installed, Typeface.create falls back to the default typeface
        // rather than failing.
        Typeface LightTypeface = Typeface.create(singleIemViewTextFamily, Typeface.NORMAL);

        mUpdateIconImageView = (ImageView) containView.findViewById(R.id.appUpdate);
        mNameTextView = (AutoRunTextView) containView.findViewById(R.id.appName);
        mNameTextView.setTypeface(LightTypeface);
        // Size is in raw pixels, so it does not scale with the user's font setting.
        mNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_30);
        mNameTextView.setTextColor(ResourceManager.getInstance().getColor(R.color.theme_block_color));


        int width = getBaseLayoutParams().childWidth();
        int height = getBaseLayoutParams().childHeight();
        Log.d("cyber.LocalAppBlockViewjohndoe", "...width.." + width + "..height..." + height);
        BaseBlockView.LayoutParams layoutParams = new BaseBlockView.LayoutParams(width, height);

        // The cast requires the name view's parent in app_list_item to be a LinearLayout.
        LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams) mNameTextView.getLayoutParams();
        textLayoutParams.topMargin = 24;
        // The name takes 80% of the child width, e.g. width 300 gives 240 px, with a fixed 35 px
        // height under a 24 px top margin.
        textLayoutParams.width = (int) (width * 0.8);
        textLayoutParams.height = 35;
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mNameTextView.setLayoutParams(textLayoutParams);

        // The icon is a square half the child width, e.g. 300 gives 150x150; FrameLayout params
        // require the icon's parent to be a FrameLayout.
        int iconWidth = (int)(0.5 * width);
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(iconWidth, iconWidth);
        iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mIconImageView.setLayoutParams(iconLayoutParams);

        addView(containView, layoutParams);
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
    }

    @Override
    protected void initUi() {
        // Skips all work, including the base initUi, while isLoadBitmap is false.
        if (!isLoadBitmap) {
            return;
        }

        super.initUi();
        List<BlockResourceBean> resourceList = bean.getResourceBean();
        // The resource list must hold at least one entry; get(0) throws on an empty list.
        BlockResourceBean blockResourceBean = resourceList.get(0);
        String contentUrl0 = blockResourceBean.getUrl();
        mBackUrl = contentUrl0;
        // Dividing by 1.0F and casting back leaves the values unchanged, so the target size equals
        // the child size.
        ImageSize targetSize = new ImageSize((int)(getChildWidth() / 1.0F),(int)(getChildHeight() / 1.0F));
        // The result arrives through onLoadingComplete because this view is the listener.
        ImageLoader.getInstance().loadImage(contentUrl0, targetSize, DisplayViewUtil.getNullDisplayOption(), this);
        String title = blockResourceBean.getMainTitle();
        // Titles starting with "#" are i18n keys; if the lookup returns empty or another "#" key,
        // the title becomes empty rather than showing a raw key.
        if (!TextUtils.isEmpty(title) && title.startsWith("#")) {
            String transTitle = I18nManager.getInstance().getString(title);
            if (!TextUtils.isEmpty(transTitle)) {
                title = transTitle;
            }
            if (title.startsWith("#")) {
                title = "";
            }
        }
        Log.d(TAG, "title:" + title);
        mNameTextView.setText(title);

        // The badge follows the app that the block opens.
        package_Name = BlockResourceBeanUtil.getPackageName(blockResourceBean);
        Log.i(TAG, "initUI =" + package_Name);
        // Sets the badge's first state; onActivityResumed and OnUpdateStateChanged repeat this
        // check later.
        if (ShopUtil.getInstance(getContext()).isNeedUpdate(package_Name)) {
            mUpdateIconImageView.setVisibility(View.VISIBLE);
        } else {
            mUpdateIconImageView.setVisibility(View.GONE);
        }

        Log.d(TAG, "resource.size():" + resourceList.size());
        // The icon is optional and is used only when the second resource is of type "bitmap"; it
        // gets rounded corners of radius 15.
        if (resourceList.size() >= 2) {
            BlockResourceBean resourceBean = resourceList.get(1);
            if ("bitmap".equals(resourceBean.getType())) {
                Log.d("cyber.LocalAppBlockViewtesticon", "icon3");
                Bitmap bitmap = BitmapUtil.getRoundedCornerBitmap(resourceBean.getSourceBitMap(), 15.0F);
                mIconImageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect padding = getChildRect();
        // Layer order is background (or default drawable), then children through super.onDraw,
        // then the focus frame on top.
        if (this.mBackGround != null && !this.mBackGround.isRecycled()) {
            drawBackGroundBitmap(canvas, this.mBackGround, padding);
        } else if (mDefaultNinePosterDrawable != null) {
            mDefaultNinePosterDrawable.setBounds(padding);
            mDefaultNinePosterDrawable.draw(canvas);
        }

        super.onDraw(canvas);

        drawfocus(canvas);
    }

    @Override
    public void onBlockDataChanged() {
        Log.d(TAG, "onBlockDataChanged " + "isLoadBitmap:" + isLoadBitmap);
        super.onBlockDataChanged();
        // Re-runs initUi so that new resources replace the title, icon, badge and background.
        initUi();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void destory() {
        super.destory();
        mBackUrl = null;
    }

    @Override
    public void onNetworkStateChanged(boolean connect) {
        super.onNetworkStateChanged(connect);
        if (connect) {
            // Retries only when no background has arrived yet and a URL is known, so a reconnect
            // after a successful load does nothing.
            if ((this.mBackGround == null) && (!TextUtils.isEmpty(mBackUrl))) {
                ImageSize targetSize = new ImageSize((int) (getChildWidth() / 1.0F),
                        (int) (getChildHeight() / 1.0F));
                ImageLoader.getInstance().loadImage(mBackUrl, targetSize,
                        DisplayViewUtil.getNullDisplayOption(), this);
            }
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
        if (loadedImage != null && !loadedImage.isRecycled()) {
            // The field write and the repaint are posted through mHandler rather than done inline
            // in the loader callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadedImage != null) {
                        mBackGround = loadedImage;
                        invalidate();
                    }
                }
            });
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            // The name scrolls only while the block has focus.
            mNameTextView.setMarquee(true);
        } else {
            mNameTextView.setMarquee(false);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i(TAG, "onAttachedToWindow");
        // Registers on attach and unregisters in onDetachedFromWindow, so application-wide
        // callback lists do not hold the view after detach; exceptions are only printed, which
        // leaves the badge without live updates.
        try {
            ContextUtil.getApplication().registerActivityLifecycleCallbacks(this);
            ShopUtil.getInstance(ContextUtil.getContext()).addListener(this);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            ContextUtil.getApplication().unregisterActivityLifecycleCallbacks(this);
            ShopUtil.getInstance(ContextUtil.getContext()).removeListener(this);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {


    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Reacts only to the activity that constructed this view, so other activities resuming do
        // not trigger shop lookups.
        if(mMainActivity != activity) {
            return;
        }
        Log.i(TAG, "onActivityResumed");
        try {
            // Same badge rule as OnUpdateStateChanged: show when the shop reports an update for
            // the package, otherwise hide.
            if(!TextUtils.isEmpty(package_Name) ) {
                Log.i(TAG, "onActivityResumed =" + package_Name);
                if (ShopUtil.getInstance(getContext()).isNeedUpdate(package_Name)) {
                    mUpdateIconImageView.setVisibility(View.VISIBLE);
                } else {
                    mUpdateIconImageView.setVisibility(View.GONE);
                }
            }else{
                mUpdateIconImageView.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {


    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView view) {
        return false;
    }

    @Override
    public void OnUpdateStateChanged() {
        // Called by ShopUtil through the listener added in onAttachedToWindow; exceptions are
        // printed and the badge keeps its previous state.
        try {
            if(!TextUtils.isEmpty(package_Name) ) {
                Log.i(TAG, "OnUpdateStateChanged =" + package_Name);
                if (ShopUtil.getInstance(getContext()).isNeedUpdate(package_Name)) {
                    mUpdateIconImageView.setVisibility(View.VISIBLE);
                } else {
                    mUpdateIconImageView.setVisibility(View.GONE);
                }
            }else{
                mUpdateIconImageView.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The click animation starts before the base class handles the click.
        BlockAnimUtil.showClickAnimation(this);
        super.onClick(v);
    }
}
