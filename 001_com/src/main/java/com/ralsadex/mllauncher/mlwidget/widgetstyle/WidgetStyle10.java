/*
 * Weather card that fills its views from a CardWeatherInfoBean. Loads start in two ways: from the
 * base class's delayed load schedule, and from a ContentObserver registered on a weather content
 * URI while the view is attached. When the network is up and a presenter exists, loadData asks the
 * presenter for the bean. Whatever the presenter's LiveData emits reaches handleExtraData, which
 * caches a bean and sets the background, temperatures, region, description and icon. If the
 * network is down, emptyView is shown until a bean has been cached; after that, only the
 * background is refreshed.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwner;

import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.mllauncher.mlblurview.BitmapUtil;
import com.ralsadex.mllauncher.mlmain.CardWeatherInfoBean;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.WeatherInfoUtil;

import java.util.List;

/**
 * 天气卡片
 */
public class WidgetStyle10 extends ObserverExtraDataWidgetStyle<CardWeatherInfoBean> {
    private static final String TAG = "WidgetStyle10";

    protected ImageView weatherIcon;
    protected View emptyView;
    protected TextView area, currentTemperature, currentTemperatureUnit, weatherInfo, highTemperature,
            lowTemperature;
    /**
     * Appended to both the high and the low temperature text.
     */
    private static final String WEATHER_UNIT = "℃";
    protected static final String WEATHER_UNIT_1 = "°";
    /**
     * Last bean received; it stays null until handleExtraData first gets a bean, and it decides
     * whether emptyView or the old data is shown.
     */
    protected CardWeatherInfoBean cardWeatherInfoBean;
    /**
     * With a main-looper Handler, onChange is posted to the main thread. loadData therefore runs on
     * the UI thread.
     */
    private final ContentObserver weatherObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            loadData();
        }
    };

    public WidgetStyle10(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        emptyView = findViewById(R.id.emptyView);
        // Starts hidden; loadData or handleExtraData show it when no bean is available.
        emptyView.setVisibility(View.GONE);
        currentTemperature = findViewById(R.id.currentTemperature);
        Typeface typeface = ResourcesCompat.getFont(getContext(),R.font.akrobat_regular);
        currentTemperature.setTypeface(typeface);
        currentTemperature.setTextColor(Color.WHITE);
        currentTemperature.setAlpha(0.9f);
        currentTemperatureUnit = findViewById(R.id.currentTemperatureUnit);
        weatherInfo = findViewById(R.id.weatherInfo);
        weatherIcon = findViewById(R.id.weatherIcon);
        area = findViewById(R.id.area);
        highTemperature = findViewById(R.id.highTemperature);
        lowTemperature = findViewById(R.id.lowTemperature);
        // Clips drawing to the view's outline, so the weather background follows the card's shape.
        setClipToOutline(true);
    }

    @Override
    protected void onAttachedToWindow() {
        // The superclass call runs first, so widgetPresenter is created before any observer
        // callback can call loadData.
        super.onAttachedToWindow();
        if (getContext() != null && getContext().getContentResolver() != null) {
            // Registered with notifyForDescendants true, so changes to URIs under this path also
            // trigger loadData; the matching unregister is in onDetachedFromWindow.
            getContext().getContentResolver().registerContentObserver(Uri.parse("content://com.ralsadex.weather.provider/first"), true, weatherObserver);
        }
    }

    @Override
    protected void loadData() {
        if (NetworkUtil.isNetworkAvailable()) {
            if (widgetPresenter != null) {
                // The bean is not returned here; display happens when the presenter's LiveData
                // delivers to handleExtraData.
                widgetPresenter.fetCardInfoBean(CardWeatherInfoBean.class, null);
            } else {
                // 当未加载出来的时候， 显示 emptyView
                if (emptyView != null && cardWeatherInfoBean == null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (emptyView != null && cardWeatherInfoBean == null) {
                emptyView.setVisibility(View.VISIBLE);
            } else if (cardWeatherInfoBean != null) {
                // 若加载过一次，即使网络断开，也需要刷新background
                setBackgroundResource(getBgImage(cardWeatherInfoBean));
            }
        }

    }

    @Override
    public void setOnParentFocusChange(boolean hasFocus) {
        super.setOnParentFocusChange(hasFocus);
    }

    @Override
    public void handleExtraData(Object t) {
        // 当未加载出来的时候， 显示 emptyView
        if (t == null && cardWeatherInfoBean == null) {  // 保持默认，显示emptyview
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (t instanceof CardWeatherInfoBean) {  // loadData 回调
            emptyView.setVisibility(View.GONE);
            CardWeatherInfoBean weatherInfoBean = (CardWeatherInfoBean) t;
            // Caching the bean means later offline loads show this data instead of emptyView.
            cardWeatherInfoBean = weatherInfoBean;
            setBackgroundResource(getBgImage(weatherInfoBean));
            currentTemperature.setText(weatherInfoBean.getCurrentTemp());
            currentTemperatureUnit.setVisibility(View.VISIBLE);
            weatherInfo.setText(WeatherInfoUtil.getWeatherInfo(weatherInfoBean.getType()));
            area.setText(weatherInfoBean.getRegion());
            // Example: a max of "28" and a min of "19" give "28℃" and "/19℃".
            highTemperature.setText(String.format("%s%s", weatherInfoBean.getCurrentMaxTemp(),
                    WEATHER_UNIT));
            lowTemperature.setText(String.format("/%s%s",
                    weatherInfoBean.getCurrentMinTemp(), WEATHER_UNIT));
            Drawable weatherInfoIcon = WeatherInfoUtil.getWeatherInfoIcon(getContext(), weatherInfoBean.getType());
            // If no drawable exists for the type, the previous icon stays.
            if (weatherInfoIcon != null) {
                // The drawable is scaled to 48 by 48 through BitmapUtil before it is set.
                Bitmap bitmap = BitmapUtil.zoomDrawable(weatherInfoIcon, 48, 48);
                weatherIcon.setImageBitmap(bitmap);
            }

        } else if (t instanceof List) {
        }
    }

    @Override
    public void onPause(LifecycleOwner lifecycleOwner) {
        super.onPause(lifecycleOwner);
        // Only adds logging; the base class handles the pause timing and cancels the pending load.
        Log.i(TAG, "onPause "+this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() != null && getContext().getContentResolver() != null) {
            // Stops content changes from calling loadData after detach.
            getContext().getContentResolver().unregisterContentObserver(weatherObserver);
        }
    }


    @Override
    public void recycleResource() {
        super.recycleResource();
        // The background is cleared on recycle; it comes back from the next bean in
        // handleExtraData, or from the cached bean in an offline loadData.
        setBackground(null);
    }

    @Override
    public boolean isChildFocus() {
        return false;
    }

    /**
     * Background resource chosen from the bean's weather type; it is protected, and both loadData
     * and handleExtraData call it.
     */
    protected int getBgImage(CardWeatherInfoBean weatherInfoBean) {
        return WeatherInfoUtil.getWeatherBgDrawable(weatherInfoBean.getType(), 0);
    }

    protected int getAnimIndex(CardWeatherInfoBean weatherInfoBean) {
        return WeatherInfoUtil.getWeatherAnimIndex(weatherInfoBean.getType(), 0);
    }
}
