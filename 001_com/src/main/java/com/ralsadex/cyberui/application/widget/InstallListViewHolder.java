/*
 * Binds one recommended-app row: name, description and a rounded icon, plus a button that starts a
 * download, shows download progress, or launches the app once it is installed. initView resets the
 * row, creates a fresh NoLeakHandler and wires the listeners. Download platform callbacks reach
 * the UI only by posting to that handler, and setViewStatus moves the button, progress bar and
 * labels among the four states kept in currAppStatus. unBindHolder clears and drops the handler,
 * so callbacks from an earlier binding are ignored. ExposeRunnable runs one second after binding
 * or after vertical scrolling settles, and reports an exposure event for each sc_id not yet in the
 * presenter's resourceArray.
 */
package com.ralsadex.cyberui.application.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.application.R;
import com.ralsadex.cyberui.application.bean.InstallListBean;
import com.ralsadex.cyberui.application.presenter.InstallListPresenter;
import com.ralsadex.cyberui.application.utils.ScrollListener;
import com.ralsadex.cyberui.downloadplatform.DownloadPlatformApi;
import com.ralsadex.cyberui.downloadplatform.DownloadProgressCallBack;
import com.ralsadex.cyberui.downloadplatform.IDownloadPlatformResultListener;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.mlbase.report.BIReporter;
import com.ralsadex.ff.component.utils.common.ActivityUtils;
import com.ralsadex.ff.component.utils.common.ToastUtils;
import com.ralsadex.uicompat.TCLButton;
import com.ralsadex.uicompat.TCLProgressbar;
import com.ralsadex.uicompat.TCLTextView;

import java.util.HashMap;

public class InstallListViewHolder extends Presenter.ViewHolder implements ImageLoadingListener {
    private static final String TAG = InstallListViewHolder.class.getSimpleName();
    /**
     * The what value of the message that carries download progress in arg1; a value of 100 or more
     * switches the row to INSTALLING.
     */
    private static final int UPDATE_MSG = 1;

    /**
     * Row states kept in currAppStatus and passed to setViewStatus; the click handler ignores
     * presses while the row is DOWNLOADING or INSTALLING.
     */
    private static final int UNINSTALL = 1;
    private static final int INSTALLED = 2;
    private static final int DOWNLOADING = 3;
    private static final int INSTALLING = 4;
    /**
     * Progress shown as soon as a download starts; updateProgress drops any report at or below
     * this value, so the bar never falls back below 2%.
     */
    private final int PROGRESS_INIT = 2;
    private static final String DOWNLOAD_BEHAVIOR = "download";

    private ImageView appIconIv;
    private TextView appNameTv;
    private TCLTextView hasDownloadTv;
    private TextView introduceTv;
    private TCLButton downloadBt;
    private TCLProgressbar progressbar;
    private TCLTextView progressTv;
    private Context mContext;
    /**
     * True between initView and unBindHolder. ExposeRunnable checks it because its delayed posts
     * do not go through mHandler, so unBindHolder does not cancel them.
     */
    private boolean isBind = false;

    /**
     * Shortcut bound by the last initView, or null when that shortcut or its action URL was null;
     * onLoadingComplete and ExposeRunnable do nothing while it is null.
     */
    private InstallListBean.ShortcutsBean bean;

    private InstallListPresenter installListPresenter;
    private int currAppStatus = UNINSTALL;

    /**
     * Reused by checkFullVisible so that each check does not allocate a new Rect.
     */
    private Rect mCheckFullVisibleRect = new Rect();
    /**
     * Replaced on every initView and set to null by unBindHolder; download callbacks compare
     * against it to tell whether their binding is still current.
     */
    private NoLeakHandler mHandler;
    private View rootView;

    public InstallListViewHolder(View view, Context context) {
        super(view);
        this.rootView = view;
        initScrollListener(view);
        this.mContext = context;

        appIconIv = view.findViewById(R.id.app_icon_iv);
        appNameTv = view.findViewById(R.id.app_name_tv);
        hasDownloadTv = view.findViewById(R.id.has_download_tv);
        introduceTv = view.findViewById(R.id.introduce_tv);
        downloadBt = view.findViewById(R.id.download_bt);
        progressbar = view.findViewById(R.id.progress_bar);
        progressTv = view.findViewById(R.id.progress_tv);
        progressbar.setFocusable(true);

    }

    /**
     * Applies UPDATE_MSG to the holder it is given: it sets the bar and the percentage label from
     * arg1 and, at 100 or more, switches to INSTALLING. For example, arg1 = 45 shows 45%, and arg1
     * = 100 shows 100% and then the installing button.
     */
    public static class NoLeakHandler extends WeakHandler<InstallListViewHolder> {

        public NoLeakHandler(InstallListViewHolder holder) {
            super(holder);
        }

        @Override
        protected void handleMessage(InstallListViewHolder holder, Message msg) {
            if (holder == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_MSG:
                    holder.progressbar.setProgress(msg.arg1);
                    holder.progressTv.setText(msg.arg1 + "%");
                    if (msg.arg1 >= 100) {
                        holder.setViewStatus(InstallListViewHolder.INSTALLING);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies one of the four states, and returns without touching currAppStatus if any required
     * view is missing. hasDownloadTv is hidden first, and only INSTALLED shows it again. Button
     * and progress colours follow whether downloadBt has focus, matching what the focus listener
     * in initView sets.
     */
    private void setViewStatus(int status) {
        if (downloadBt == null || progressbar == null || progressTv == null) {
            return;
        }

        currAppStatus = status;
        hasDownloadTv.setVisibility(View.GONE);
        switch (status) {
            case UNINSTALL:
                downloadBt.setAlpha(1.0f);
                downloadBt.setVisibility(View.VISIBLE);
                downloadBt.setText(mContext.getString(R.string.application_download));
                if (downloadBt.hasFocus()) {
                    downloadBt.setBackground(mContext.getResources()
                            .getDrawable(R.drawable.install_list_start_focus_bt));
                    downloadBt.setTextColor(mContext.getResources().getColor(R.color.bottom_title_block));
                } else {
                    downloadBt.setBackground(mContext.getResources()
                            .getDrawable(R.drawable.install_list_start_unfocus_bt));
                    downloadBt.setTextColor(mContext.getResources().getColor(R.color.tab_selected_color_start));
                }
                progressbar.setVisibility(View.GONE);
                progressTv.setVisibility(View.GONE);
                break;
            case INSTALLED:
                downloadBt.setAlpha(1.0f);
                downloadBt.setVisibility(View.VISIBLE);
                downloadBt.setText(mContext.getString(R.string.start_app));
                if (downloadBt.hasFocus()) {
                    downloadBt.setBackground(mContext.getResources()
                            .getDrawable(R.drawable.install_list_start_focus_bt));
                } else {
                    downloadBt.setBackground(mContext.getResources()
                            .getDrawable(R.drawable.install_list_start_unfocus_bt));
                }
                progressbar.setVisibility(View.GONE);
                progressTv.setVisibility(View.GONE);
                hasDownloadTv.setVisibility(View.VISIBLE);
                break;
            case DOWNLOADING:
                if (downloadBt.hasFocus()) {
                    progressbar.setProgressDrawable(
                            mContext.getResources().getDrawable(R.drawable.install_necessary_progress_bg));
                    progressTv.setTextColor(mContext.getResources().getColor(R.color.bottom_title_block));
                } else {
                    progressbar.setProgressDrawable(
                            mContext.getResources().getDrawable(R.drawable.install_necessary_progress_unfocus_bg));
                    progressTv.setTextColor(mContext.getResources().getColor(R.color.tab_selected_color_start));
                }
                // The button is made transparent instead of hidden, so it stays in the layout and
                // can keep focus; the focus listener then recolours the visible progress bar.
                downloadBt.setAlpha(0f);
                progressbar.setVisibility(View.VISIBLE);
                progressTv.setVisibility(View.VISIBLE);
                break;
            case INSTALLING:
                progressTv.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                downloadBt.setAlpha(1.0f);
                downloadBt.setVisibility(View.VISIBLE);
                downloadBt.setText(mContext.getString(R.string.app_installing));
                if (downloadBt.hasFocus()) {
                    downloadBt.setBackground(mContext.getResources()
                            .getDrawable(R.drawable.install_list_start_focus_bt));
                    downloadBt.setTextColor(mContext.getResources().getColor(R.color.bottom_title_block));
                } else {
                    downloadBt.setBackground(mContext.getResources()
                            .getDrawable(R.drawable.installing_unfocus_bg));
                    downloadBt.setTextColor(mContext.getResources().getColor(R.color.tab_selected_color_start));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only an InstallNecessaryItemView root gets this listener; with any other root, exposure is
     * checked just once, after initView.
     */
    private void initScrollListener(View rootView) {
        if (rootView instanceof InstallNecessaryItemView) {
            ((InstallNecessaryItemView) rootView).addScrollListener(new ScrollListener() {
                @Override
                public void onVScrollState(int state) {
                    // 只有上下状态平稳的时候才发送埋点
                    if (state == RecyclerView.SCROLL_STATE_IDLE) {
                        // Waits one second after scrolling settles before ExposeRunnable checks
                        // visibility and reports.
                        ThreadUtils.postDelayed2Logic(new ExposeRunnable(), 1000);
                    }
                }
            });
        }
    }

    /**
     * Resets the row to UNINSTALL first, so a recycled holder shows no leftover state, then
     * creates the handler for this binding. downloadApp captures mHandler, so this must run before
     * any download is started for the row.
     */
    public void initView(InstallListPresenter installListPresenter, InstallListBean.ShortcutsBean shortcutsBean) {
        setViewStatus(UNINSTALL);

        mHandler = new NoLeakHandler(this);

        isBind = true;
        // Without an action URL there is no package to query or download. The row stays reset and
        // bean stays null, which turns icon callbacks and exposure reporting into no-ops.
        if (shortcutsBean == null || shortcutsBean.getAction_url() == null) {
            bean = null;
            return;
        }

        bean = shortcutsBean;
        this.installListPresenter = installListPresenter;
        // Exposure is checked one second after binding, in addition to the scroll-idle trigger.
        ThreadUtils.postDelayed2Logic(new ExposeRunnable(), 1000);

        if (!TextUtils.isEmpty(shortcutsBean.getName())) {
            appNameTv.setText(shortcutsBean.getName());
        } else {
            appNameTv.setText("");
        }

        if (!TextUtils.isEmpty(shortcutsBean.getIcon_url())) {
            loadAppIcon(shortcutsBean.getIcon_url());
        } else {
            appIconIv.setImageDrawable(null);
        }

        if (!TextUtils.isEmpty(shortcutsBean.getDescription())) {
            introduceTv.setText(shortcutsBean.getDescription());
        } else {
            introduceTv.setText("");
        }

        if (isInstall(shortcutsBean)) {
            setViewStatus(INSTALLED);
        } else {
            setViewStatus(UNINSTALL);
        }

        // When the platform reports the package as still installing, downloadApp is called so that
        // callbacks posting to this binding's handler are registered for that package.
        if (!isInstall(shortcutsBean) && CA.of(DownloadPlatformApi.class)
                .queryAppIsInstalling(shortcutsBean.getAction_url().getPackage_name())) {
            Logger.d(TAG, "query_installing: " + shortcutsBean.getAction_url().getPackage_name());
            downloadApp(shortcutsBean.getAction_url().getPackage_name(), shortcutsBean.getAction_type(), shortcutsBean.getSc_id());
        }

        // Recolours the button on focus changes. The progress bar is recoloured only while it is
        // visible, and the INSTALLING background is restored when focus leaves, so the result
        // matches setViewStatus.
        downloadBt.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                downloadBt.setBackground(mContext.getResources().getDrawable(R.drawable.install_list_start_focus_bt));
                downloadBt.setTextColor(mContext.getResources().getColor(R.color.bottom_title_block));
                if (progressbar.getVisibility() == View.VISIBLE) {
                    progressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.install_necessary_progress_bg));
                    progressTv.setTextColor(mContext.getResources().getColor(R.color.bottom_title_block));
                }
            } else {
                downloadBt.setBackground(mContext.getResources().getDrawable(R.drawable.install_list_start_unfocus_bt));
                downloadBt.setTextColor(mContext.getResources().getColor(R.color.tab_selected_color_start));
                if (currAppStatus == INSTALLING) {
                    downloadBt.setBackground(mContext.getResources().
                            getDrawable(R.drawable.installing_unfocus_bg));
                }

                if (progressbar.getVisibility() == View.VISIBLE) {
                    progressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.install_necessary_progress_unfocus_bg));
                    progressTv.setTextColor(mContext.getResources().getColor(R.color.tab_selected_color_start));
                }
            }
        });

        downloadBt.setOnClickListener((View view) -> {
            if (isInstall(shortcutsBean)) {
                try {
                    String packageName = shortcutsBean.getAction_url().getPackage_name();
                    // getLaunchIntentForPackage returns null for a package with no launcher entry;
                    // in that case the click does nothing.
                    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        ActivityUtils.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Presses during a download or install are ignored, so only one download is
                // started per row.
                if (currAppStatus == DOWNLOADING || currAppStatus == INSTALLING) {
                    return;
                }

                String packageName = shortcutsBean.getAction_url().getPackage_name();
                downloadApp(packageName, shortcutsBean.getAction_type(), shortcutsBean.getSc_id());

                // Reports a download event that carries the package name and the download behavior
                // string.
                HashMap params = new HashMap<>();
                params.put("type", "384F7876B9");
                params.put("packagename", packageName);
                params.put("behavior", DOWNLOAD_BEHAVIOR);
                BIReporter.getSingleton().report(params);
            }

        });
    }


    /**
     * Needs the shortcut's action URL to be non-null; initView checks this before any of its calls
     * reach here.
     */
    private boolean isInstall(InstallListBean.ShortcutsBean shortcut) {
        return Const.isAppInstalled(mContext, shortcut.getAction_url().getPackage_name());
    }

    /**
     * Sets up the download platform for packName, registers progress and result callbacks, then
     * starts the download. The callbacks touch the UI only through mHandler and only while it is
     * non-null and still the handler that was current when the download started.
     */
    private void downloadApp(String packName, int actionType, int scId) {
        // Captures the handler of the binding that started this download. The callbacks below act
        // only while mHandler is still this same object, so after unBindHolder or a later initView
        // they do nothing.
        final NoLeakHandler handler = mHandler;
        CA.of(DownloadPlatformApi.class).initContext(mContext, packName);
        CA.of(DownloadPlatformApi.class).initDownloadCommonParams(
                packName,
                "",
                "install_necessary_activity",
                scId,
                -1,
                actionType,
                false);
        CA.of(DownloadPlatformApi.class).setProgressCallBackListener(
                new DownloadProgressCallBack() {

                    @Override
                    public void onStart() {
                        Logger.d(TAG, "onStart: " + packName);
                        if (mHandler != null && mHandler == handler) {
                            mHandler.post(() -> setViewStatus(DOWNLOADING));
                            // Queued after the state change on the same handler, so the row is
                            // already DOWNLOADING when the bar first shows PROGRESS_INIT, that is
                            // 2%.
                            mHandler.sendMessage(mHandler
                                    .obtainMessage(UPDATE_MSG, PROGRESS_INIT, -1));
                        }
                    }

                    @Override
                    public void updateProgress(int progress) {
                        Logger.d(TAG, "packageName:" + packName + "  updateProgress: " + progress);
                        // Example: a report of 1 or 2 is dropped, 37 is forwarded and shows 37%,
                        // and 100 moves the row to INSTALLING through the handler.
                        if (progress <= PROGRESS_INIT) {
                            return;
                        }
                        if (mHandler != null && mHandler == handler) {
                            mHandler.sendMessage(mHandler.obtainMessage(UPDATE_MSG, progress, -1));
                        }

                    }
                }, packName);

        CA.of(DownloadPlatformApi.class).setDownloadCallBackListener(
                new IDownloadPlatformResultListener() {
                    @Override
                    public void downloadSuccess(int from, String msg) {
                        Logger.d(TAG, "downloadSuccess: " + packName);
                        if (mHandler != null && mHandler == handler) {
                            // Success goes straight to INSTALLED, which turns the button into the
                            // launch button.
                            mHandler.post(() -> setViewStatus(INSTALLED));
                        }
                    }

                    @Override
                    public void downloadFailed(int from, String msg, String code) {
                        Logger.d(TAG, "downloadFailed: " + msg);
                        if (mHandler != null && mHandler == handler) {
                            // On failure a short toast appears and the row returns to UNINSTALL,
                            // which makes the button accept another download press.
                            mHandler.post(() -> {
                                ToastUtils.showShort(R.string.media_playback_error);
                                setViewStatus(UNINSTALL);
                            });
                        }
                    }

                }, packName);
        CA.of(DownloadPlatformApi.class).startDownLoadAndShowDialog(packName);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    /**
     * The load may finish after the holder has been rebound, so the image is applied only when
     * imageUri still equals the bound bean's icon URL. Recycled bitmaps are ignored, and corners
     * are rounded by passing 3.5f to getRoundedCornerBitmap.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (appIconIv == null || loadedImage == null || loadedImage.isRecycled()) {
            return;
        }

        if (bean == null) {
            return;
        }
        if (imageUri != null && imageUri.equals(bean.getIcon_url())) {
            appIconIv.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(loadedImage, 3.5f));
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * No target view is passed, so the icon is set only in onLoadingComplete.
     */
    private void loadAppIcon(String iconUrl) {
        ImageLoaderUtil.ImageLoaderLoadImage(iconUrl, DisplayViewUtil.getNullDisplayOption(), this);
    }

    /**
     * unbind view holder, not refresh UI or run task later
     */
    public void unBindHolder() {
        // Clearing isBind stops pending ExposeRunnable posts from reporting. Emptying the
        // handler's queue drops progress and state updates not yet applied, and nulling it makes
        // later download callbacks fail their handler check.
        isBind = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 查看view是否完全可见
     */
    private boolean checkFullVisible(View v) {
        if (mCheckFullVisibleRect == null) {
            mCheckFullVisibleRect = new Rect();
        }

        // getGlobalVisibleRect returns false when no part of the view is visible. Otherwise the
        // visible part must be as large as the view: a 300 by 200 row with only 300 by 150 visible
        // is not fully visible.
        if (!v.getGlobalVisibleRect(mCheckFullVisibleRect)) {
            return false;
        }
        return v.getWidth() <= mCheckFullVisibleRect.width() && v.getHeight() <= mCheckFullVisibleRect.height();
    }

    /**
     * 曝光
     */
    private class ExposeRunnable implements Runnable {

        @Override
        public void run() {
            // Runs after a delay, so by now the holder may have been unbound or rebound to another
            // shortcut; the checks below use whatever is bound at run time.
            try {
                if (!isBind) {
                    return;
                }

                if (bean == null || installListPresenter == null
                        || installListPresenter.resourceArray == null || rootView == null) {
                    return;
                }
                // Skipping an sc_id that is already cached means each one is reported at most once
                // per resourceArray.
                if (installListPresenter.resourceArray.contains(bean.getSc_id())) {
                    return;
                }
                // A row that is partly off screen is not reported now; a later scroll-idle check
                // can still report it.
                if (!checkFullVisible(rootView)) {
                    return;
                }
                HashMap params = new HashMap<>();
                params.put("type", "3C8A1A7E29");
                params.put("packagename", bean.getAction_url().getPackage_name());
                BIReporter.getSingleton().report(params);
                // 缓存曝光的item
                installListPresenter.resourceArray.add(bean.getSc_id());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
