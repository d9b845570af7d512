/*
 * Shows a small overlay card at the top-right of the screen and closes it by itself after a set
 * delay; the card has a title, an optional left icon and an optional description, and it takes no
 * key focus. setData fills the views and sizes the window through windowInit, the icon may arrive
 * later through the image-loader callbacks, and show then arms the timer. When the card is built
 * on an Activity, it watches the application's lifecycle events and closes once that Activity is
 * destroyed. dismiss cancels pending timers and removes that watcher.
 */
package com.ralsadex.cyberui.intellectplay.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyberui.intellectplay.R;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.uicompat.TCLTextView;

public class PlayToastDialog extends Dialog implements ImageLoadingListener {

    private static final String TAG = PlayToastDialog.class.getSimpleName();
    /**
     * Kept so the lifecycle watcher and the timer can check whether the host is an Activity and
     * whether that Activity has been destroyed.
     */
    private final Context mContext;
    private TCLTextView tvDes;
    private TCLTextView tvTitle;
    /**
     * Created in onCreate, which Dialog runs during the first super.show(). It is therefore still
     * null while setData runs and is set by the time show posts the timer.
     */
    private Handler mHandler;
    /**
     * Non-null only between construction on an Activity and the first dismiss.
     */
    private LifecycleCallback lifecycleCallback;
    /**
     * Seconds until the card closes itself; zero or less means no timer is posted.
     */
    private int autoDismissSeconds;

    public PlayToastDialog(Context context) {
        this(context, R.style.dialog);
    }

    public PlayToastDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        // Registered at construction, so destroying the host triggers dismiss (which also
        // unregisters it) whether or not the card was ever shown.
        registerActivityLifecycleCallbacks();
        initView();
    }

    private void registerActivityLifecycleCallbacks() {
        if (mContext instanceof Activity) {
            lifecycleCallback = new LifecycleCallback();
            ((Activity) mContext).getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
        }
    }

    private void initView() {
        Log.v(TAG, "initView: ");
        // Inflated with no parent, so the root's own layout size is not applied and the window
        // size comes from windowInit instead.
        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_play_toast, null);
        Log.v(TAG, "onCreate: view " + root);
        setContentView(root);
        tvTitle = root.findViewById(R.id.tv_play_toast_title);
        tvDes = root.findViewById(R.id.tv_play_toast_des);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    /**
     * 数据初始化
     * @param videoType 视频类型
     * @param title 标题
     * @param icon icon url地址
     * @param des 描述内容
     * @param autoDismissSeconds dialog自动消失时长
     */
    public void setData(int videoType, String title, String icon,
            CharSequence des, int autoDismissSeconds) {
        // Read later by show, so setData must run before show for the timer to use the new value.
        this.autoDismissSeconds = autoDismissSeconds;
        // Starting width to which the measured title text is added. For example, a title measuring
        // 300 gives 356, which windowInit treats as one row because it is at most 440.
        float dpWidth = 56;
        if (tvTitle != null) {
            Drawable elseDrawable;
            // Type 100 is the only case that may use the icon URL. With an empty URL it falls back
            // to the bundled like icon, and every other type gets the history icon.
            if (videoType == 100) {
                if (TextUtils.isEmpty(icon)) {
                    elseDrawable = getContext().getResources()
                            .getDrawable(R.drawable.ic_intellect_play_like);
                } else {
                    // Loads asynchronously with this dialog as listener, so the icon is set later
                    // in onLoadingComplete or onLoadingFailed. Until then, the title keeps
                    // whatever left drawable it already had.
                    ImageLoaderUtil
                            .ImageLoaderLoadImage(icon, DisplayViewUtil.getNullDisplayOption(),
                                    this);
                    elseDrawable = null;
                }
            } else {
                elseDrawable = getContext().getResources()
                        .getDrawable(R.drawable.ic_intellect_play_history);
            }
            if (elseDrawable != null) {
                // setCompoundDrawables needs drawables that already have bounds, so a fixed 40 by
                // 40 box is set first; the loader callbacks use the same size.
                elseDrawable.setBounds(0, 0, 40, 40);
                tvTitle.setCompoundDrawables(elseDrawable, null, null, null);
            }
            tvTitle.setText(title);
            if (tvTitle.getPaint() != null) {
                dpWidth += tvTitle.getPaint().measureText(title);
            }
        }

        float desWidth = 0;
        if (tvDes != null) {
            // A null description hides the row and tells windowInit not to add its height. An
            // empty one stays visible and is measured as zero width, which still adds one row.
            if (des != null) {
                tvDes.setText(des);
                tvDes.setVisibility(View.VISIBLE);
                if (tvDes.getPaint() != null) {
                    desWidth = tvDes.getPaint().measureText(des.toString());
                }
            } else {
                tvDes.setVisibility(View.GONE);
            }
        }

        // Window size depends on the measured text, so it is recomputed on every setData,
        // including when a held card is reused with new content.
        windowInit(des == null, dpWidth, desWidth);
    }

    @Override
    public void show() {
        super.show();
        Log.v(TAG, "show: ");
        // Zero or negative seconds leave the card up until it is dismissed elsewhere.
        if (mHandler != null && autoDismissSeconds > 0) {
            // The delay is in milliseconds, so for example 8 seconds becomes 8000.
            mHandler.postDelayed(() -> {
                Log.v(TAG, "show: isShowing " + isShowing() + ",getContext " + getContext());
                try {
                    // A card on a non-Activity context only needs to be showing. A card on an
                    // Activity is closed only while that Activity is not destroyed.
                    if (isShowing() && (!(mContext instanceof Activity) || isActive())) {
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, autoDismissSeconds * 1000);

        }

    }

    @Override
    public void dismiss() {
        if (mHandler != null) {
            // Clears the pending auto-dismiss so it cannot fire after a manual close or during a
            // later showing.
            mHandler.removeCallbacksAndMessages(null);
        }
        // The field is nulled after unregistering, so a second dismiss skips this block.
        if (lifecycleCallback != null && mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).getApplication()
                    .unregisterActivityLifecycleCallbacks(lifecycleCallback);
            lifecycleCallback = null;
        }
        super.dismiss();
    }

    /**
     * 初始化dialogwindow参数
     * @param hideDes 是否隐藏描述内容
     * @param width title 长度
     * @param desWidth des 长度
     */
    public void windowInit(boolean hideDes, float width, float desWidth) {
        Window dialogWindow = this.getWindow();
        Log.v(TAG, "windowInit: dialogWindow " + dialogWindow + ",hideDes " + hideDes
                + ",width " + width + ",desWidth " + desWidth);
        if (dialogWindow != null) {
            // From Android 8.0 on, app overlay windows must use TYPE_APPLICATION_OVERLAY; earlier
            // releases use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            // Not focusable, so key input keeps going to the window underneath while the card is
            // up.
            dialogWindow.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );
            /*
             * 获取对话框的窗口参数对象以修改对话框的布局设置,
             * 高度按标题和描述各占一行还是两行来计算.
             */
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Nothing behind the card is dimmed.
            lp.dimAmount = 0f;
            // Width is fixed; only the height varies with the text.
            lp.width = 504;
            int dpHeight = 0;
            // Title rows add 104 for one row or 148 for two. A shown description adds 60 or 116 on
            // top. For example, a title sum of 356 with a 500-wide description gives 104 + 116 =
            // 220.
            if (width <= 440) {
                dpHeight += 104;
            } else {
                Log.v(TAG, "windowInit: title two line ");
                dpHeight += 148;
            }
            if (!hideDes) {
                if (desWidth <= 440) {
                    dpHeight += 60;
                    Log.v(TAG, "windowInit: des one line ");
                } else {
                    dpHeight += 116;
                    Log.v(TAG, "windowInit: des two line ");
                }
            }
            Log.v(TAG, "windowInit: height " + dpHeight);
            lp.height = dpHeight;
            // With right-top gravity, these offsets move the card 24 in from the right edge and 24
            // down from the top.
            lp.x = 24;
            lp.y = 24;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        Log.v(TAG, "onLoadingStarted: ");
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.v(TAG, "onLoadingFailed: failReason " + failReason);
        // On failure the title gets the same like icon used for type 100 with no URL.
        Drawable drawable = getContext().getResources()
                .getDrawable(R.drawable.ic_intellect_play_like);
        if (tvTitle != null && drawable != null) {
            drawable.setBounds(0, 0, 40, 40);
            tvTitle.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        Log.v(TAG, "onLoadingComplete: ");
        // A null bitmap leaves the title icon unchanged.
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(bitmap);
            if (tvTitle != null) {
                drawable.setBounds(0, 0, 40, 40);
                tvTitle.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Cancelled loads set no icon, unlike failed ones.
        Log.v(TAG, "onLoadingCancelled: ");
    }

    public boolean isActive() {
        // Returns false for any non-Activity context, so callers that require isActive never act
        // on a card built from an application context.
        if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isDestroyed()) {
            Log.v(TAG, "isActive: true");
            return true;
        }
        return false;
    }

    /**
     * Receives events for every Activity in the application but acts only when the one the card
     * was built on is destroyed.
     */
    class LifecycleCallback implements Application.ActivityLifecycleCallbacks {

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
            Log.v(TAG, "onActivityDestroyed: activity " + activity + ",mContext " + mContext);
            // Identity check, so the destruction of any other Activity is ignored.
            if (activity == mContext) {
                try {
                    dismiss();
                } catch (IllegalArgumentException e) {
                    Logger.getStackTraceString(e);
                }
            }
        }
    }
}
