/*
 * Shows the pull-down ad that PulldownADHelper holds, as a block in a vertical list. onBind asks
 * the helper to select the ad, then 300 ms later builds an EnforceAdView at the helper's width and
 * height, shows an image through Glide or a video from a local file, and fades the block in. Every
 * way of ending the ad goes through dismiss: image or video completion, player errors, loss of
 * focus, arrow or back keys, a click, scrolling the block out of full view, page deactivation and
 * the main activity stopping. dismiss ends with helper.stopPulldownAD, either at once or after a
 * 200 ms fade-out. onUnBind cancels a pending show, removes and releases the ad view, and reports
 * the play position to the helper.
 */
package com.ralsadex.cyberui.displayblockview.block.pulldownad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdView;
import com.ralsadex.cyberui.displayblockview.enforcead.SimplePlayerStateListener;
import com.ralsadex.cyberui.displayblockview.enforcead.player.PlayerStateListener;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.util.AnimationUtil;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.observer.PageStateObserver;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;

import java.io.File;

public class PulldownADBlockView extends BlockView implements PageStateObserver, Application.ActivityLifecycleCallbacks {

    private String TAG = "PulldownADBlockView";

    /**
     * Created anew in initAD and set to null in onUnBind, which is why the Glide callback and
     * getPlayPosition check it for null.
     */
    private EnforceAdView mAdView;
    /**
     * True only when the ad has an action url or a default action url; while it is false, onClick
     * reports nothing and does not dismiss.
     */
    private boolean supportClick = false;

    /**
     * Set only by the BlockBean constructor and passed to initAD when the ad view is built.
     */
    private Context mContext = null;

    /**
     * Set at the start of initAD and cleared by dismiss; onFocusChanged dismisses only while it is
     * true, so a focus loss before the ad is built is ignored.
     */
    private boolean adShowing = false;

    // The pending show of onBind; onUnBind removes it, so a block unbound within the 300 ms
    // builds no ad.
    private Runnable mShowADRunnable;

    public PulldownADBlockView (Context context) {
        super(context);
        Log.v(TAG, "PulldownADBlockView in ");
    }

    public PulldownADBlockView(Context context, BlockBean blockBean) {
        super(context);
        mContext = context;
        setBlockBean(blockBean);
        Log.v(TAG, "PulldownADBlockView in 2");
        enableFocusScale = false;
        enableShakeAnimation = false;
        // The block starts hidden and only becomes visible when the delayed runnable from onBind
        // runs.
        setVisibility(View.INVISIBLE);

        setNeedShimmerView(false);
    }

    /**
     * Reads the ad from the helper on each call; missing info or a displayTime of zero or less
     * dismisses at once without adding any view.
     */
    private void initAD(Context context) {
        adShowing = true;
        AdsInfo adsInfo = PulldownADHelper.getInstance().getAdsInfo();
        if(adsInfo == null){
            dismiss("adsInfo is null!");
            return;
        }
        if (adsInfo.displayTime <= 0) {
            dismiss("invalid displayTime!");
            return;
        }
        // These sizes are the ones createADListRow recorded and are still 0 if it has not run.
        final int adWidth = PulldownADHelper.getInstance().getAdW();
        final int adHeight = PulldownADHelper.getInstance().getAdH();
        int tipMode;
        mAdView = new EnforceAdView(context);
        mAdView.changeMode(2);
        BaseBlockView.LayoutParams adLp = new BaseBlockView.LayoutParams(adWidth, adHeight);
        addView(mAdView, adLp);

        // without any action url the ad cannot be clicked
        if (adsInfo.actionUrl == null && adsInfo.defaultActionUrl == null) {
            tipMode = 1;
        } else {
            tipMode = 3;
        }
        // Example: actionUrl null but defaultActionUrl set gives tipMode 3, so supportClick
        // becomes true and a click is reported to the helper.
        supportClick = tipMode == 3;
        mAdView.changeTipMode(tipMode);
        // For image ads the countdown starts only once Glide delivers the drawable. For video ads
        // the local output path becomes a file URI, and playback events arrive through
        // mPlayerListener.
        if (TextUtils.equals(adsInfo.mAdType, "I")) {
            showAdImageView(adsInfo);
        } else if (TextUtils.equals(adsInfo.mAdType, "V")) {
            Uri uri = Uri.fromFile(new File(adsInfo.mAdFileOutputPath));
            String url = uri.toString();
            mAdView.setPlayerStateListener(mPlayerListener);
            mAdView.setVideoUrl(url);
        } else {
            Logger.v(TAG, "show: unSupport ad type");
            return;
        }

        // Unsupported ad types return before reaching this, so they never fade in or get a
        // countdown time.
        AnimationUtil.doFadeInAnimation(this, 200, null, AnimationUtil.InterpolatorType.DEC);

        //设置倒计时总时间
        mAdView.setTotalTime(adsInfo.displayTime);
        //设置跳过时间
        mAdView.setSkipTime(adsInfo.skipTime);
        Logger.v(TAG, "initAD():: mTotalTime = " + adsInfo.displayTime + ", mSkipTime = " + adsInfo.skipTime);
    }


    /**
     * Both listener methods return true, marking the result handled so Glide does not pass it to
     * the target; the drawable is set on mAdView here instead.
     */
    private void showAdImageView(AdsInfo adInfo) {
        Glide.with(mAdView)
                .asDrawable()
                .load(adInfo.mAdFileOutputPath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e,
                                                Object model, Target<Drawable> target, boolean isFirstResource) {
                        dismiss("ad image load failed!");
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource,
                                                   Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // mAdView can already be null if onUnBind ran before the load finished;
                        // the helper is still told that the ad started.
                        if (mAdView != null) {
                            mAdView.setImageDrawable(resource);
                            mAdView.startCountDown();
                        }
                        PulldownADHelper.getInstance().onPulldownADStart();
                        return true;
                    }
                }).submit();

        // The end of the image countdown dismisses the ad in the same way a finished video does.
        mAdView.setOnImageCompleteListener(() -> {
            Logger.d(TAG, "onImageComplete():: ");
            dismiss("onImageComplete");
        });

    }

    /**
     * A video's first frame reports the ad start to the helper. Completion, player errors and both
     * timeouts all dismiss the ad; completion clears the surface first.
     */
    private PlayerStateListener mPlayerListener = new SimplePlayerStateListener() {
        @Override
        public void onVideoFirstFrame() {
            Log.v(TAG,"onVideoFirstFrame: ");
            PulldownADHelper.getInstance().onPulldownADStart();
        }

        @Override
        public void onVideoCompleted() {
            Log.v(TAG,"onVideoCompleted: ");
            if (mAdView != null) {
                mAdView.clearSurface();
            }
            dismiss("onVideoCompleted");
        }

        @Override
        public void onError(String errMsg) {
            Log.v(TAG,"onError: " + errMsg);
            dismiss("onError");
        }

        @Override
        public void onDecoderTimeout() {
            Log.v(TAG,"onDecoderTimeout: ");
            dismiss("onDecoderTimeout");
        }

        @Override
        public void onLoadingTimeout() {
            Log.v(TAG,"onLoadingTimeout: ");
            dismiss("onLoadingTimeout");
        }
    };

    @Override
    protected boolean isSingleImmersionItemView(BlockView v) {
        return false;
    }

    /**
     * Callable from any thread; off the main looper it reposts itself, so the view work below
     * always runs on the UI thread.
     */
    public void dismiss(String why) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(() -> dismiss(why));
            return;
        }

        adShowing = false;
        Log.v(TAG,"dismiss() in, why = " + why);
        // Page deactivation and the main activity stopping stop the ad at once, with no fade and
        // no release here. Every other reason fades out over 200 ms and releases the player, and
        // mlistener stops the ad when the fade ends. Example: BACK fades out, then onAnimationEnd
        // calls stopPulldownAD, which asks the callback to remove the block.
        if("onPageActiveChanged".equalsIgnoreCase(why)||"onActivityStopped".equalsIgnoreCase(why) ) {
            PulldownADHelper.getInstance().stopPulldownAD();
        }else {
            AnimationUtil.doFadeOutAnimation(this,200,mlistener, AnimationUtil.InterpolatorType.DEC);
            if (mAdView != null) {
                mAdView.release();
            }
        }
    }


    /**
     * Only the end of the fade matters: stopping the ad there lets the fade finish before the
     * block is removed.
     */
    private Animation.AnimationListener mlistener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            Log.v(TAG,",,,,,,onAnimationStart: in");

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.v(TAG,",,,,,,onAnimationEnd: in");
            PulldownADHelper.getInstance().stopPulldownAD();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    @Override
    public void onPageVisiableChanged(boolean isVisiable) {

    }

    /**
     * Only deactivation is handled; a page becoming active again does nothing.
     */
    @Override
    public void onPageActiveChanged(boolean isActive) {
        Log.v(TAG,"onPageActiveChanged in isActive = " + isActive);
        if (!isActive) {
            dismiss("onPageActiveChanged");
        }
    }

    /**
     * Selects the ad through the helper first, then waits 300 ms before building it. Calling
     * requestFocus after the block is shown lets the key and focus-loss handling below reach this
     * block.
     */
    @Override
    public void onBind() {
        super.onBind();
        Log.v(TAG,"onBind in ");
        PulldownADHelper.getInstance().selectPulldownAD();
        mShowADRunnable = new Runnable() {
            @Override
            public void run() {
                initAD(mContext);
                // 显示广告位
                setVisibility(VISIBLE);
                requestFocus();
            }
        };
        postDelayed(mShowADRunnable,300);
    }


    /**
     * The play position is read before mAdView is released and cleared, because getPlayPosition
     * returns 0 once the view is null. The removal and the completion report go through
     * ThreadUtils.post2UIIfNeed.
     */
    @Override
    public void onUnBind() {
        super.onUnBind();
        Log.v(TAG,"onUnBind in ");
        removeCallbacks(mShowADRunnable);
        ThreadUtils.post2UIIfNeed(new Runnable() {
            @Override
            public void run() {
                long playPostion = getPlayPosition();
                if(mAdView != null) {
                    Log.v(TAG, "onUnBind, removeView(mAdView); mAdView.release();");
                    removeView(mAdView);
                    mAdView.release();
                    mAdView = null;
                }
                PulldownADHelper.getInstance().onPulldownADComplete(playPostion);
            }
        });
    }

    /**
     * Returns 0 when no ad view exists, for example when onUnBind arrives before the 300 ms show
     * has run.
     */
    private long getPlayPosition(){
        if(mAdView == null){
            return 0;
        }
        return mAdView.getPlayPosition();
    }

    @Override
    protected void initUi() {
        super.initUi();
        Log.v(TAG,"initUi in ");
    }

    @Override
    public void destoryOnRemoved() {
        super.destoryOnRemoved();
        Log.v(TAG,"destoryOnRemoved in ");
    }

    @Override
    public void destory() {
        super.destory();
        Log.v(TAG,"destory in ");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


    /**
     * Routes to onClick, so it also does nothing unless supportClick is true.
     */
    @Override
    public void clickEntry() {
        Log.v(TAG,"-----clickEntry in ");
        onClick(this);
    }

    /**
     * The click is reported to the helper before dismissing, and that dismiss fades out before the
     * ad is stopped.
     */
    @Override
    public void onClick(View v) {
        Log.v(TAG,"onClick in ");
        if(supportClick) {
            PulldownADHelper.getInstance().clickPulldownAD();
            dismiss("onClick");
        }
    }

    /**
     * Losing focus while the ad is showing ends it, so moving focus to any other view closes the
     * ad.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.v(TAG,"onFocusChanged in , gainFocus = "+ gainFocus +", direction = " + direction);
        if(gainFocus == false && adShowing) {
            dismiss("!gainFocus");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onNetworkStateChanged(boolean isNetwork) {
        super.onNetworkStateChanged(isNetwork);
        Log.v(TAG,"onNetworkStateChanged in ");
    }

    /**
     * All four arrow keys and BACK dismiss the ad and are consumed. CENTER and ENTER are consumed
     * with no other effect, and any other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.v(TAG,"onKeyDown keyCode = " + keyCode);
        if ((KeyEvent.KEYCODE_DPAD_RIGHT == keyCode )|| KeyEvent.KEYCODE_DPAD_DOWN == keyCode
                ||KeyEvent.KEYCODE_DPAD_UP == keyCode ||KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            dismiss("KEYCODE RIGHT or DOWN");
            return true;
        }else if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode || KeyEvent.KEYCODE_ENTER == keyCode) {
            return true;
        }else if (KeyEvent.KEYCODE_BACK == keyCode) {
            dismiss("KEYCODE_BACK");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }




    /**
     * Lifecycle callbacks are registered only while the block is attached and are unregistered in
     * onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.v(TAG,"----onAttachedToWindow in");
        ContextUtil.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.v(TAG,"----onDetachedFromWindow in");
        ContextUtil.getApplication().unregisterActivityLifecycleCallbacks(this);
    }



    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.v(TAG,"----onActivityResumed in");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.v(TAG,"----onActivityPaused in");
    }

    /**
     * Callbacks arrive for every activity in the application, but only the main activity stopping
     * ends the ad.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        Log.v(TAG,"----onActivityStopped in");
        if(!CA.of(MainApi.class).isMainActivity(activity)){
            return;
        }
        dismiss("onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
    /**
     * Checked only when scrolling comes to rest; the ad is dismissed unless the block lies wholly
     * inside the grid's drawing rect.
     */
    @Override
    public void onVScrollState(int state) {
        super.onVScrollState(state);
        Log.v(TAG,"----onVScrollState in scrollstate = " + state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            if (!isVisibleInScrollView(true)) {
                Log.v(TAG,"----onVScrollState in isVisiable = false, call dismiss();");
                dismiss("onVScrollState");
            }
        }
    }

    /**
     * Compares this block's rect, measured up to the grid, with the grid's drawing rect. Passing
     * true asks for full containment and false asks for any overlap. With no VerticalGridView
     * ancestor it returns false, which makes onVScrollState dismiss the ad.
     */
    public boolean isVisibleInScrollView(boolean entirityVisible) {
        VerticalGridView parent = getRecyclerViewParent();
        if (parent == null) {
            Log.d(TAG, "parent null return");
            return false;
        }
        Rect windowRect = new Rect();
        Rect childRect  = getRelativeRectToRoot(parent);

        parent.getDrawingRect(windowRect);//alternative getClipBounds(Rect)

        Log.d(TAG, "childRect:" + childRect.toShortString() + " windowRect:" + windowRect.toShortString());
        if (entirityVisible) {
            return windowRect.contains(childRect);
        } else {
            return Rect.intersects(childRect, windowRect);
        }
    }

    /**
     * Walks up the parent chain and returns the nearest VerticalGridView, or null if there is
     * none.
     */
    public VerticalGridView getRecyclerViewParent() {
        ViewParent parent = getParent();
        VerticalGridView rv;
        while (parent != null) {
            if (parent instanceof VerticalGridView) {
                rv = (VerticalGridView)parent;
                return rv;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Starts from this view's own bounds, then passes each ancestor's bounds together with the
     * running rect to CommonUtil.relativeRect. The loop exits on reaching ancestorParent, so that
     * ancestor's own bounds are never applied.
     */
    public Rect getRelativeRectToRoot(View ancestorParent) {
        Rect childRect = new Rect();
        Rect tempRect = null;
        ViewGroup parent = this;
        do {
            childRect.set(parent.getLeft(), parent.getTop(),parent.getRight(), parent.getBottom());
            if (tempRect == null) {
                //the first Rect set, no union
                tempRect = new Rect(childRect);
            } else {
                CommonUtil.relativeRect(childRect, tempRect);
            }
            // A parent that is not a ViewGroup, such as the view root, ends the walk before
            // ancestorParent is reached.
            if (parent.getParent() instanceof ViewGroup) {
                parent = (ViewGroup) parent.getParent();
            } else {
                break;
            }
        } while (parent != null && parent != ancestorParent && parent instanceof View);
        // the child only occupy root padding, so need remove the padding
        CommonUtil.removePadding(tempRect, new Rect());
        return tempRect;
    }

}
