/*
 * Shows an "entering mode" screen for the mode named by the "model" intent extra, starts the mode
 * change, and blocks key presses for eight seconds. onCreate turns the mode parameters into a
 * Modeler, fills the screen through setData, and asks ModeChangeApiImpl to change mode. It then
 * registers a receiver that closes the screen on the change-model broadcast and starts the
 * countdown that keeps mRemainder current. dispatchKeyEvent reads mRemainder to swallow key-downs
 * and shows at most one countdown toast per 3.5-second window, guarded by isShowing. onDestroy
 * unregisters the receiver and cancels both timers.
 */
package com.ralsadex.cyberui.modechange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.modechange.bean.ShortCutBean;
import com.ralsadex.cyberui.modechange.impl.ModeChangeApiImpl;
import com.ralsadex.cyberui.modechange.logic.ImageLoaderListenerAdapter;
import com.ralsadex.cyberui.modechange.logic.Modeler;
import com.ralsadex.cyberui.modechange.util.ModeChangeDataHelper;
import com.ralsadex.cyberui.modechange.util.ModeChangeTTSFactory;
import com.ralsadex.cyberui.tscene.SceneBaseActivity;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.TCLToast;

/**
 * 正在进入模式界面
 */
public class ModelGuideActivity extends SceneBaseActivity {

    private Modeler modeler;
    private String TAG = "ModelGuideActivityLog";

    private View iconView;
    private TCLTextView tvTitle;
    private TCLTextView tvSlogan;

    private BroadcastReceiver mReceiver;
    private IntentFilter mFilter;

    //倒计时8s
    private CountDownTimer timer;
    private CountDownTimer showToastTimer;
    /**
     * Total blocking time of 8000 ms, counted down in 1000 ms ticks.
     */
    private int COUNT_TIME = 8 * 1000;
    private int INTERVAL = 1 * 1000;
    /**
     * Starts at the full count so keys are blocked even before the first tick arrives; onFinish
     * sets it to 0, which lets keys through again.
     */
    private long mRemainder = COUNT_TIME;//剩余时间
    /**
     * True from the moment a toast is shown until showToastTimer finishes 3.5 s later.
     */
    private boolean isShowing;//是否Toast上屏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate: ");
        setContentView(R.layout.activity_model_guide);
        initView();

        String model = getIntent().getStringExtra("model");

        ShortCutBean shortCutBean = ModeChangeDataHelper.getModeParams(model);
        Log.d(TAG, "onCreate: model " + model + ",shortCutBean " + shortCutBean);
        if (shortCutBean != null) {
            // genericMode may still return null for a known bean, in which case the screen closes
            // just as for an unknown mode.
            modeler = Modeler.genericMode(shortCutBean);
            if (modeler != null) {
                setData(modeler);
                Log.v(TAG, "tiaozhuan--" + modeler.getModeTag());
                ModeChangeApiImpl.getInstance().changeMode(ContextUtil.getContext(),modeler.getModeTag());
            } else {
                finish();
            }
        } else {
            finish();
        }
        // finish() does not return from onCreate, so the receiver and timer below are still set up
        // for an unknown mode, and onDestroy releases them.
        mFilter = new IntentFilter();
        mFilter.addAction("com.ralsadex.cyberui.changemodel");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v(TAG, "onReceive");
                if (intent != null) {
                    if ("com.ralsadex.cyberui.changemodel".equals(intent.getAction())) {
                        finish();
                    }
                }
            }
        };
        registerReceiver(mReceiver, mFilter);
        timer = new CountDownTimer(COUNT_TIME, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "onTick: millisUntilFinished " + millisUntilFinished);
                // Keeps the latest remaining milliseconds for dispatchKeyEvent to turn into whole
                // seconds.
                mRemainder = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish: ");
                mRemainder = 0L;
            }
        };
        timer.start();
    }

    /**
     * Each image loads asynchronously and is applied in its own callback, so background and icon
     * can appear in either order after the title. The title is always built from the mode name.
     * The slogan is replaced, wrapped in quotes, only when the description is non-empty; otherwise
     * the layout's text stays.
     */
    private void setData(Modeler md) {
        if (md != null) {
            if (md.getShortCutBean() != null) {
                if (!TextUtils.isEmpty(md.getShortCutBean().getBackgroundImg())) {
                    ImageLoaderUtil.ImageLoaderLoadImage(md.getShortCutBean().getBackgroundImg(), DisplayViewUtil.getNullDisplayOption(), new ImageLoaderListenerAdapter() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            Log.d(TAG, "onLoadingComplete: backgroundDrawable s " + imageUri);
                            BitmapDrawable backgroundDrawable = new BitmapDrawable(loadedImage);
                            setBackGroundDrawable(backgroundDrawable);
                        }
                    });
                }
                if (!TextUtils.isEmpty(md.getShortCutBean().getDefocusIconUrl())) {
                    ImageLoaderUtil.ImageLoaderLoadImage(md.getShortCutBean().getDefocusIconUrl(), DisplayViewUtil.getNullDisplayOption(), new ImageLoaderListenerAdapter() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            Log.d(TAG, "onLoadingComplete: iconDrawable s " + imageUri);
                            BitmapDrawable iconDrawable = new BitmapDrawable(loadedImage);
                            iconView.setBackground(iconDrawable);
                        }
                    });
                }


                String title = String.format(getString(R.string.mode_change_entering_format),md.getModeName());
                tvTitle.setText(title);
                if (!TextUtils.isEmpty(md.getModeDes())) {
                    tvSlogan.setText("\"" + md.getModeDes() + "\"");
                }
            }
        }
    }

    private void initView() {
        iconView = findViewById(R.id.v_icon);
        tvTitle = findViewById(R.id.tv_mode_guide_title);
        tvSlogan = findViewById(R.id.tv_mode_guide_slogan);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground and the intent extras stay the same, so
        // the spoken message repeats each time.
        boolean isWalleve = getIntent().getBooleanExtra("isWalleve", false);
        Log.d(TAG, "onResume: isWalleve " + isWalleve);
        if (isWalleve) {
            // A null modeler means onCreate already called finish, so nothing is spoken.
            if (modeler != null) {
                boolean isExitMode = getIntent().getBooleanExtra("isExitMode", false);
                if(isExitMode){
                    playTTS(ModeChangeTTSFactory.generateExitSuccessTTS());
                }else {
                    playTTS(ModeChangeTTSFactory.getSuccessTTS(modeler.getModeName()));
                }

            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent: event " + event + ",mRemainder " + mRemainder);
        // Only ACTION_DOWN events are consumed while time remains; key-ups still reach the base
        // class. Returning true even when the toast is already up keeps every press blocked.
        if (null != event && event.getAction() == KeyEvent.ACTION_DOWN && mRemainder > 0) {
            if (!isShowing) {
                // Rounds up so the toast never says 0 while keys are still blocked, e.g. 7400 ms
                // gives ceil(7.4) = 8 and 600 ms gives 1.
                int count = (int) (Math.ceil(mRemainder / 1000.0));
                Log.d(TAG, "dispatchKeyEvent: count " + count);
                String toast = String.format(getString(R.string.mode_change_entering_loading_format), count+"");
                showToast(toast);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void showToast(String toast) {
        Log.d(TAG, "showToast: toast " + toast + ",isShowing " + isShowing);
        if (!isShowing) {
            TCLToast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
            isShowing = true;
            // The 3.5 s window lets isShowing drop back to false so a later key press can show a
            // fresh toast; its ticks only log.
            showToastTimer = new CountDownTimer(3500, 500) {

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "showToast: onTick: millisUntilFinished " + millisUntilFinished);

                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "showToast: onFinish: ");
                    isShowing = false;
                }
            };
            showToastTimer.start();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
        // Paired with the registerReceiver in onCreate, which runs on every path, including the
        // ones that call finish.
        unregisterReceiver(mReceiver);
        if (timer != null) {
            timer.cancel();
        }
        if (showToastTimer != null) {
            showToastTimer.cancel();
        }
    }

    @Override
    protected boolean needCommonWallpaper() {
        return false;
    }
}
