/*
 * A centred single-line text view that shows the current temperature of one weather entry.
 * initWeatherView shows entry 0. scrollNextMessage steps through the later entries using counter i
 * and reposts message 1 on the given handler every 500 ms. After the last entry it returns to
 * entry 0.
 */
package com.ralsadex.cyberui.status.statusbar.impl.weather;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.Const;
import com.ralsadex.cyberui.status.statusbar.util.WeatherUtil;
import com.ralsadex.uicompat.TCLTextView;

import java.util.List;

/**
 * 天气TextView
 */
public class WeatherTextStatusbar extends RelativeLayout {
    /**
     * Index of the next entry for scrollNextMessage to show. WeatherStatusbar sets it to 1 when
     * the item is added with more than one entry.
     */
    int i = 1;
    private String TAG = WeatherTextStatusbar.class.getSimpleName();
    protected Context mContext;
    private static WeatherTextStatusbar mWeatherTextStatusbar;

    protected WeatherTextStatusbar(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        initUI();
    }

    public static WeatherTextStatusbar getInstance(Context mContext) {
        if (mWeatherTextStatusbar == null) {
            synchronized (WeatherTextStatusbar.class) {
                if (mWeatherTextStatusbar == null) {
                    mWeatherTextStatusbar = new WeatherTextStatusbar(mContext);
                }
            }
        }
        return mWeatherTextStatusbar;
    }

    public TCLTextView tempView;
    int tempID = 20;

    private void initUI() {
        tempView = new TCLTextView(mContext);
        tempView.setId(tempID);
        tempView.setSingleLine(true);
        tempView.setGravity(Gravity.CENTER);
        tempView.setTextColor(mContext.getResources().getColor(R.color.status_bar_text));
        // The size is applied in pixels because getDimension already returns a pixel value.
        tempView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.statusbar_menu_weather_txtsize));
        tempView.setVisibility(VISIBLE);
        TCLTextView.setTextViewTypeface(tempView, "Roboto-Medium");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        tempView.setAlpha(Const.STATUS_ALPHA);
        addView(tempView, layoutParams);
    }

    public void initWeatherView(List<WeatherUtil.WeatherInfo> info) {
        // info must hold at least one element, since get(0) throws on an empty list. setWearther
        // filters out empty lists before they get here.
        WeatherUtil.WeatherInfo cell = info.get(0);
        if (cell != null) {
            Log.d(TAG, "WeatherView.........." + cell.iconName + "......");
            setWeatherContent(cell.currentTemp);
        }
    }

    /**
     * Trace for 3 entries starting at i = 1: show entry 1, set i to 2 and repost; show entry 2,
     * set i to 3 and repost. Now i equals the size, so entry 0 is shown and no further message is
     * sent. If i exceeds the size, nothing happens.
     */
    public void scrollNextMessage(List<WeatherUtil.WeatherInfo> info, Handler mHandler) {
        mHandler.removeMessages(1);
        if (i < info.size()) {
            WeatherUtil.WeatherInfo cell = info.get(i);
            if (cell != null) {
                Log.d(TAG, "WeatherView.........." + cell.cityNames + "......");
                setWeatherContent(cell.currentTemp);
            }
            i++;
            mHandler.sendEmptyMessageDelayed(1, 500);
        } else if (i == info.size()) {
            WeatherUtil.WeatherInfo cell = info.get(0);
            if (cell != null) {
                Log.d(TAG, "i == info.size().........." + cell.cityNames + "......");
                setWeatherContent(cell.currentTemp);
            }
        }

    }

    public void setWeatherContent(String content) {
        tempView.setText(content);
    }
}
