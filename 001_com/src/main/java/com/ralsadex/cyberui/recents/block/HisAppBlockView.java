/*
 * Renders one recents tile that shows an installed app's rounded icon, a marquee title and an
 * update badge, or a plain drawable tile when the resource type asks for one. The constructor
 * calls changeBean before onBind inflates the views, and changeBean resolves the launch action,
 * speech title and package name. initUi fills the views once isLoadBitmap is set, calling
 * changeBean again first. The resolved mPackageName drives the update badge, whose callbacks are
 * registered with the application and ShopUtil only while the view is attached. A background
 * bitmap, if one has a URL, is fetched with ImageLoader when the network comes back and painted
 * beneath the normal drawing.
 */
package com.ralsadex.cyberui.recents.block;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.ralsadex.cyberui.apputil.ApplicationInfoUtil;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;
import com.ralsadex.cyberui.recents.R;
import com.ralsadex.cyberui.recents.base.data.entity.RecentHistoryFavoriteBean;
import com.ralsadex.cyberui.recents.util.DataReportUtils;
import com.ralsadex.cyberui.recents.util.ModeUtil;
import com.ralsadex.cyberui.templatedata.HisTabTAG;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.List;

public class HisAppBlockView extends BlockView implements ImageLoadingListener,
        Application.ActivityLifecycleCallbacks, AppUpdateStateListener {
    private static final String TAG = "cyber.HisAppBlockView";
    private ImageView mIconImageView;
    private ImageView mUpdateIconImageView;
    private AutoRunTextView mNameTextView;
    private final Context mContext;
    /**
     * Set true for a drawable-resource tile and false for an app tile in initUi, and read through
     * isRightmost.
     */
    private boolean mIsRightMost = false;
    /**
     * Package whose update state drives the badge; while it is empty the badge is hidden.
     */
    private String mPackageName = "";
    /**
     * App title shown on the tile and sent with click reports.
     */
    private String mTitleS = "";
    /**
     * Icon with corners rounded at radius 15, taken from the history payload, the installed-app
     * list or PackageManager.
     */
    private Bitmap mRoundBitmapS = null;
    /**
     * Downloaded background drawn by onDraw; null until onLoadingComplete delivers it.
     */
    private Bitmap mBackGround = null;
    /**
     * Source of the background; destory clears it, so onNetworkStateChanged no longer reloads it.
     */
    private String mBackUrl = null;

    public HisAppBlockView(Context context, BlockBean blockBean) {
        super(context);
        mContext = context;
        // Runs before onBind, so no views exist yet; it only fills the bean's action and speech
        // title, and through createBeanByPac it may preset mTitleS and mRoundBitmapS.
        changeBean(blockBean);
    }

    /**
     * 初始化emojiView
     */
    @Override
    public void onBind() {
        super.onBind();
        // Inflated without a parent, so the block LayoutParams built below decide its size when it
        // is added.
        View emojiView = LayoutInflater.from(mContext).inflate(R.layout.app_list_item, null);
        mIconImageView = (ImageView) emojiView.findViewById(R.id.appIcon);
        mUpdateIconImageView = (ImageView) emojiView.findViewById(R.id.appUpdate);
        mNameTextView = (AutoRunTextView) emojiView.findViewById(R.id.appName);

        // 初始化布局参数
        int childWidth = getBaseLayoutParams().childWidth();
        int childHeight = getBaseLayoutParams().childHeight();
        Log.d(TAG, "...width.." + childWidth + "..height..." + childHeight);
        BaseBlockView.LayoutParams layoutParams = new BaseBlockView.LayoutParams(childWidth, childHeight);

        // title
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams)
                mNameTextView.getLayoutParams();
        titleLayoutParams.topMargin = 24;
        // Sizes scale with the child width: a width of 300 gives a 240-wide title and a 150 by 150
        // icon, while the top margin and the title height are fixed pixels.
        titleLayoutParams.width = (int) (childWidth * 0.8);
        titleLayoutParams.height = 35;
        titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mNameTextView.setLayoutParams(titleLayoutParams);

        //icon
        FrameLayout.LayoutParams emoParams = new FrameLayout.LayoutParams((int) (childWidth * 0.5),
                (int) (childWidth * 0.5));
        emoParams.gravity = Gravity.CENTER_HORIZONTAL;

        mIconImageView.setLayoutParams(emoParams);
        addView(emojiView, layoutParams);
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
    }

    /**
     * 判断是否是最右侧
     */
    public boolean isRightmost() {
        // True only after initUi has shown a drawable tile.
        return mIsRightMost;
    }

    /**
     * 处理item点击事件
     */
    @Override
    public void onClick(View v) {
        // Only tiles without a history/favorite payload open the all-records screen here; app
        // tiles just report the click and defer to super.onClick.
        if (bean.getResourceBean().get(0).getVideoMyHistoryOrFav() == null) {
            Intent allintent = new Intent();
            allintent.putExtra("recentName", mContext.getResources().
                    getString(R.string.history_app));
            allintent.putExtra("recentTitle", bean.getResourceBean().
                    get(0).getHisTabName());
            allintent.setComponent(new ComponentName("com.ralsadex.cyberui", "com.ralsadex.cyberui" + "." +
                    "recents.ui.all.AllRecordActivity"));
            // NEW_TASK is required because mContext need not be an Activity; combined with
            // CLEAR_TASK, any existing task for the target is cleared before it starts.
            allintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            allintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(allintent);
        }
        // Reporting runs after the launch and before super.onClick, and its exceptions are caught,
        // so a failed report never stops the click.
        reportClickEvent();
        super.onClick(v);
    }

    /**
     * 上报数据
     */
    private void reportClickEvent() {
        try {
            // Sends the page's tab index, the tab title looked up under "title3", the current app
            // title and the mode name.
            DataReportUtils.reportAppHistoryBlockClick(String.valueOf(bean.getPageBean().
                            getTabIndex()),
                    HisTabTAG.getTabtitlebyName(mContext, "title3"),
                    mTitleS, ModeUtil.getModeNameToReport());
        } catch (Exception e) {
            Logger.e(TAG, "ReportClickEvent error:" + e);
        }
    }

    protected void onDraw(Canvas canvas) {
        // Background goes first so the children from super.onDraw and the focus frame paint over
        // it; recycled bitmaps are skipped because drawing one throws.
        Rect rect = getChildRect();
        if (mBackGround != null && !mBackGround.isRecycled()) {
            drawBackGroundBitmap(canvas, mBackGround, rect);
        }
        super.onDraw(canvas);
        drawfocus(canvas);
    }

    @Override
    public void onBlockDataChanged() {
        Log.d(TAG, "onBlockDataChanged isLoadBitmap:" + isLoadBitmap);
        super.onBlockDataChanged();
        // initUi returns at once while isLoadBitmap is false, so the views keep their previous
        // content until then.
        initUi();
    }

    /**
     * Builds "{x,y,w,h}_id_title" from the layout box and the first resource; a box [0,0,2,1] with
     * id 5 and title Video gives "{0,0,2,1}_5_Video". The box part is empty unless it has exactly
     * 4 values, and the result is empty when the bean, the first resource or the title is missing
     * or empty.
     */
    public String getExposedinfo() {
        StringBuilder exposedinfo = new StringBuilder();
        if (this.bean != null) {
            String position = "";
            if ((this.bean.getLayout_xy()) != null && (this.bean.getLayout_xy()).length == 4) {
                position = "{" + this.bean.getLayout_xy()[0] + "," + this.bean.getLayout_xy()[1] +
                        "," + this.bean.getLayout_xy()[2] + "," +
                        this.bean.getLayout_xy()[3] + "}";
            }
            List resourceBeaen = this.bean.getResourceBean();
            if (resourceBeaen != null && resourceBeaen.size() > 0) {
                BlockResourceBean blockResourceBean = this.bean.getResourceBean().get(0);
                if (blockResourceBean != null) {
                    String id = String.valueOf(blockResourceBean.getId());
                    String appName = blockResourceBean.getMainTitle();
                    if (id != null && !"".equals(id) && appName != null && !"".equals(appName)) {
                        exposedinfo.append(position);
                        exposedinfo.append("_");
                        exposedinfo.append(id);
                        exposedinfo.append("_");
                        exposedinfo.append(appName);
                    }
                }
            }
        }
        return exposedinfo.toString();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    protected void initUi() {
        if (!isLoadBitmap) {
            return;
        }
        super.initUi();
        // Default card background, replaced below for drawable tiles.
        setBackgroundResource(R.drawable.element_tcl_card_white_6);
        // Re-resolves the action and package from the current bean, so data that changed after
        // construction is picked up.
        changeBean(this.bean);
        BlockResourceBean blockResourceBean = bean.getResourceBean().get(0);
        if (blockResourceBean != null && !TextUtils.isEmpty(blockResourceBean.getType())) {
            // endsWith is called on the literal, so this matches a type equal to "drawableId" or
            // any tail of it; such tiles show only the resource drawable, with no title or icon.
            if ("drawableId".endsWith(blockResourceBean.getType())) {
                mBackGroundBitMap = null;
                setBackgroundResource(blockResourceBean.getDrawableResId());
                mIsRightMost = true;
                mNameTextView.setText("");
                mIconImageView.setImageBitmap(null);
            }
        }
        if (blockResourceBean != null && blockResourceBean.getVideoMyHistoryOrFav() != null &&
                blockResourceBean.getVideoMyHistoryOrFav() instanceof RecentHistoryFavoriteBean) {
            RecentHistoryFavoriteBean recentHistoryFavoriteBean = (RecentHistoryFavoriteBean)
                    blockResourceBean.getVideoMyHistoryOrFav();
            mIsRightMost = false;
            // A payload lacking a title or icon falls back to the installed launcher apps, and the
            // first app matching the package supplies both; if none matches, the previous mTitleS
            // and mRoundBitmapS stay.
            if (TextUtils.isEmpty(recentHistoryFavoriteBean.getAppTitle()) || recentHistoryFavoriteBean.getAppIcon() == null) {
                Logger.v(TAG, "set block info with old function");
                List<ApplicationInfo> callbackInfosLauncher = AppObserverManager.getInstance().
                        getAllAppsList().getList(0, true);
                if (callbackInfosLauncher != null) {
                    for (ApplicationInfo applicationInfo : callbackInfosLauncher) {
                        if (ApplicationInfoUtil.isSameApp(recentHistoryFavoriteBean.getPackageName(),
                                applicationInfo)) {
                            Logger.i(TAG, "onBind: APP info is:"
                                    + applicationInfo.getComponentName().toString()
                                    + " -- " + applicationInfo.getPackageName()
                                    + " -- " + recentHistoryFavoriteBean.getPackageName());
                            mTitleS = applicationInfo.title.toString();
                            // Same radius-15 rounding as the PackageManager path in
                            // createBeanByPac.
                            mRoundBitmapS = BitmapUtil.getRoundedCornerBitmap(applicationInfo.iconBitmap, 15);
                            break;
                        }
                    }
                }
            } else {
                mTitleS = recentHistoryFavoriteBean.getAppTitle();
                mRoundBitmapS = recentHistoryFavoriteBean.getAppIcon();
            }
            mNameTextView.setText(mTitleS);
            mIconImageView.setImageBitmap(mRoundBitmapS);
        }
        Logger.d(TAG, "initUi: title is:" + mTitleS);
    }

    private void changeBean(BlockBean bean) {
        // A payload that carries its own component name supplies the action, speech title and
        // package directly, skipping every lookup below.
        if (bean != null && bean.getResourceBean() != null && !bean.getResourceBean().isEmpty()) {
            BlockResourceBean blockResourceBean = bean.getResourceBean().get(0);
            if (blockResourceBean != null && blockResourceBean.getVideoMyHistoryOrFav() != null &&
                    blockResourceBean.getVideoMyHistoryOrFav() instanceof RecentHistoryFavoriteBean) {
                RecentHistoryFavoriteBean recentHistoryFavoriteBean = (RecentHistoryFavoriteBean)
                        blockResourceBean.getVideoMyHistoryOrFav();
                blockResourceBean.setActionBean(new BlockActionBean(
                        recentHistoryFavoriteBean.getAppComponentName().getPackageName(),
                        recentHistoryFavoriteBean.getAppComponentName().getClassName()));
                blockResourceBean.setSpeechTitle(recentHistoryFavoriteBean.getAppTitle());
                mPackageName = recentHistoryFavoriteBean.getAppComponentName().getPackageName();
                setBlockBean(bean);
                return;
            }
        }
        boolean isFind = false;
        Logger.v(TAG, "create block action info with old function");
        List<ApplicationInfo> allAppList = AppObserverManager.getInstance().getAllAppsList().getList(0, true);
        // Searches the installed list only for a history/favorite payload; the loop has no break,
        // so when several apps match, the last match's action, title and package remain.
        if (allAppList != null && allAppList.size() > 0 && bean.getResourceBean().size() > 0 &&
                bean.getResourceBean().get(0).getVideoMyHistoryOrFav() !=
                        null && (bean.getResourceBean().get(0).getVideoMyHistoryOrFav() instanceof RecentHistoryFavoriteBean)) {
            String packageName = ((RecentHistoryFavoriteBean) bean.getResourceBean().get(0).getVideoMyHistoryOrFav()).getPackageName();
            for (int i = 0; i < allAppList.size(); i++) {
                if (ApplicationInfoUtil.isSameApp(packageName, allAppList.get(i))) {
                    ApplicationInfo applicationInfo = allAppList.get(i);
                    BlockActionBean blockActionBean = new BlockActionBean(applicationInfo.
                            getPackageName(), applicationInfo.getComponentName().getClassName());
                    bean.getResourceBean().get(0).setActionBean(blockActionBean);
                    bean.getResourceBean().get(0).setSpeechTitle(applicationInfo.
                            title.toString());
                    isFind = true;
                    mPackageName = applicationInfo.getPackageName();
                    Log.d(TAG, "find " + applicationInfo.getPackageName());
                }
            }
        }
        // Apps not found in the list are resolved through PackageManager; a stored "pkg/class"
        // value is cut at the first slash, so "com.example.app/.Main" becomes "com.example.app".
        if (!isFind && bean.getResourceBean().
                get(0).getVideoMyHistoryOrFav() != null &&
                (bean.getResourceBean().
                        get(0).getVideoMyHistoryOrFav() instanceof RecentHistoryFavoriteBean)) {
            if (((RecentHistoryFavoriteBean) bean.getResourceBean().get(0).getVideoMyHistoryOrFav()).getPackageName().length() > 0) {
                RecentHistoryFavoriteBean recentHistoryFavoriteBean = (RecentHistoryFavoriteBean) bean.getResourceBean().get(0).getVideoMyHistoryOrFav();
                String packageName = recentHistoryFavoriteBean.getPackageName();
                if (!TextUtils.isEmpty(packageName)) {
                    if (packageName.contains("/")) {
                        String[] strings = packageName.split("/");
                        if (strings != null && strings.length > 0) {
                            packageName = strings[0];
                        }
                    }
                }
                Logger.i(TAG, "changeBean: packageName is:" + packageName);
                // Kept for the update badge even if the PackageManager lookup below fails.
                mPackageName = packageName;
                createBeanByPac(mContext, packageName, bean);
                Log.d(TAG, "create " + recentHistoryFavoriteBean.getPackageName());
            }
        }
        // Stored whether or not an action could be found.
        setBlockBean(bean);
    }

    private void createBeanByPac(Context context, String pkg, BlockBean bean) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pkg);
            // The first launcher activity of the package becomes the launch target.
            List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
            ResolveInfo ri = apps.get(0);
            String className = ri.activityInfo.name;
            android.content.pm.ApplicationInfo ai = null;
            BlockActionBean blockActionBean = new BlockActionBean(pkg, className);

            // Any failure, such as no launcher activity, an unknown package or an icon that is not
            // a BitmapDrawable, lands in the catch; steps done before it remain, so the action can
            // be set without a title, or the title without an icon.
            ai = pm.getApplicationInfo(pkg, 0);
            bean.getResourceBean().get(0).setActionBean(blockActionBean);

            mTitleS = ai.loadLabel(pm).toString();
            bean.getResourceBean().get(0).setSpeechTitle(mTitleS);
            mRoundBitmapS = BitmapUtil.getRoundedCornerBitmap(((BitmapDrawable) ai.loadIcon(pm)).getBitmap(), 15);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Title scrolls only while this tile has focus.
        if (gainFocus) {
            mNameTextView.setMarquee(true);
        } else {
            mNameTextView.setMarquee(false);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void destory() {
        super.destory();
        mBackUrl = null;
    }

    public void onNetworkStateChanged(boolean isNetworkConntected) {
        super.onNetworkStateChanged(isNetworkConntected);
        // Fetches the background only on reconnect, when none is cached and a URL exists; the
        // result returns through onLoadingComplete with this view as listener.
        if (isNetworkConntected && mBackGround == null && !TextUtils.isEmpty(mBackUrl)) {
            // Requested at the child size so the loader can decode to those bounds.
            ImageSize imageSize = new ImageSize((int) (getChildWidth() / 1.0F), (int) (getChildHeight() / 1.0F));
            ImageLoader.getInstance().loadImage(mBackUrl, imageSize, DisplayViewUtil.getNullDisplayOption(), this);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
        // The bitmap is posted to mHandler, so the field is set and the view invalidated on that
        // handler's thread rather than the loader callback's.
        if (loadedImage != null && !loadedImage.isRecycled()) {
            mHandler.post(new Runnable() {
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
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i(TAG, "onAttachedToWindow");
        try {
            // Registered on attach and removed on detach, so the application and ShopUtil refer to
            // this view only while it is attached; exceptions are printed and ignored.
            ContextUtil.getApplication().registerActivityLifecycleCallbacks(this);
            ShopUtil.getInstance(ContextUtil.getContext()).addListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            ContextUtil.getApplication().unregisterActivityLifecycleCallbacks(this);
            ShopUtil.getInstance(ContextUtil.getContext()).removeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * Any resumed activity in the app rechecks the update badge for the resolved package.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(TAG, "onActivityResumed");
        try {
            if (!TextUtils.isEmpty(mPackageName)) {
                Log.i(TAG, "onActivityResumed =" + mPackageName);
                if (ShopUtil.getInstance(getContext()).isNeedUpdate(mPackageName)) {
                    mUpdateIconImageView.setVisibility(View.VISIBLE);
                } else {
                    mUpdateIconImageView.setVisibility(View.GONE);
                }
            } else {
                mUpdateIconImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    public void OnUpdateStateChanged() {
        // Same check as onActivityResumed, run when ShopUtil reports a change: the badge shows
        // only for a resolved package that needs an update; an exception, such as one raised
        // before onBind has created the views, leaves the badge as it was.
        try {
            if (!TextUtils.isEmpty(mPackageName)) {
                Log.i(TAG, "OnUpdateStateChanged =" + mPackageName);
                if (ShopUtil.getInstance(getContext()).isNeedUpdate(mPackageName)) {
                    mUpdateIconImageView.setVisibility(View.VISIBLE);
                } else {
                    mUpdateIconImageView.setVisibility(View.GONE);
                }
            } else {
                mUpdateIconImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Always reports false, for any block view passed in.
     */
    protected boolean isSingleImmersionItemView(BlockView bv) {
        return false;
    }

}
