/*
 * A status-bar item that pairs a weather icon view with a temperature text view and refreshes both
 * from weather data. init fetches data with setWearther as the callback, and connectivity
 * broadcasts trigger another fetch. setWearther hands the list to a main-looper handler. The
 * handler updates both children and, the first time, adds this item to the status group. When
 * there is more than one entry, it also resets the children's counters and queues a scroll
 * message.
 */
package com.ralsadex.cyberui.status.statusbar.impl.weather;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.status.statusbar.StatusbarParentView;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_F;
import com.ralsadex.cyberui.status.statusbar.util.WeatherUtil;

import java.util.List;

public class WeatherStatusbar extends StatItemView_F {
    private String TAG = WeatherStatusbar.class.getSimpleName();
    List<WeatherUtil.WeatherInfo> info;
    /**
     * Both children are shared singletons assigned in initUI. The handler dereferences them, so an
     * update must not be handled before initUI has run.
     */
    WeatherViewStatusbar mWeatherViewStatusbar;
    WeatherTextStatusbar mWeatherTextStatusbar;
    private static WeatherStatusbar mWeatherStatusbar;
    private final int MSG_SCROLL = 1;
    private final int UPDATE_WEATHER = 2;

    private WeatherStatusbar(Context mContext) {
        super(mContext);
    }

    public static WeatherStatusbar getInstance(Context mContext) {
        if (mWeatherStatusbar == null) {
            synchronized (WeatherStatusbar.class) {
                if (mWeatherStatusbar == null) {
                    mWeatherStatusbar = new WeatherStatusbar(mContext);
                }
            }
        }
        return mWeatherStatusbar;
    }

    @Override
    protected void initUI() {
        // The item wraps its content, is centred and uses its own margins. The children sit side
        // by side, icon first and then text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = getMarginLeft();
        layoutParams.rightMargin = getMarginRight();
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.HORIZONTAL);
        mWeatherViewStatusbar = WeatherViewStatusbar.getInstance(mContext);
        mWeatherTextStatusbar = WeatherTextStatusbar.getInstance(mContext);
        addView(mWeatherViewStatusbar);
        addView(mWeatherTextStatusbar);
    }

    /**
     * info must be non-null; an empty list is logged and dropped. Any pending update is removed
     * before posting, so only the latest list gets applied. The work then runs on the main thread
     * whichever thread delivered the callback.
     */
    public void setWearther(List<WeatherUtil.WeatherInfo> info) {
        if (info.size() <= 0) {
            Log.d(TAG, "weather data == null");
            return;
        }
        mHandler.removeMessages(UPDATE_WEATHER);
        mHandler.sendMessage(mHandler.obtainMessage(UPDATE_WEATHER, info));
    }

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL:
                    Log.d(TAG, "scrollNextMessage(info,mHandler)......");
                    break;
                case UPDATE_WEATHER:
                    Log.d(TAG, "UPDATE_WEATHER.......ggg...");
                    // The unchecked cast holds because, in this code, setWearther is the only
                    // sender of UPDATE_WEATHER.
                    info = (List<WeatherUtil.WeatherInfo>) msg.obj;
                    mWeatherViewStatusbar.initWeatherView(info);
                    mWeatherTextStatusbar.initWeatherView(info);
                    // The item is added to statusGroup only when this item's index there is
                    // -1. flag records that this message performed the add.
                    if (StatusbarParentView.instance != null && StatusbarParentView.instance.statusGroup != null) {
                        if (StatusbarParentView.instance.statusGroup.indexOfChild(WeatherStatusbar.this) == -1) {
                            Log.d(TAG, "add weatherStatusBar");
                            StatusbarParentView.instance.addState(WeatherStatusbar.this);
                            flag = true;
                        }
                    }

                    Log.d(TAG, "handleMessage.......ggg..." + info.size() + "ffffff" + flag);
                    // This runs only after the add above. For a list of 3 entries, pending scrolls
                    // are cleared and both counters restart at 1, the entry after the one already
                    // shown. A scroll message is then queued for 500 ms later. A single-entry list
                    // stays on entry 0.
                    if (flag) {
                        flag = false;
                        mHandler.removeMessages(MSG_SCROLL);
                        if (info.size() > 1) {
                            mWeatherViewStatusbar.i = 1;
                            mWeatherTextStatusbar.i = 1;
                            Log.d(TAG, "handleMessage.........." + info.size());
                            mHandler.sendEmptyMessageDelayed(MSG_SCROLL, 500);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Set by the handler when it adds the item and cleared right after the check, both on the main
     * thread.
     */
    public boolean flag = false;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    public void startApp() {


    }

    @Override
    protected void installIntentFilter() {
        mIntentFilter = new IntentFilter();
        // Connectivity changes are the only action registered, so the network state is what
        // triggers a new weather fetch.
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络连接
    }

    @Override
    public void onReceive(Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            Log.i(TAG, "onReceive: " + ConnectivityManager.CONNECTIVITY_ACTION);
            WeatherUtil.getInstance(ContextUtil.getContext()).getWeatherInfos();
        }

    }

    /*
     * 请求天气数据，回调后刷新显示
     */
    public void init() {
        // The null check guards against getInstance returning nothing. When an instance exists,
        // setWearther receives the fetched list.
        WeatherUtil weatherUtil = WeatherUtil.getInstance(ContextUtil.getContext());
        if (weatherUtil != null) {
            weatherUtil.getWeatherInfos(this::setWearther);
        }

    }

    @Override
    public float getStatusWidth() {
        // The width includes both margins: for example, a measured 120 plus margins 0 and 8 gives
        // 128. Before the first measure pass only the margins count.
        return getMeasuredWidth() + getMarginLeft() + getMarginRight();
    }
}
