/*
 * Shows a non-focusable card in the host's top-right corner that loads a poster and counts down
 * once per second. At zero it dismisses itself and calls IPlayListener.playVideo. Callers
 * construct it, set a listener and call setVideo, which fills the views, starts the poster load
 * and, for a positive second count, starts the countdown. A connectivity receiver is registered
 * only if the device is offline at construction, so a failed poster load can be retried when the
 * network returns. unregister is the shared teardown for the Back, auto-play and stop paths and
 * may run more than once per dialog.
 */
package com.ralsadex.cyberui.intellectplay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyberui.intellectplay.IntellectPlayProperties;
import com.ralsadex.cyberui.intellectplay.R;
import com.ralsadex.cyberui.intellectplay.ReportHandler;
import com.ralsadex.cyberui.intellectplay.bean.IntellectPlayConst;
import com.ralsadex.cyberui.intellectplay.bean.VideoPlayBean;
import com.ralsadex.cyberui.intellectplay.executor.IntellectPlayExecutor;
import com.ralsadex.cyberui.intellectplay.util.CenterAlignImageSpan;
import com.ralsadex.cyberui.intellectplay.util.IntellectPlayStringHelper;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.widget.RoundImageView;
import com.ralsadex.uicompat.TCLTextView;

/**
 * Small top-right card that counts down and then starts playback through IPlayListener. Back, or
 * the host window losing focus, cancels it; a dismiss stops it. It also receives the poster image
 * load callbacks.
 */
public class IntellectPlayDialog extends Dialog implements ImageLoadingListener {
    private static final String TAG = IntellectPlayDialog.class.getSimpleName();
    /**
     * The only message type. Both the first tick and each delayed tick use it, and cancelTimer
     * clears all of them at once.
     */
    private static final int MSG_WHAT = 100;
    /**
     * Fixed poster height in pixels. onLoadingComplete scales the poster width from it.
     */
    private static final int HEIGHT = 192;
    private Context mContext;
    /**
     * Set by onLoadingFailed and read only by the connectivity receiver, so it has an effect only
     * when that receiver was registered.
     */
    private boolean reTry = false;
    /**
     * Never reset in this class. Once true, the handler drops every message, so the countdown
     * cannot restart on the same instance.
     */
    private boolean mCancel = false;
    /**
     * Remaining seconds. The initial 5 is overwritten by startCountDown before any tick reads it.
     */
    private int count = 5;
    private VideoPlayBean videoBean;
    private String videoImageUrl;
    private TCLTextView tvVideoName;
    private RoundImageView imgPoster;
    private TCLTextView tvBackDes;

    private int videoType;//类型，100为推荐算法，200为本地记录
    private String popupType;//兜底还是推荐算法
    /**
     * Non-null only for an Activity context. unregister relies on this before it casts mContext.
     */
    private ViewTreeObserver.OnWindowFocusChangeListener onWindowFocusChangeListener;

    public IntellectPlayDialog(Context context) {
        this(context, R.style.dialog);
    }

    public IntellectPlayDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        if(context instanceof Activity){
            onWindowFocusChangeListener = new ViewTreeObserver.OnWindowFocusChangeListener(){
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    Log.v(TAG, "onWindowFocusChanged: hasFocus " + hasFocus);
                    if (!hasFocus) { //失去焦点
                        // Routing focus loss through onBackPressed gives it the same teardown,
                        // optional toast and cancel reports as a Back press.
                        onBackPressed();
                    }

                }
            };
            if(((Activity) mContext).getWindow()!=null&&((Activity) mContext).getWindow().getDecorView()!=null){
                ((Activity) mContext).getWindow().getDecorView().getViewTreeObserver().addOnWindowFocusChangeListener(onWindowFocusChangeListener);
            }

        }
        initView(context);
        registerReceiver(getContext());
    }

    /**
     * Stays null when the device was online at construction. unregisterReceiver then skips it.
     */
    private BroadcastReceiver registerReceiver;

    private void registerReceiver(Context context) {
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(getContext());
        // When the device is online here, no receiver exists, so a poster load that fails later is
        // not retried.
        if (!isNetworkAvailable) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        onNetWorkStateChanged();
                    }
                }
            };
            // Registered on getContext(), the same context unregisterReceiver uses.
            context.registerReceiver(registerReceiver, filter);
        }
    }

    /**
     * Reloads the poster once the network is available again
     */
    private void onNetWorkStateChanged() {
        // The current state is checked because CONNECTIVITY_ACTION arrives on both loss and gain
        // of connectivity.
        boolean is_network_available = NetworkUtil.isNetworkAvailable(getContext());
        Log.v(TAG, "onNetWorkStateChanged: is_network_available " + is_network_available);
        if (is_network_available) {
            // Clearing reTry allows one reload per failure. If the reload fails too,
            // onLoadingFailed sets it again for the next connectivity change.
            if (reTry && videoImageUrl != null) {
                ImageLoaderUtil.ImageLoaderLoadImage(videoImageUrl, DisplayViewUtil.getPosterDisplayOptionWithoutMd5Verify2(getContext()), this);
                reTry = false;
            }
        }
    }

    private void initView(Context context) {
        setLayoutParams();
        setContentView(R.layout.dialog_intellect_play);
        // Views are looked up once. A missing id leaves a field null, which is why later code
        // null-checks them.
        time = findViewById(R.id.tvCountDown);
        tvVideoName = findViewById(R.id.tvVideoName);
        tvBackDes = findViewById(R.id.tvBackDes);
        imgPoster = findViewById(R.id.imgPoster);

    }

    private void setLayoutParams() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.0f;
        // With the RIGHT | TOP gravity set below, x and y are pixel offsets from the right and top
        // edges, placing the 540 x 256 card 24 px in from the corner.
        lp.x = 24; // 新位置X坐标
        lp.y = 24; // 新位置Y坐标
        lp.width = 540; // 宽度
        lp.height = 256; // 高度

        dialogWindow.setAttributes(lp);
        //设置显示位置
        dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
        //背景不变暗，窗口不抢焦点
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Key focus stays with the host window. Its focus changes are what the focus listener
        // watches.
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }



    /**
     * Fills the card and may start auto-play. A null bean leaves the fields untouched, but the
     * Back hint is still set. A second count of 0 or less shows no countdown and never auto-plays.
     * showType is turned into the popupType used by every later report, so setVideo is expected
     * before show().
     */
    public void setVideo(VideoPlayBean videoPlayBean, int second, int showType, int videoType) {
        Log.v(TAG, "setVideo: type " + showType);
        if (videoPlayBean != null) {
            videoBean = videoPlayBean;
            videoImageUrl = videoPlayBean.getVideoImageUrl();
            this.videoType = videoType;
            this.popupType = IntellectPlayStringHelper.getPopupType(showType);
            if (tvVideoName != null) {
                tvVideoName.setText(videoPlayBean.getVideoName());
            }
            if (imgPoster != null && !TextUtils.isEmpty(videoImageUrl)) {
                Log.v(TAG, "setVideo: getVideoImgUrl " + videoImageUrl);
                // Availability is only logged. The load starts either way, and a failure reaches
                // onLoadingFailed.
                boolean is_network_available = NetworkUtil.isNetworkAvailable(getContext());
                Log.v(TAG, "setVideo: is_network_available " + is_network_available);
                ImageLoaderUtil.ImageLoaderLoadImage(videoImageUrl, DisplayViewUtil.getPosterDisplayOptionWithoutMd5Verify2(getContext()), this);
            }

            // Trace for second = 3: startCountDown posts a tick at once that shows 3 and sets
            // count to 2. Ticks at 1 s and 2 s show 2 and 1. At 3 s count is 0 and playVideo runs.
            if (second > 0 && time != null) {
                String countDownTimer = "" + second;
                time.setText(getSpanText(countDownTimer));
                startCountDown(second);
            }

        }
        if(tvBackDes!=null){
            tvBackDes.setText(getBackDesSpan());
        }
    }

    /**
     * Builds the Back hint as press_tip text, a back-button icon, then press_back_tip text. The
     * "1" is a placeholder character that the image span draws over.
     */
    private CharSequence getBackDesSpan() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        int resId = R.drawable.subscriber_back_button;
        String text = "1";
        SpannableString imgSpan = new SpannableString(text);
        stringBuilder.append(getContext().getResources().getString(R.string.press_tip));
        Drawable drawable = getContext().getResources().getDrawable(resId);
        // A drawable needs bounds for the span to measure and draw it. The icon is fixed at 40 x
        // 40 px.
        drawable.setBounds(0, 0, 40, 40);
        CenterAlignImageSpan centerAlignImageSpan = new CenterAlignImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        imgSpan.setSpan(centerAlignImageSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.append(imgSpan);
        stringBuilder.append(getContext().getResources().getString(R.string.press_back_tip));
        return stringBuilder;
    }

    private TCLTextView time;

    /**
     * Called once, from playVideo, with the host context, sendKeyEvent true and a null string.
     */
    public interface IPlayListener {
        void playVideo(Context context, boolean sendKeyEvent, String string);
    }

    private IPlayListener iPlayListener;

    public void setPlayListener(IPlayListener iPlayListener) {
        this.iPlayListener = iPlayListener;
    }

    private ForegroundColorSpan foregroundColorSpan;

    private void startCountDown(int second) {
        if (time != null) {
            // The colour span is created here, so ticks draw the number in the light-yellow
            // colour.
            foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.dialog_count_down_light_yellow));
            this.count = second;
            if (handler != null) {
                handler.sendEmptyMessage(MSG_WHAT);
            }
        }
    }

    private SpannableString getSpanText(String countDownTimer) {
        String text;
        if (videoType == IntellectPlayConst.RECOMMEND_TYPE) {
            text = countDownTimer + " 秒后为您播放";
        } else {
            text = countDownTimer + " 秒后继续播放";
        }

        // The text always begins with the number, so indexOf is 0. For "10" the span covers
        // indices 0 to 2, both digits.
        int indexOf = text.indexOf(countDownTimer);
        int length = countDownTimer.length() + indexOf;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(foregroundColorSpan, indexOf, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog. Ticks run
     * there and update the views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Guards a tick that is already being handled when cancelTimer runs. Queued ticks are
            // removed by cancelTimer itself.
            if (mCancel) {
                return;
            }
            if (msg.what == MSG_WHAT) {
                if (count > 0) {
                    Log.v(TAG, "startCountDown count: " + count);
                    time.setText(getSpanText(String.valueOf(count)));
                    count--;
                    handler.sendEmptyMessageDelayed(MSG_WHAT, 1000);
                } else {
                    // playVideo tears down first, so no further tick runs, and then the auto-jump
                    // report is sent.
                    playVideo();
                    ReportHandler.reportDialog("倒计时自动跳转", "", videoBean, popupType, getHostActivityName());
                }
            }
        }
    };


    @Override
    public void onLoadingStarted(String imageUri, View view) {
        Log.v(TAG, "onLoadingStarted: ");
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.v(TAG, "onLoadingFailed: failReason " + failReason.getType());
        // Only sets a flag. The actual retry happens in onNetWorkStateChanged.
        reTry = true;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Log.v(TAG, "onLoadingComplete: loadedImage " + loadedImage);

        if (loadedImage != null && imgPoster != null) {
            int loadedImageWidth = loadedImage.getWidth();
            int loadedImageHeight = loadedImage.getHeight();
            // Keeps the aspect ratio at a fixed height. For a 300 x 400 image the width is 192 *
            // 300 / 400 = 144. Multiplying before dividing avoids losing precision to integer
            // division.
            int mWidth = HEIGHT * loadedImageWidth / loadedImageHeight;
            int mHeight = HEIGHT;
            Log.v(TAG, "onLoadingComplete: loadedImageWidth " + loadedImageWidth + ",loadedImageHeight " + loadedImageHeight + ",mWidth " + mWidth + ",mHeight " + mHeight);
            //按比例改变Poster大小
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgPoster.getLayoutParams();
            layoutParams.width = mWidth;
            layoutParams.height = mHeight;
            layoutParams.width = mWidth;
            imgPoster.setLayoutParams(layoutParams);
            imgPoster.setImageBitmap(loadedImage);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        Log.v(TAG, "onLoadingCancelled: ");
    }

    @Override
    public void show() {
        super.show();
        // The exposure report uses the bean and popupType from setVideo. If show() runs before
        // setVideo, both are null in the report.
        ReportHandler.reportDialog("弹窗曝光", "", videoBean, popupType, getHostActivityName());
    }

    /**
     * A dismiss that comes neither from Back nor from the countdown stops the countdown too.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregister();
    }

    /**
     * The context's class name, which need not be an Activity. Empty when there is no context.
     */
    private String getHostActivityName() {
        return mContext != null ? mContext.getClass().getName() : "";
    }

    /**
     * Stops the countdown and reports the cancellation
     */
    @Override
    public void onBackPressed() {
        // For a cancelable dialog, super.onBackPressed cancels and dismisses, so onStop's
        // unregister may already have run. The teardown below tolerates the repeat.
        super.onBackPressed();
        Log.v(TAG, "onBackPressed: ");
        unregister();
        saveCancelCount();
        ReportHandler.reportDialog("按钮点击", "取消", videoBean, popupType, getHostActivityName());
        if (videoBean != null) {
            // The result report is sent only when setVideo supplied a bean. dialogFrom is the
            // recommend label for type 100 and the fallback label otherwise.
            ReportHandler.reportResult(ReportHandler.Builder.newBuilder()
                    .result(IntellectPlayConst.RESULT_CANCEL)
                    .dialogFrom(videoType == IntellectPlayConst.RECOMMEND_TYPE ? IntellectPlayConst.DIALOG_FROM_RECOMMEND : IntellectPlayConst.DIALOG_FROM_HISTORY)
                    .videoId(videoBean.getVideoId())
                    .episodeId(videoBean.getEpisodeId())
                    .showType(IntellectPlayConst.SHOW_TYPE_DIALOG)
                    .functionStatus(IntellectPlayConst.FUNCTION_OPEN)
                    .sourceFrom(videoBean.getSourceFrom())
                    .build());
        }

    }

    private void cancelTimer() {
        // Set before removing messages so that a tick already dequeued also stops.
        mCancel = true;
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the settings hint toast only when IntellectPlayProperties.isShowCancel() is true.
     * Nothing is counted or stored here.
     */
    private void saveCancelCount() {
        boolean showToast = IntellectPlayProperties.isShowCancel();
        Log.v(TAG, "saveCancelCount: isShowToast " + showToast);
        if (showToast) {
            if (mContext != null) {
                showToast(mContext);
            }
        }
    }

    private static void showToast(Context mContext) {
        IntellectPlayExecutor.showPlayToast(mContext, "可在 我的-桌面设置 中关闭开机智能跳转播放功能", 2, 10);
    }

    /**
     * Unregister listening and jump
     */
    private void playVideo() {
        unregister();
        try {
            Log.v(TAG, "playVideo: mContext " + mContext);
            // The dismiss is skipped when the host Activity is already destroyed, but the listener
            // is still called. Non-Activity contexts always dismiss.
            if (mContext != null&& mContext instanceof Activity) {
                if(!((Activity) mContext).isDestroyed()){
                    this.dismiss();
                }
            }else{
                this.dismiss();
            }
            if (iPlayListener != null) {
                iPlayListener.playVideo(mContext, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Back path, the auto-play path and at dismiss.
     */
    private void unregister() {
        // The order is ticks first, then the receiver, then the focus listener.
        cancelTimer();
        unregisterReceiver();
        // The cast is reached only when the listener is non-null, which the constructor allows
        // only for an Activity context.
        if(onWindowFocusChangeListener!=null&&((Activity) mContext).getWindow()!=null&&((Activity) mContext).getWindow().getDecorView()!=null){
            ((Activity) mContext).getWindow().getDecorView().getViewTreeObserver().removeOnWindowFocusChangeListener(onWindowFocusChangeListener);
        }
    }

    /**
     * Cancel receiver
     */
    private void unregisterReceiver() {
        Log.v(TAG, "unregisterReceiver: ");
        try {
            // A second call unregisters a receiver that is no longer registered, and Android
            // throws IllegalArgumentException for that. The catch below absorbs it.
            if (getContext() != null && registerReceiver != null) {
                getContext().unregisterReceiver(registerReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the constructor's context. Dialog.getContext() may instead return a theme wrapper
     * around it.
     */
    public Context getHostContext(){
        return mContext;
    }

}
