/*
 * Shows a dialog that tracks an APK download from the store, from 2% through installing to
 * complete, in a simple layout or a full media-info layout. A caller sets the view mode and
 * request params, may start an asynchronous media-info fetch, then calls show; the first show runs
 * onCreate, which picks the layout from the static viewMode. Progress calls are turned into
 * messages for NoLeakHandler, which updates the bar and texts. Showing registers a receiver that
 * cancels on the home key, and dismiss reports, notifies the state listener, and clears handler,
 * receiver and context.
 */
package com.ralsadex.cyberui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyberui.downloadplatform.DownloadDialogStateListener;
import com.ralsadex.cyberui.downloadplatform.MediaInfoBean;
import com.ralsadex.cyberui.downloadplatform.R;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.cyberui.multi.MultiAppFilter;
import com.ralsadex.cyberui.templatedata.util.ConfigBeanUtil;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类是专门用来展示 商城下载apk的 进度的
 */
class DownloadWindow extends Dialog {
    private String TAG = "Launcher_" + DownloadWindow.class.getSimpleName();

    private ConstraintLayout rootView = null;
    private ImageView mIcon;
    private ProgressBar mProgressBar = null;
    private Context mContext = null;
    private int id = 0;
    private String tarPackagename = "";
    private String fromPackageName = "";
    private String appName = "";
    private DWBroadcastReceiver mReceiver = null;
    /**
     * Created in onCreate and cleared in dismiss; every progress and image update goes through it,
     * so they are dropped before the first show and after dismiss.
     */
    private NoLeakHandler mHandler = null;
    private static final int MSG_DOWNLOAD_PROGRESS = 1;
    private static final int MSG_DOWNLOAD_INSTALLING = 2;
    private static final int MSG_DOWNLOAD_UPDATE_VIEW = 3;
    private boolean isWindowFocused = true;
    private static final int VIEW_SIMPLE = 1;
    private static final int VIEW_FULL_INFO = 2;
    /**
     * Static, so the mode set on one instance applies to every instance created later; onCreate
     * reads it once.
     */
    private static int viewMode = VIEW_SIMPLE;

    /**
     * Progress milestones: the bar starts at 2, forwarded download progress stops at 94,
     * installing jumps to 96 and done sets 100.
     */
    private final int PROGRESS_INIT = 2;
    private static final int PROGRESS_OVER = 96;
    public static final int PROGRESS_THRESHOLD = 94;
    private final int PROGRESS_OVER_COMPLETE = 100;
    public static final int IS_NEW_COPYWRITING = 1;
    private int curDownLoadPlatform = 0;
    /**
     * Cleared by setDismissShouldReportBi to skip the report sent in dismiss.
     */
    private boolean isShouldReportBi = true;
    private DownloadDialogStateListener mStateListener;

    private TextView downloadTipView;
    private TextView downloadPercentView;

    private TextView appNameView;
    private TextView infoView;// 影片信息
    private TextView introView;// 简介
    private ImageView posterViewV;// 影片海报

    /**
     * Written by the media-info fetch on an IO thread and read in show through refreshFullWindow.
     */
    private MediaInfoBean mediaInfoBean;


    private DownloadWindow(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public DownloadWindow(Context context) {
        this(context, R.style.DownloadwindowTheme);
    }

    /**
     * 简单模式的downloadwindow
     */
    public void simpleDownloadView(){
        // Takes effect only if set before the dialog's first show, since the layout is chosen in
        // onCreate.
        viewMode = VIEW_SIMPLE;
    }

    /**
     * 全量显示模式 downloadwindow
     */
    public void fullInfoDownloadView(){
        // Like simpleDownloadView, this must precede the first show to change the layout.
        viewMode = VIEW_FULL_INFO;
    }
    public static int getViewMode(){
        return viewMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG,"onCreate");
        mHandler = new NoLeakHandler(this);
        // Both layouts must provide the root, icon, progressrate, downloadTip and downloadPercent
        // ids looked up below.
        if (viewMode == VIEW_SIMPLE) {
            setContentView(R.layout.downloadwindow_new);
            appNameView = findViewById(R.id.app_name);
            // appName comes from setRequestParams, which must therefore run before the first show.
            appNameView.setText(appName);
        } else {
            setContentView(R.layout.downloadwindow_full);
            appNameView = findViewById(R.id.title);
            appNameView.setText(appName);
            infoView = findViewById(R.id.info);
            introView = findViewById(R.id.intro);
            posterViewV = findViewById(R.id.image_v);
        }
        rootView = (ConstraintLayout) findViewById(R.id.root);
        mIcon = (ImageView) findViewById(R.id.icon);
        mProgressBar = (ProgressBar) findViewById(R.id.progressrate);
        downloadTipView = (TextView) findViewById(R.id.downloadTip);
        downloadPercentView = (TextView) findViewById(R.id.downloadPercent);
        // The text matches the PROGRESS_INIT starting value of 2.
        mProgressBar.setProgress(PROGRESS_INIT);
        downloadPercentView.setText("2%");
    }

    /**
     * Keeps the target package name used in reports, listener calls and resetDownloadWindow, and
     * the app name set in onCreate.
     */
    public void setRequestParams(String tarPackage, String appName, String fromPkg, int requestId, int platform,int type,boolean isInstantApp) {
        this.id = requestId;
        this.tarPackagename = tarPackage;
        this.fromPackageName = fromPkg;
        this.appName = appName;
    }

    public void setMediaInfoRequestParams(String vid, String licenseId, String resId, String resSource) {
        // The POST runs on the IO pool; the parsed bean is marked as a new view and stored, to be
        // rendered by refreshFullWindow when show runs. Only JSONException is caught here.
        ThreadUtils.getIoPool().submit(() -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("vid", TextUtils.isEmpty(vid) ? "" : vid);
                jsonObject.put("licenceId", TextUtils.isEmpty(licenseId) ? "" : licenseId);
                jsonObject.put("resId", TextUtils.isEmpty(resId) ? "" : resId);
                jsonObject.put("resSource", TextUtils.isEmpty(resSource) ? "" : resSource);
                String resp = HttpUtils.postHttpSync(jsonObject, Const.ServerUrl.GET_MEDIA_INFO_URL);
                Log.d(TAG,"resp : "+resp);

                MediaInfoBean downloadWindowConfirmBean = GsonFormatUtil.getResultFromJsonString(resp, MediaInfoBean.class);
                downloadWindowConfirmBean.setNewView(true);
                appUpgradeUpdateView(downloadWindowConfirmBean);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG,"get media info err : "+e.getMessage());
            }
        });
    }
    /**
     * Only stores the bean; nothing is redrawn until refreshFullWindow runs in show.
     */
    public void appUpgradeUpdateView(MediaInfoBean mediaInfoBean) {

        // mediaInfoBean 不为空时，全量模式下显示影片信息
        this.mediaInfoBean = mediaInfoBean;
    }

    public void refreshDownloadWindowUI(String iconUrl, String aboutAppUpdate) {

        displayIcon(iconUrl);
        setDownloadTipInfo(aboutAppUpdate);
    }

    /**
     * Forwards only values from 2 to 94 while showing: 50 sends a progress message, while 95 or
     * 100 are dropped, leaving the higher steps to the installing and done calls.
     */
    public void refreshDownloadWindowProgress(int progress, long downloadId) {
        // 只在显示时更新 PROGRESS_INIT 到 PROGRESS_THRESHOLD 之间的进度
        if (progress <= PROGRESS_THRESHOLD && progress >= PROGRESS_INIT
                && mHandler != null
                && isShowing()) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS, progress, -1));
        }
    }

    public void refreshDownloadWindowProgressInstalling() {
        if (mHandler != null && isShowing()) {
            // arg1 carries 96, but the handler uses PROGRESS_OVER directly and also switches the
            // tip text to installing.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_DOWNLOAD_INSTALLING, PROGRESS_OVER, -1));
        }
    }

    public void refreshDownloadWindowProgressDone() {
        if (mHandler != null && isShowing()) {
            // Reuses the progress message with 100, which bypasses the 94 cap of
            // refreshDownloadWindowProgress.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS, PROGRESS_OVER_COMPLETE, -1));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG,"onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG,"onStop");
    }

    @Override
    public void show() {
        // The context must be an Activity; the cast throws otherwise.
        if (((Activity)mContext).isFinishing()) {
            return;
        }
        if (isShowing()) {
            Log.d(TAG, "show: isShowing...");
            return;
        }
        // super.show runs onCreate on the first show, so the views exist before refreshFullWindow
        // and checkDownloadState read them.
        super.show();
        refreshFullWindow();
        if (mStateListener != null){
            mStateListener.show(tarPackagename,checkDownloadState());
        }
        Log.v(TAG,"show()");
        // registerReceiver skips registration while a receiver is already held.
        registerReceiver();
        MultiAppFilter.getInstance().reportBi("1",tarPackagename,curDownLoadPlatform, null);
    }
    private void refreshFullWindow() {
        // Full mode only, and only with media info already stored; each tag is followed by four
        // spaces, so [A, B] gives "A    B    ".
        if (viewMode == VIEW_FULL_INFO && mediaInfoBean != null) {

            List<String> tags = mediaInfoBean.getTag();
            StringBuilder stringBuilder = new StringBuilder();
            if (tags != null && tags.size() > 0) {
                for (String tag : tags) {
                    stringBuilder.append(tag).append("    ");
                }
                if (infoView != null) {
                    infoView.setText(stringBuilder.toString());
                }
            }
            if (introView != null) {
                introView.setText(mediaInfoBean.getBrief());
            }
            displayPoster(mediaInfoBean.getPoster());
        }
    }

    private void setDownloadTipInfo(String aboutAppUpdate) {
        if (mHandler != null){
            mHandler.post(()->{
                // Reads the local config on the handler thread; the new copy text needs the flag
                // equal to 1 and a non-empty update text, otherwise the default tip is used.
                ConfigBean configBean = ConfigBeanUtil.getConfigInfoByLocal(getContext());
                if (configBean != null && configBean.getIs_new_copywriting() == IS_NEW_COPYWRITING && !TextUtils.isEmpty(aboutAppUpdate)){
                    downloadTipView.setText(mContext.getString(R.string.downloadwindow_tip_new_copywriting,aboutAppUpdate));
                } else {
                    downloadTipView.setText(mContext.getString(R.string.downloadwindow_tip));
                }

            });
        }
    }

    private void displayPoster(String url) {
        // Requests the poster at the size of the value_180 by value_240 dimensions.
        int vW = (int) mContext.getResources().getDimension(R.dimen.value_180);
        int vH = (int) mContext.getResources().getDimension(R.dimen.value_240);
        ImageLoader.getInstance()
                .loadImage(url, new ImageSize(vW, vH),
                        DisplayViewUtil.getNoneMD5DisplayOption(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        Log.v(TAG,"onLoadingStarted");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.v(TAG,"onLoadingFailed");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        Log.v(TAG,"onLoadingComplete");
                        if (bitmap == null || bitmap.isRecycled()) {
                            Log.v(TAG, "mBitmap is " + (bitmap == null ? "null" : "isRecycled"));
                            return;
                        }

                        // The loader can call back after dismiss; the null checks then skip the
                        // update, and otherwise the bitmap is set through the handler with corner
                        // radius 4.
                        if (mHandler != null && posterViewV != null) {
                            mHandler.post(()->{
                                posterViewV.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 4));
                            });
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        Log.v(TAG,"onLoadingCancelled");
                    }
                });
    }

    private void displayIcon(String url) {
        // The icon is requested as a square, value_120 on each side.
        int vW = (int) mContext.getResources().getDimension(R.dimen.value_120);
        ImageLoader.getInstance()
                .loadImage(url, new ImageSize(vW, vW),
                        DisplayViewUtil.getNoneMD5DisplayOption(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        Log.v(TAG,"onLoadingStarted");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.v(TAG,"onLoadingFailed");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        Log.v(TAG,"onLoadingComplete");
                        if (bitmap == null || bitmap.isRecycled()) {
                            Log.v(TAG, "mBitmap is " + (bitmap == null ? "null" : "isRecycled"));
                            return;
                        }

                        // Setting the bitmap is posted through the handler rather than done inside
                        // the loader callback.
                        if (mIcon != null && mHandler != null) {
                            mHandler.post(()-> mIcon.setImageBitmap(bitmap));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        Log.v(TAG,"onLoadingCancelled");
                    }
                });
    }

    /**
     * Maps bar progress to a state code for the listener: 100 or more gives 2, 96 to 99 gives 1, 0
     * to 95 gives 0, and no bar or a negative value gives -1. Example: 94 gives 0, and 96 after
     * installing gives 1.
     */
    private int checkDownloadState() {
        if (mProgressBar == null) {
            return -1;
        }
        int progress = mProgressBar.getProgress();
        if (progress >= PROGRESS_OVER_COMPLETE) {
            return 2;
        }else if (progress >= PROGRESS_OVER) {
            return 1;
        }else if (progress >= 0) {
            return 0;
        }
        return -1;
    }

    public void setStateListener(DownloadDialogStateListener stateListener) {
        this.mStateListener = stateListener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.isWindowFocused = hasFocus;
    }

    @Override
    public void cancel() {
        super.cancel();
        Log.v(TAG,"cancel");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.v(TAG,"onBackPressed");
    }

    @Override
    public void dismiss() {
        // On a destroyed Activity, everything is skipped, including listener notice
        // and receiver unregistering.
        if (((Activity)mContext).isDestroyed()) {
            return;
        }
        // Reported only while still showing and when not turned off through
        // setDismissShouldReportBi.
        if (this.isShowing() && isShouldReportBi) {
            MultiAppFilter.getInstance().reportBi("4",tarPackagename,curDownLoadPlatform, null);
        }
        super.dismiss();
        Log.v(TAG,"dismiss");

        //悬浮窗消失时，清空该下载任务的下载状态
        MultiAppFilter.getInstance().resetDownloadWindow(tarPackagename);

        if (mStateListener != null){
            // Notified after super.dismiss, with the state taken from the progress bar at that
            // moment.
            mStateListener.dismiss(tarPackagename,checkDownloadState());
        }
        if (mHandler != null) {
            // Pending progress and image posts are removed, and nulling the handler turns later
            // refresh calls into no-ops.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        if (mReceiver != null) {
            try {
                // If unregistering throws, the error is printed and the field keeps the receiver.
                mContext.unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With the context cleared, registerReceiver no longer registers on this instance.
        mContext = null;
    }

    private void registerReceiver() {
        Log.v(TAG,"registerReceiver");
        if (mReceiver == null && mContext != null) {
            mReceiver = new DWBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Cancels the dialog, which also dismisses it, when a close-system-dialogs broadcast carries
     * the home key reason; other reasons are ignored.
     */
    private class DWBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG,"onReceive intent: "+intent);
            final String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                final String reason = intent.getStringExtra("reason");
                Log.v(TAG,"reason: "+reason);
                if ("homekey".equalsIgnoreCase(reason)) {
                    cancel();
                }
            }
        }
    }

    /**
     * Receives the owning dialog with each message; progress messages set both text and bar from
     * arg1, and installing uses the fixed 96 plus the installing tip.
     */
    public static class NoLeakHandler extends WeakHandler<DownloadWindow> {
        public NoLeakHandler(DownloadWindow owner) {
            super(owner);
        }

        @Override
        protected void handleMessage(DownloadWindow owner, Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_PROGRESS:
                    owner.downloadPercentView.setText("" + msg.arg1 + "%");
                    owner.mProgressBar.setProgress(msg.arg1);
                    break;
                case MSG_DOWNLOAD_INSTALLING:
                    owner.downloadTipView.setText(R.string.downloadwindow_tip_installing);
                    owner.mProgressBar.setProgress(PROGRESS_OVER);
                    owner.downloadPercentView.setText("" + PROGRESS_OVER + "%");
                    break;
                // Other codes, such as MSG_DOWNLOAD_UPDATE_VIEW, are ignored.
                default:
                    break;
            }
        }
    }

    /**
     * 更新下载平台
     */
    public void updatePlatform(int downloadPlatform) {
        // Passed to the reportBi calls in show and dismiss.
        this.curDownLoadPlatform = downloadPlatform;
    }
    /**
     * Must be called before dismiss to skip its report.
     */
    public void setDismissShouldReportBi() {
        this.isShouldReportBi = false;
    }
}
