/*
 * Shows one app tile: either a remote background image or, as a fallback, the installed app's icon
 * and title over a rounded blur, with an optional download or install status overlay. Data comes
 * in through setAppData, setAppNetData or setApplicationInfo. The async callbacks of
 * setApplicationInfo post back into setAppData or setAppDataWithStatus. The view is its own
 * LifecycleOwner, driven by attach, window visibility and detach. As a result, the LiveData
 * observers registered in addDownloadInfo get updates only while the window is shown and are
 * dropped on detach. pkgName links the bound card to its download state and is null while no card
 * is bound.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.mlauncher.apps.AppsCardBean;
import com.ralsadex.mlauncher.apps.AppsCardInfoCallback;
import com.ralsadex.mlauncher.apps.MlAppsApi;
import com.ralsadex.mllauncher.mlblurview.BitmapUtil;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource;
import com.ralsadex.mllauncher.mlwidget.CheckAppExistUtil;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.anim.WaveProgressBar;
import com.ralsadex.mllauncher.mlwidget.download.AppDownloadManager;

import java.util.List;

/**
 * 如果在app widget item里，不需要显示安装进度，setIsNeedStatus(false);
 * 如果有安装进度显示，则调用setAppDataWithStatus()；否则调用setAppData()。
 *
 */
public class WidgetAppView extends RelativeLayout implements LifecycleOwner {
    private static final String TAG = "dcs";
    private ImageView app_bg;
    private ImageView app_icon;
    private TextView app_title;
    /**
     * openBlur records whether the blur layer is shown; needUpdateBlur keeps an updateBlur request
     * made while it was hidden, and the next openBlur replays it.
     */
    private boolean openBlur = false;
    private RoundCornerBlurView roundCornerBlurView;
    private boolean needUpdateBlur = false;

    /**
     * Read only in onAttachedToWindow: when false, reattaching does not rebind download status,
     * though setAppDataWithStatus still binds it directly.
     */
    private boolean isNeedStatus = true;
    private WaveProgressBar waveProgressBar;
    private TextView ml_widget_item_app_status_text;
    /**
     * Driven by hand from the attach, window visibility and detach callbacks below, since a View
     * has no lifecycle of its own.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private String pkgName;
    private ImageView icPlaceHolder;
    /**
     * Handle of the last background load, kept so the next bind can cancel it before a stale image
     * lands on a reused view.
     */
    private CustomTarget<Drawable> bgTarget;
    /**
     * Manager whose LiveData this view currently observes, kept so a rebind can unregister from it
     * before observing another package.
     */
    private AppDownloadManager observedManager;

    public WidgetAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        app_bg = findViewById(R.id.app_bg);
        app_icon = findViewById(R.id.app_icon);
        app_title = findViewById(R.id.app_title);
        waveProgressBar = findViewById(R.id.wave);
        ml_widget_item_app_status_text = findViewById(R.id.ml_widget_item_app_status_text);
        roundCornerBlurView = findViewById(R.id.roundCornerBlurView);
        // The 12 radius matches the 12.0F corner of the outline set in onSizeChanged, so the blur
        // edge lines up with the clip.
        roundCornerBlurView.setRoundCornerRadius(12.0F);
        roundCornerBlurView.setBlurRadius(4);
        roundCornerBlurView.setScaleFactor(18);
        roundCornerBlurView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.ml_widget_color_blur_overlay_widget_bg));
        // With auto update off, the blur is refreshed only through updateBlur and openBlur.
        roundCornerBlurView.setAutoUpdate(false);
        icPlaceHolder = findViewById(R.id.ic_place_holder);
    }

    public void setTitleSelected(boolean selected) {
        app_title.setSelected(selected);
    }

    private void openBlur() {
        roundCornerBlurView.setCanBlur(true);
        // Replays a refresh that updateBlur requested while the layer was closed.
        if (needUpdateBlur) {
            roundCornerBlurView.openSelfNeedUpdateBlur();
        }
        roundCornerBlurView.setVisibility(VISIBLE);
        openBlur = true;
        needUpdateBlur = false;
    }

    private void closeBlur() {
        roundCornerBlurView.setCanBlur(false);
        roundCornerBlurView.setVisibility(GONE);
        // Releases the blurred bitmap, since the layer stays hidden until openBlur runs again.
        roundCornerBlurView.clearBitmap();
        openBlur = false;
    }

    public void setBlurBg(View rootView) {
        // The blur position is taken from the parent's left and top, so the view must already be
        // attached (getParent not null) and laid out.
        View parent = (View) getParent();
        roundCornerBlurView.setLocatedView(parent.getLeft(), parent.getTop());
        roundCornerBlurView.bindView(rootView);
    }

    public void updateBlur() {
        // While the blur is closed the request is deferred, not lost: openBlur reads
        // needUpdateBlur and refreshes then.
        if (openBlur) {
            roundCornerBlurView.openSelfNeedUpdateBlur();
        } else {
            needUpdateBlur = true;
        }
    }

    /**
     * Relies on setAppData having just assigned pkgName, so the order of these two calls matters.
     */
    public void setAppDataWithStatus(AppsCardBean cardAppBean) {
        setAppData(cardAppBean);
        AppDownloadManager manager = AppDownloadManager.Companion.getManager(pkgName);
        addDownloadInfo(manager, pkgName);
    }

    public void setIsNeedStatus(boolean isNeedStatus) {
        this.isNeedStatus = isNeedStatus;
    }

    public void setAppData(AppsCardBean cardAppBean) {
        // Cleared first so that, if anything below throws, the view is not left linked to the
        // previous card's package; it is set again only after the image request has started.
        pkgName = null;
        try {
            // Cancels the previous background request so a late image from an earlier card cannot
            // overwrite this one.
            Glide.with(getContext()).clear(bgTarget);
            String icon = cardAppBean.getIconRes();
            // A non-empty icon string selects full background image mode; an empty one goes
            // straight to the installed app's icon and title.
            if (!TextUtils.isEmpty(icon)) {
                app_bg.setVisibility(VISIBLE);
                app_title.setVisibility(GONE);
                app_icon.setVisibility(GONE);
                bgTarget = Glide.with(getContext())
                        .load(icon)
                        .override(350, 225)
                        .skipMemoryCache(true)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // The blur is only used behind the small icon; the opaque
                                // background image replaces it.
                                closeBlur();
                                icPlaceHolder.setVisibility(GONE);
                                app_bg.setImageDrawable(resource);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                app_bg.setImageDrawable(placeholder);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // On failure it falls back to the locally installed app's icon, so
                                // a bad image source still shows something when the app is known.
                                super.onLoadFailed(errorDrawable);
                                showDefaultIcon(cardAppBean);
                            }
                        });
            }else {
                showDefaultIcon(cardAppBean);
            }
            pkgName = cardAppBean.getPackageName();
        } catch (Exception e) {
            // Any exception here leaves pkgName null, so no download status is bound for this
            // card.
            e.printStackTrace();
        }
    }

    private void showDefaultIcon(AppsCardBean cardAppBean) {
        String app_name = cardAppBean.getPackageName();
        String class_name = cardAppBean.getActivityName();
        // If the app is not known locally, the method returns without changing visibility, and the
        // view keeps its previous content.
        ApplicationInfo applicationInfo = AppObserverManager.getInstance().getApplicationInfo(app_name, class_name);
        if (applicationInfo == null) {
            return;
        }
        app_bg.setVisibility(GONE);
        app_title.setVisibility(VISIBLE);
        app_icon.setVisibility(VISIBLE);
        icPlaceHolder.setVisibility(GONE);
        // Drops any earlier icon request on this ImageView before starting a new one.
        Glide.with(app_icon).clear(app_icon);
        Glide.with(app_icon)
                .load(applicationInfo)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new ImageViewTarget<Drawable>(app_icon) {
                    @Override
                    protected void setResource(Drawable resource) {
                        // The decoded drawable is not used: the icon comes from
                        // applicationInfo.iconBitmap when present, while the title is always set.
                        if (applicationInfo.iconBitmap != null) {
                            app_icon.setImageBitmap(applicationInfo.iconBitmap);
                        }
                        app_title.setText(applicationInfo.title);
                    }
                });
        // openBlur sets openBlur to true, so the updateBlur that follows refreshes immediately
        // instead of deferring.
        openBlur();
        updateBlur();
    }


    /**
     * Binds a network resource and leaves pkgName null, so no download status is attached on
     * reattach; unlike setAppData, a failed load has no icon fallback.
     */
    public void setAppNetData(Resource resource) {
        pkgName = null;
        app_bg.setVisibility(VISIBLE);
        app_title.setVisibility(GONE);
        app_icon.setVisibility(GONE);
        Glide.with(getContext()).clear(bgTarget);
        bgTarget = Glide.with(getContext())
                .load(resource.getBgImg())
                .override(350, 225)
                .skipMemoryCache(true)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        closeBlur();
                        icPlaceHolder.setVisibility(GONE);
                        app_bg.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        app_bg.setImageDrawable(placeholder);
                    }
                });
    }


    public void setApplicationInfo(ApplicationInfo info) {
        AppsCardBean bean = toAppsCardBean(info);
        Logger.d(TAG, "setApplicationInfo: " + bean.toString());
        // A downloadType of -1 fetches the full card and binds it without status; any other value
        // fetches app info by package and binds it with download status.
        if (info.downloadType == -1) {
            CA.of(MlAppsApi.class).getCardAppBean(bean, mCallback1);
        } else {
            CA.of(MlAppsApi.class).getAppInfo(bean.getPackageName(), mCallback2);
        }
    }

    /**
     * The response is applied through post so setAppData runs on the UI thread whatever thread
     * delivers it; only the first card is used, and a null or empty list changes nothing.
     */
    AppsCardInfoCallback mCallback1 = new AppsCardInfoCallback() {
        @Override
        public void onResponse(List<AppsCardBean> cardBean) {
            // 这里触发View更新操作
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (cardBean != null && !cardBean.isEmpty()) {
                            AppsCardBean card = cardBean.get(0);
                            setAppData(card);
                        }
                    }catch (Exception e){
                        Logger.d(TAG, "run: e " + e.getMessage());
                    }

                }
            });
        }
    };
    /**
     * Differs from mCallback1 only in binding through setAppDataWithStatus, which also attaches
     * download status.
     */
    AppsCardInfoCallback mCallback2 = new AppsCardInfoCallback() {
        @Override
        public void onResponse(List<AppsCardBean> cardBean) {
            // 这里触发View更新操作
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (cardBean != null && !cardBean.isEmpty()) {
                            AppsCardBean card = cardBean.get(0);
                            setAppDataWithStatus(card);
                        }
                    }catch (Exception e){
                        Logger.d(TAG, "run: e " + e.getMessage());
                    }
                }
            });
        }
    };

    private void addDownloadInfo(AppDownloadManager manager, String packageName) {
        // Old observers are removed first so a reused view stops reacting to the previous
        // package's download.
        if (observedManager != null) {
            observedManager.getStatus().removeObserver(statusObserver);
            observedManager.getProgress().removeObserver(progressObserver);
            observedManager = null;
        }

        // The installed check runs before the empty check, so it receives packageName as is,
        // possibly null or empty.
        if (CheckAppExistUtil.checkApkExist(getContext(), packageName)) {
            Logger.d(TAG, "addDownloadInfo: 包名已存在");
            ml_widget_item_app_status_text.setVisibility(INVISIBLE);
            waveProgressBar.setVisibility(INVISIBLE);
            return;
        }

        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // Neither queued nor downloading: only the label is shown, and the wave bar keeps its
        // current visibility.
        if (!AppDownloadManager.Companion.checkIsInDownloadMap(packageName) && !AppDownloadManager.Companion.checkIsDownloadingOrWaiting(packageName)) {
            Logger.d(TAG, "addDownloadInfo: 应用未下载");
            ml_widget_item_app_status_text.setText(getContext().getString(R.string.ml_widget_to_be_download));
            ml_widget_item_app_status_text.setVisibility(VISIBLE);
        } else {
            // Listed as downloading but no manager was returned: nothing is observed and the
            // current status display stays.
            if (manager == null) {
                return;
            }
            Logger.d(TAG, "addDownloadInfo: is in download map");
            // With this view as owner, updates arrive only while its lifecycle is at least
            // STARTED, and LiveData removes the observers once it becomes DESTROYED on detach.
            manager.getStatus().observe(this,statusObserver);
            manager.getProgress().observe(this,progressObserver);
            observedManager = manager;
        }
    }

    public void startDownloadApp(Context context, String downloadUrl, int downloadType) {
        Logger.d(TAG, "startDownloadApp: ");
        // The status is bound under the current pkgName, so a card should already be bound before
        // this is called.
        AppDownloadManager manager = AppDownloadManager.Companion.startDownloadApp(context, downloadUrl,
                -1, downloadType, false);
        addDownloadInfo(manager, pkgName);
    }

    private AppsCardBean toAppsCardBean(ApplicationInfo info) {
        // Only package and class name are carried over; the first two constructor arguments are
        // empty strings.
        return new AppsCardBean("", "",
                info.getComponentName().getPackageName(), info.getComponentName().getClassName());
    }

    private Observer<Integer> statusObserver = new Observer<Integer>() {

        @Override
        public void onChanged(Integer integer) {
            // A value outside the five handled codes leaves the status display unchanged.
            switch (integer) {
                // queueing
                case 1:
                    Logger.d(TAG, "onChanged: QUEUEING " + pkgName);
                    ml_widget_item_app_status_text.setText(getContext().getString(R.string.ml_widget_download_waiting));
                    ml_widget_item_app_status_text.setVisibility(VISIBLE);
                    waveProgressBar.setVisibility(VISIBLE);
                    waveProgressBar.startAnim();
                    break;
                // installing
                case 2:
                    Logger.d(TAG, "onChanged: INSTALLING " + pkgName);
                    ml_widget_item_app_status_text.setText(getContext().getString(R.string.ml_widget_installing));
                    ml_widget_item_app_status_text.setVisibility(VISIBLE);
                    waveProgressBar.setVisibility(VISIBLE);
                    break;
                // finished
                case 3:
                    Logger.d(TAG, "onChanged: FINISH " + pkgName);
                    // Lets the wave run its end animation instead of hiding the bar directly.
                    waveProgressBar.comeToEnd();
                    ml_widget_item_app_status_text.setVisibility(INVISIBLE);
                    break;
                // failed
                case 4:
                    Logger.d(TAG, "onChanged: FAIL " + pkgName);
                    // Resets progress to 0 and hides the bar, so a retry starts from an empty
                    // wave.
                    waveProgressBar.setProgress(0);
                    waveProgressBar.setVisibility(INVISIBLE);
                    waveProgressBar.stopAnim();
                    ml_widget_item_app_status_text.setText(getContext().getString(R.string.ml_widget_to_be_download));
                    ml_widget_item_app_status_text.setVisibility(VISIBLE);
                    break;
                // downloading
                case 5:
                    Logger.d(TAG, "onChanged: APP DOWNLOADING " + pkgName);
                    ml_widget_item_app_status_text.setText(getContext().getString(R.string.ml_widget_downloading));
                    ml_widget_item_app_status_text.setVisibility(VISIBLE);
                    waveProgressBar.setVisibility(VISIBLE);
                    waveProgressBar.startAnim();
                    break;
            }
        }
    };


    private Observer<Integer> progressObserver = new Observer<Integer>() {

        @Override
        public void onChanged(Integer i) {
            // Logs only on multiples of ten, for example 0, 10 and 20, to limit log volume.
            if (i % 10 == 0) {
                Logger.d(TAG, "onChanged progress: " + i + ", packageName: " + pkgName);
            }
            // Shows 88% of the reported value, truncated: 100 becomes 88, and 55 gives 48.4, which
            // becomes 48.
            int a = (int) (i * 0.88f);
            waveProgressBar.setProgress(a);
        }
    };

    /**
     * 释放图片资源
     */
    public void onRecycleResource() {
        // Only the two image views are cleared; the blur view is released separately in onDestroy.
        BitmapUtil.clearImageView(app_bg);
        BitmapUtil.clearImageView(app_icon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only CREATED is set here; STARTED and RESUMED come from onWindowVisibilityChanged, so
        // observers added below stay inactive until the window is visible.
        mRegistry.setCurrentState(Lifecycle.State.CREATED);
        Logger.d(TAG, "view 创建, packageName: " + pkgName);
        // A reattached view with a bound package rebinds its download status, because the earlier
        // detach destroyed the lifecycle and dropped the old observers.
        if (pkgName != null && isNeedStatus) {
            AppDownloadManager manager = AppDownloadManager.Companion.getManager(pkgName);
            addDownloadInfo(manager, pkgName);
        }
        // Restarts the wave animation stopped in onDetachedFromWindow, but only if the bar is
        // actually shown.
        if (waveProgressBar != null && waveProgressBar.isShown()) {
            waveProgressBar.startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Moving to DESTROYED makes LiveData drop statusObserver and progressObserver.
        mRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        // Unregistering both callbacks keeps a late response from binding data into a detached
        // view.
        CA.of(MlAppsApi.class).removeCallback(mCallback1);
        CA.of(MlAppsApi.class).removeCallback(mCallback2);
        if (waveProgressBar != null) {
            waveProgressBar.stopAnim();
        }

        Logger.d(TAG, "view 销毁");
    }

    /**
     * Not called from any callback here; whoever owns the view must call it to release the blur
     * view.
     */
    public void onDestroy() {
        if (roundCornerBlurView != null) {
            roundCornerBlurView.onDestroy();
        }

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // Order matters: START comes before RESUME when the window becomes visible, and PAUSE
            // before STOP when it is hidden, following the registry's state sequence.
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        } else if (visibility == GONE || visibility == INVISIBLE) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }


    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mRegistry;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The provider reads the current width and height, giving a rounded clip with a 12 radius
        // that matches the blur view; setClipToOutline applies the clip to the children too.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, WidgetAppView.this.getWidth(), WidgetAppView.this.getHeight(),
                        12.0F);
            }
        });
        setClipToOutline(true);
    }
}
