/*
 * Shows an ad over the screen as a still image or a video, with a tips bar holding a countdown and
 * optional back and OK hints. For video, setVideoUrl creates a LocalPlayerHelper driven by an
 * inner listener that sets the address, prepares and starts playback, and on the first frame hides
 * the loading image, shows the tips and starts the countdown. Every player callback is also
 * forwarded to the caller's listener. For an image, the caller shows the picture and calls
 * startCountDown, which counts down mTotalTime on the wall clock and reports completion. A Timer
 * ticks every 500 ms off the UI thread, and release() stops the timer, timeout, audio focus and
 * player.
 */
package com.ralsadex.cyberui.displayblockview.enforcead;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.enforcead.player.LocalPlayerHelper;
import com.ralsadex.cyberui.displayblockview.enforcead.player.PlayerStateListener;
import com.ralsadex.cyberui.middleware.util.AudioUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.os.system.WindowManager;
import com.ralsadex.uicompat.TCLTextView;

import java.util.Timer;
import java.util.TimerTask;

public class EnforceAdView extends RelativeLayout {

    private static final String TAG = "EnforceAdView::";

    /**
     * Display modes read by changeMode and setVideoUrl: the first uses a dimmed background and the
     * bully-screen loading image, the second a transparent background and the pull-down image.
     */
    public static final int  MODE_BULLY_SCREEN = 1;
    public static final int  MODE_DROP_DOWN = 2;

    /**
     * 没有任何提示
     */
    public static final int TIP_MODE_NOTHING = 0;
    /**
     * 仅倒计时
     */
    public static final int TIP_MODE_COUNTDOWN_ONLY = 1;
    /**
     * 倒计时和返回
     */
    public static final int TIP_MODE_COUNTDOWN_BACK = 2;
    /**
     * 倒计时和确认
     */
    public static final int TIP_MODE_COUNTDOWN_OK = 3;
    /**
     * 倒计时、返回和确认
     */
    public static final int TIP_MODE_COUNTDOWN_BACK_OK = 4;


    private LinearLayout labelCountDown;
    private LinearLayout labelOkTips;
    private ImageView imageView;
    private FrameLayout frameLayout;
    private TCLTextView tvSeconds;
    private LinearLayout lableBack;
    private LinearLayout llTips;


    /**
     * Starts as drop-down, so setVideoUrl picks the pull-down loading image until changeMode is
     * called.
     */
    private int mMode = MODE_DROP_DOWN;
    /**
     * Defaults to 0, TIP_MODE_NOTHING, which supportBack never upgrades, so with the default no
     * back hint appears at the skip time.
     */
    private int mTipMode;
    private String mVideoUrl;
    private int mTotalTime; // 总时长，秒
    private long mCountDownStartTime; // 倒计时开始时间，毫秒
    /**
     * Zero or less turns the back hint off; otherwise it is offered once the displayed seconds
     * fall to this value.
     */
    private int mSkipTime; // 跳转时间点，秒
    /**
     * Created lazily in startCountDown, then cancelled and dropped in stopCountDown, so each
     * countdown run gets a fresh Timer thread.
     */
    private Timer mTimer;
    private TimerTask mCountDownTask;
    /**
     * Set just before scheduling, so the first timer tick of an image countdown restarts the clock
     * from that tick.
     */
    private boolean isCountDownStartUpdate;
    private PlayerStateListener mPlayerStateListener;
    /**
     * Null means no video: the countdown then uses mTotalTime and the wall clock instead of the
     * player's position.
     */
    private LocalPlayerHelper localPlayerHelper;
    private OnImageCompleteListener mImageCompleteListener;
    private View.OnKeyListener mOnkeyListener;
    /**
     * Written on the timer thread on each tick.
     */
    private int mPlayPosition; // 播放时间点，秒

    /**
     * Only logs focus changes; playback is not paused or lowered when focus is lost.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "onAudioFocusChange: " + focusChange);
        }
    };
    /**
     * Moves the player through its setup steps, then forwards each callback to
     * mPlayerStateListener after handling it.
     */
    private PlayerStateListener innerPlayerStateListener = new PlayerStateListener() {
        @Override
        public void onDisplayViewCreated(View view) {
            Log.d(TAG, "onDisplayViewCreated: " + view);
            // The address is applied only once the display view exists, and the view is then
            // attached to the frame so the video can show.
            if (localPlayerHelper != null) {
                localPlayerHelper.setUrl(mVideoUrl);
            }
            if (frameLayout != null) {
                frameLayout.addView(view);
            }
            if (mPlayerStateListener != null) {
                mPlayerStateListener.onDisplayViewCreated(view);
            }
        }

        @Override
        public void onDisplayViewRemoved() {
            Log.d(TAG, "onDisplayViewRemoved: ");

            // Hides the tips once the video surface goes away.
            enableTips(false);
            if (mPlayerStateListener != null) {
                mPlayerStateListener.onDisplayViewRemoved();
            }
        }

        @Override
        public void onInitFinish() {
            Log.d(TAG, "onInitFinish: ");
            // Preparation starts as soon as the player finishes initialising; onPrepared then
            // starts playback.
            if (localPlayerHelper != null) {
                localPlayerHelper.prepare();
            }
            if (mPlayerStateListener != null) {
                mPlayerStateListener.onInitFinish();
            }
        }

        @Override
        public void onPrepared() {
            Log.d(TAG, "onPrepared: ");
            if (localPlayerHelper != null) {
                // Called right after preparation to begin playback.
                localPlayerHelper.startOrPause();
            }
            if (mPlayerStateListener != null) {
                mPlayerStateListener.onPrepared();
            }
        }

        @Override
        public void onDecoderTimeout() {
            Log.d(TAG, "onDecoderTimeout: ");
            if (mPlayerStateListener != null) {
                mPlayerStateListener.onDecoderTimeout();
            }
        }

        @Override
        public void onLoadingTimeout() {
            Log.d(TAG, "onLoadingTimeout: ");
            if (mPlayerStateListener != null) {
                mPlayerStateListener.onLoadingTimeout();
            }
        }

        @Override
        public void onVideoStartPlaying() {
            Log.d(TAG, "onVideoStartPlaying: ");
            if (mPlayerStateListener != null) {
                mPlayerStateListener.onVideoStartPlaying();
            }
        }

        @Override
        public void onVideoFirstFrame() {
            Log.d(TAG, "onVideoFirstFrame: ");

            // A first frame means loading worked, so the 5-second prepare timeout posted by
            // startTimeout is cancelled before it can report an error.
            ThreadUtils.cancelLogicTask(runnableTimeout);

            // The loading image sits over the video frame and is hidden once real frames appear.
            if (imageView != null) {
                imageView.setVisibility(GONE);
            }
            enableTips(true);
            // With a player present, the countdown reads the player's duration and position.
            startCountDown();
            if (mPlayerStateListener != null) {
                mPlayerStateListener.onVideoFirstFrame();
            }
        }

        @Override
        public void onVideoResolutionChanged() {
            Log.d(TAG, "onVideoResolutionChanged: ");
            if (mPlayerStateListener != null) {
                mPlayerStateListener.onVideoResolutionChanged();
            }
        }

        @Override
        public void onError(String error) {
            Log.d(TAG, "onError: " + error);

            if (mPlayerStateListener != null) {
                mPlayerStateListener.onError(error);
            }
        }

        @Override
        public void onVideoCompleted() {
            Log.d(TAG, "onVideoCompleted: ");
            if (mPlayerStateListener != null) {
                mPlayerStateListener.onVideoCompleted();
            }
        }

        @Override
        public void onRelease() {
            Log.d(TAG, "onRelease: ");
            if (mPlayerStateListener != null) {
                mPlayerStateListener.onRelease();
            }
        }
    };

    /**
     * Posted by startTimeout. It only reports the failure through onError on the caller's listener
     * and does not stop or release the player.
     */
    private Runnable runnableTimeout = new Runnable() {
        @Override
        public void run() {
            Log.w(TAG, "prepare timeout.");
            if (mPlayerStateListener != null) {
                mPlayerStateListener.onError("prepare timeout.");
            }
        }
    };

    /**
     * Every constructor ends here, so all three inflate the layout and find the child views.
     */
    public EnforceAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context, attrs);
    }

    public EnforceAdView(Context context) {
        this(context, null);
    }

    public EnforceAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initUI(Context context, AttributeSet attrs) {
        // Inflated with attachToRoot true, so the returned view is this layout and the lookups
        // search its children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_enforce_ad, this, true);
        labelCountDown = rootView.findViewById(R.id.label_enforce_ad_count_down);
        labelOkTips = rootView.findViewById(R.id.label_enforce_ad_ok_tips);
        imageView = rootView.findViewById(R.id.iv_enforce_ad);
        frameLayout = rootView.findViewById(R.id.frame_enforce_ad);
        tvSeconds = rootView.findViewById(R.id.tv_enforce_countdown_seconds);
        lableBack = rootView.findViewById(R.id.label_enforce_ad_back);
        llTips = rootView.findViewById(R.id.ll_enforce_ad_tips);
    }

    public void updateCountdown(int seconds) {

        // The timer task calls this from a background thread, so the text change is posted to the
        // UI thread when needed.
        ThreadUtils.post2UIIfNeed(new Runnable() {
            @Override
            public void run() {
                tvSeconds.setText("" + seconds);
            }
        });
    }

    /**
     * 自定义提示模式
     *
     * @param mode TIP_MODE_COUNTDOWN_ONLY
     *             TIP_MODE_COUNTDOWN_BACK
     *             TIP_MODE_COUNTDOWN_OK
     *             TIP_MODE_COUNTDOWN_BACK_OK
     */
    public void changeTipMode(int mode) {
        // Stored at once, before the view change runs, so supportBack sees the new value on the
        // next tick.
        mTipMode = mode;
        ThreadUtils.post2UIIfNeed(new Runnable() {
            @Override
            public void run() {
                if (mode == TIP_MODE_COUNTDOWN_ONLY) {
                    labelOkTips.setVisibility(GONE);
                    lableBack.setVisibility(GONE);
                } else if (mode == TIP_MODE_COUNTDOWN_BACK) {
                    labelOkTips.setVisibility(GONE);
                    lableBack.setVisibility(VISIBLE);
                } else if (mode == TIP_MODE_COUNTDOWN_OK) {
                    labelOkTips.setVisibility(VISIBLE);
                    lableBack.setVisibility(GONE);
                } else if (mode == TIP_MODE_COUNTDOWN_BACK_OK) {
                    labelOkTips.setVisibility(VISIBLE);
                    lableBack.setVisibility(VISIBLE);
                } else {
                    labelOkTips.setVisibility(GONE);
                    lableBack.setVisibility(GONE);
                    Log.w(TAG, "changeTipMode: unknown mode");
                }
            }
        });
    }


    public int getTipMode() {
        return mTipMode;
    }

    /**
     * 改变广告现实模式
     *
     * @param mode MODE_BULLY_SCREEN
     *             MODE_DROP_DOWN
     */
    public void changeMode(int mode) {
        // Values other than the two modes are stored but change no view.
        mMode = mode;
        ThreadUtils.post2UIIfNeed(new Runnable() {
            @Override
            public void run() {
                if (mode == MODE_BULLY_SCREEN) {
                    if (llTips != null) {
                        // Only the right padding differs between modes: 88 here and 24 in
                        // drop-down.
                        llTips.setPadding(getPaddingStart(), getPaddingTop(), 88, getPaddingBottom());
                    }
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.loading_enforce_bully_screen);
                    }
                    setBackgroundResource(R.color.element_primary_black_60);
                } else if (mode == MODE_DROP_DOWN) {
                    if (llTips != null) {
                        llTips.setPadding(getPaddingStart(), getPaddingTop(), 24, getPaddingBottom());
                    }
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.loading_enforce_pull_down);
                    }
                    setBackgroundResource(android.R.color.transparent);
                }
            }
        });
    }

    /**
     * Shows the bitmap in place of the video frame and shows the tips, but the countdown starts
     * only when startCountDown is called. It touches views directly, so it must run on the UI
     * thread.
     */
    public void setImageBitmap(Bitmap bitmap) {

        imageView.setImageBitmap(bitmap);

        // Audio focus is taken even for a still image and is held until release().
        AudioUtils.requestMusicFocus(mOnAudioFocusChangeListener);

        imageView.setVisibility(VISIBLE);
        frameLayout.setVisibility(GONE);

        enableTips(true);
    }

    public void setImageDrawable(Drawable drawable) {

        // Calls from other threads re-post themselves to the UI thread and return.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(() -> setImageDrawable(drawable));
            return;
        }

        imageView.setImageDrawable(drawable);

        AudioUtils.requestMusicFocus(mOnAudioFocusChangeListener);

        imageView.setVisibility(VISIBLE);
        frameLayout.setVisibility(GONE);

        enableTips(true);
    }

    /**
     * Hiding uses INVISIBLE, so the tips bar keeps its layout space.
     */
    private void enableTips(boolean visible) {
        if (llTips != null) {
            if (visible) {
                Log.d(TAG, "enableTips: visible");

                llTips.setVisibility(VISIBLE);
            } else {
                Log.d(TAG, "enableTips: gone");
                llTips.setVisibility(INVISIBLE);
            }
        }
    }

    public void setPlayerStateListener(PlayerStateListener playerStateListener) {
        mPlayerStateListener = playerStateListener;
    }

    /**
     * Stops any running timer, builds a new task, runs it once on the calling thread so the label
     * updates at once, then schedules it every 500 ms.
     */
    public void startCountDown() {
        stopCountDown();

        // stopCountDown has just cleared the task, so a new TimerTask is built on each call; a
        // TimerTask that was already scheduled cannot be scheduled again.
        if (mCountDownTask == null) {
            mCountDownTask = new TimerTask() {
                @Override
                public void run() {
                    long duration, currentPosition;
                    // Copied to a local so every read in this tick uses the same player even if
                    // release() clears the field.
                    LocalPlayerHelper player = localPlayerHelper;
                    if (player == null) { // 没有视频
                        // On the first scheduled tick the start time is reset, so elapsed time
                        // counts from when the timer began.
                        if (isCountDownStartUpdate) {
                            isCountDownStartUpdate = false;
                            mCountDownStartTime = System.currentTimeMillis();
                        }
                        // Example: mTotalTime 10 gives 10000 ms; 3400 ms after the start, 6600 ms
                        // remain.
                        duration = mTotalTime * 1000L;
                        currentPosition = System.currentTimeMillis() - mCountDownStartTime;
                    }
                    else {
                        duration = player.getDuration();
                        currentPosition = player.getCurrentPosition();
                    }
                    long countDownTime = duration - currentPosition;
                    Logger.d(TAG, "duration = " + duration + " countDownTime = " + countDownTime);
                    // At zero the timer is stopped; only the image path reports completion here,
                    // while video end comes through onVideoCompleted. With mTotalTime 0 this
                    // happens on the first run inside startCountDown.
                    if (countDownTime <= 0) {
                        stopCountDown();
                        if (player == null && mImageCompleteListener != null) {
                            // 没有视频，播放结束回调
                            mImageCompleteListener.onImageComplete();
                        }
                        return;
                    }
                    mPlayPosition = (int) (currentPosition / 1000); // 毫秒转秒
                    int seconds = (int)(duration / 1000);
                    // The +1 rounds the shown value up: 6600 ms left gives 6 + 1 = 7, and 1 ms
                    // left still shows 1 rather than 0.
                    int remainSeconds = (int)(countDownTime / 1000) + 1;
                    // At the start of a 15-second ad, 15000 ms left would give 16, so taking the
                    // minimum keeps the display at 15.
                    int displayTime = Math.min(seconds, remainSeconds); // 显示时间不超过总时长
                    // Example: with mSkipTime 5 the back hint is offered from the tick showing 5;
                    // later ticks return early in supportBack because the mode has already been
                    // upgraded.
                    if (mSkipTime > 0 && displayTime <= mSkipTime) {
                        supportBack();
                    }
                    updateCountdown(displayTime);
                }
            };
        }

        mCountDownStartTime = System.currentTimeMillis();
        // If this first run finds the time already up, it calls stopCountDown, which clears
        // mCountDownTask, and the check below then skips scheduling.
        mCountDownTask.run(); // 先运行一次
        if (mCountDownTask == null) {
            return;
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        isCountDownStartUpdate = true;
        // Fixed-rate ticks every 500 ms, starting at once, keep the whole-second display at most
        // half a second late.
        mTimer.scheduleAtFixedRate(mCountDownTask, 0L, 500L);
    }

    /**
     * Cancelling the Timer ends its thread and drops any scheduled task; this also runs on the
     * timer thread itself when the countdown ends.
     */
    private void stopCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mCountDownTask = null;
    }

    public void setOnImageCompleteListener(OnImageCompleteListener imageCompleteListener) {
        mImageCompleteListener = imageCompleteListener;
    }

    /**
     * 显示返回
     */
    private void supportBack() {
        // Only the two modes without a back hint are upgraded; every other mode is left unchanged.
        if (mTipMode != TIP_MODE_COUNTDOWN_ONLY && mTipMode != TIP_MODE_COUNTDOWN_OK)
            return;

        changeTipMode(mTipMode == TIP_MODE_COUNTDOWN_OK ? TIP_MODE_COUNTDOWN_BACK_OK : TIP_MODE_COUNTDOWN_BACK);
    }

    /**
     * 设置并播放视频
     * 注意：不需要的时候调用{@link #release()}
     * @param videoUrl 视频的url
     */
    public void setVideoUrl(String videoUrl) {
        Log.d(TAG, "setVideoUrl: " + videoUrl);

        mVideoUrl = videoUrl;

        AudioUtils.requestMusicFocus(mOnAudioFocusChangeListener);

        // The player is created once and reused by later calls until release(); a reused player
        // is given the new address.
        if (localPlayerHelper == null) {
            localPlayerHelper = new LocalPlayerHelper();
            localPlayerHelper.initLocalPlayer(getContext(), innerPlayerStateListener);
        } else {
            localPlayerHelper.setUrl(mVideoUrl);
        }

        // The loading image follows the display mode and stays over the frame until the first
        // video frame hides it.
        if (mMode == MODE_BULLY_SCREEN) {
            imageView.setImageResource(R.drawable.loading_enforce_bully_screen);
        }
        else {
            imageView.setImageResource(R.drawable.loading_enforce_pull_down);
        }
        frameLayout.setVisibility(VISIBLE);
        imageView.setVisibility(VISIBLE);

        // Each call restarts the 5-second window; if no first frame arrives in time,
        // runnableTimeout reports an error.
        startTimeout();
    }

    /**
     * 播放中的页面，显示Mask
     */
    public void showMask() {
        Log.d(TAG, "showMask: ");

        // Covers the playing video with the bully-screen image whatever the mode; only
        // onVideoFirstFrame hides it again.
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.loading_enforce_bully_screen);
    }

    private void startTimeout() {
        ThreadUtils.cancelLogicTask(runnableTimeout);
        // Posted to the logic thread, not the UI thread.
        ThreadUtils.postDelayed2Logic(runnableTimeout, 5 * 1000L);
    }

    /**
     * Clears the tips, timer, timeout and audio focus, then stops the player, removes its display
     * view, releases it and drops it, so the next setVideoUrl builds a new player.
     */
    public void release() {
        enableTips(false);
        stopCountDown();
        ThreadUtils.cancelLogicTask(runnableTimeout);

        AudioUtils.releaseMusicFocus(mOnAudioFocusChangeListener);
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
        if (localPlayerHelper != null) {
            localPlayerHelper.stop();
            clearSurface();
            localPlayerHelper.release();
            localPlayerHelper = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent: event = " + event);
        // Once a key listener is set, it receives every key event and its result is returned;
        // super is then skipped, so child views get no keys.
        if (mOnkeyListener != null) {
            return mOnkeyListener.onKey(this, event.getKeyCode(), event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 激活所有按键
     */
    public void activeAllKey(boolean active) {
        // This component, the listed key codes and the active flag are passed to the system
        // WindowManager wrapper.
        ComponentName cn = new ComponentName("com.ralsadex.cyberui", "com.ralsadex.cyberui.MainActivity");
        int[] pnList = new int[]{
                178,
                4020,
                4077,
                KeyEvent.KEYCODE_HOME,
                KeyEvent.KEYCODE_MENU
        };
        WindowManager windowManager = new WindowManager(getContext());
        windowManager.activeKeyByKeycodeCnPn(5, pnList, active, cn, null);
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener l) {
        super.setOnKeyListener(l);
        // Stored so dispatchKeyEvent can send every key to it.
        mOnkeyListener = l;
    }

    /**
     * 清除FrameLayout上的显示View
     */
    public void clearSurface() {
        // Removes the video display view that onDisplayViewCreated added; release() calls this
        // between stopping and releasing the player.
        if (frameLayout != null && frameLayout.getChildCount() > 0) {
            frameLayout.removeAllViews();
        }
    }

    /**
     * 获取播放时间点
     * @return 秒
     */
    public int getPlayPosition() {
        // Updated on each countdown tick, so it can lag by up to 500 ms and keeps its last value
        // after the countdown stops.
        return mPlayPosition;
    }

    public void setSkipTime(int skipTime) {
        mSkipTime = skipTime;
    }

    public void setTotalTime(int seconds) {
        mTotalTime = seconds;
        // Also shows the full total at once, so the label is filled before the countdown starts.
        updateCountdown(seconds);
    }


    /**
     * Called on the timer thread when an image countdown reaches zero.
     */
    public interface OnImageCompleteListener {
        void onImageComplete();
    }
}
