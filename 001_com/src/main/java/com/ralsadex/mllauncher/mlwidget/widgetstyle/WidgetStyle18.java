/*
 * A weather card that adds a three-slot forecast row to WidgetStyle10's handling of
 * CardWeatherInfoBean. onFinishInflate gathers the time, icon, low and high views into four
 * parallel lists in slot order, so it must run before handleExtraData, which indexes them.
 * handleExtraData first lets the parent handle the bean, then fills each slot from the day list
 * after its first entry. The first slot is always labelled "明天", and later slots show a weekday
 * name parsed from the day's date. Background and animation are both looked up through
 * WeatherInfoUtil by the bean's type, with a second argument of 1.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mllauncher.mlblurview.BitmapUtil;
import com.ralsadex.mllauncher.mlmain.CardDayWeather;
import com.ralsadex.mllauncher.mlmain.CardWeatherInfoBean;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.WeatherInfoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WidgetStyle18 extends WidgetStyle10 {
    private List<TextView> times;
    private List<ImageView> weatherIcons;
    private List<TextView> lowTemperatures;
    private List<TextView> highTemperatures;
    /**
     * Parses the day's date string, which must match yyyy-MM-dd; weekSimpleDateFormat turns the
     * parsed date into an abbreviated weekday name in the default locale.
     */
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat weekSimpleDateFormat;

    public WidgetStyle18(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The four lists are parallel: index i in each refers to the same slot, so the 1, 2, 3
        // order of the adds must match across all of them.
        times = new ArrayList<>();
        weatherIcons = new ArrayList<>();
        lowTemperatures = new ArrayList<>();
        highTemperatures = new ArrayList<>();

        times.add(findViewById(R.id.time1));
        times.add(findViewById(R.id.time2));
        times.add(findViewById(R.id.time3));

        weatherIcons.add(findViewById(R.id.weatherIcon1));
        weatherIcons.add(findViewById(R.id.weatherIcon2));
        weatherIcons.add(findViewById(R.id.weatherIcon3));

        lowTemperatures.add(findViewById(R.id.lowTemperature1));
        lowTemperatures.add(findViewById(R.id.lowTemperature2));
        lowTemperatures.add(findViewById(R.id.lowTemperature3));

        highTemperatures.add(findViewById(R.id.highTemperature1));
        highTemperatures.add(findViewById(R.id.highTemperature2));
        highTemperatures.add(findViewById(R.id.highTemperature3));
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        weekSimpleDateFormat = new SimpleDateFormat("E");
    }

    @Override
    protected int getBgImage(CardWeatherInfoBean cardWeatherInfoBean) {
        return WeatherInfoUtil.getWeatherBgDrawable(cardWeatherInfoBean.getType(), 1);
    }

    @Override
    protected int getAnimIndex(CardWeatherInfoBean cardWeatherInfoBean) {
        return WeatherInfoUtil.getWeatherAnimIndex(cardWeatherInfoBean.getType(), 1);
    }

    @Override
    public void handleExtraData(Object extraData) {
        if (extraData instanceof CardWeatherInfoBean) {
            CardWeatherInfoBean cardWeatherInfoBean = (CardWeatherInfoBean) extraData;
            // The parent handles the bean before the forecast row is filled.
            super.handleExtraData(cardWeatherInfoBean);
            List<CardDayWeather> daysWeather = cardWeatherInfoBean.getDaysWeather();
            if (daysWeather != null && !daysWeather.isEmpty()) {
                // Skips the first day, in a view that leaves the bean's list whole, so that index 0
                // lines up with the "明天" (tomorrow) slot. A list with a single entry leaves no day,
                // and no slot is updated.
                daysWeather = daysWeather.subList(1, daysWeather.size());
                for (int i = 0; i < daysWeather.size(); i++) {
                    // The size of times caps the loop at three slots. A list of 6 days leaves 5
                    // after the skip, and only indices 0 to 2 are drawn. A list of 2 days leaves
                    // 1, so slots 2 and 3 keep whatever text and icons they held before.
                    if (i >= times.size()) {
                        break;
                    }
                    CardDayWeather cardDayWeather = daysWeather.get(i);
                    if (i==0){
                        times.get(i).setText("明天");
                    }else {
                        try {
                            Date parse = simpleDateFormat.parse(cardDayWeather.getDate());
                            times.get(i).setText(weekSimpleDateFormat.format(parse));
                        } catch (Exception e) {
                            times.get(i).setText(cardDayWeather.getDate());
                        }
                    }
                    Drawable weatherInfoIcon = WeatherInfoUtil.getWeatherInfoIcon(getContext(), cardDayWeather.getType());
                    // When there is no icon for the type, the slot keeps its previous image.
                    if (weatherInfoIcon != null) {
                        Bitmap bitmap = BitmapUtil.zoomDrawable(weatherInfoIcon, 48, 48);
                        weatherIcons.get(i).setImageBitmap(bitmap);
                    }
                    // A max of 25 and a min of 18 give the texts "25°" and "/18°"; the leading
                    // slash sits on the low value.
                    highTemperatures.get(i).setText(String.format("%s%s",
                            cardDayWeather.getMaxTemp(), "\u00B0"));
                    lowTemperatures.get(i).setText(String.format("/%s%s",
                            cardDayWeather.getMinTemp(), "\u00B0"));
                }
            }

        } else {
            // Data that is not a weather bean is passed to the parent unchanged.
            super.handleExtraData(extraData);
        }
    }
}
