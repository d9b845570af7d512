/*
 * Extends the parent weather card with air quality text and a row of five forecast slots.
 * handleExtraData lets the parent render a CardWeatherInfoBean, then fills in the quality, the air
 * index and up to five days after today. Any other extra data goes only to the parent. The
 * background and animation choices both come from WeatherInfoUtil, using the bean's type and a
 * fixed second argument of 2.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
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

public class WidgetStyle25 extends WidgetStyle10 {


    private TextView weatherQuality;
    private TextView weatherIndex;
    /**
     * Four parallel lists, filled in onFinishInflate in slot order 1 to 5, so index i addresses
     * the same forecast slot in each list. The fill loop is bounded by times.size().
     */
    private List<ImageView> weatherIcons;
    private List<TextView> times;
    private List<TextView> lowTemperatures;
    private List<TextView> highTemperatures;
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat weekSimpleDateFormat;
    public WidgetStyle25(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        weatherQuality = findViewById(R.id.weatherQuality);
        weatherIndex = findViewById(R.id.weatherIndex);
        times = new ArrayList<>();
        weatherIcons = new ArrayList<>();
        lowTemperatures = new ArrayList<>();
        highTemperatures = new ArrayList<>();
        times.add(findViewById(R.id.time1));
        times.add(findViewById(R.id.time2));
        times.add(findViewById(R.id.time3));
        times.add(findViewById(R.id.time4));
        times.add(findViewById(R.id.time5));


        weatherIcons.add(findViewById(R.id.weatherIcon1));
        weatherIcons.add(findViewById(R.id.weatherIcon2));
        weatherIcons.add(findViewById(R.id.weatherIcon3));
        weatherIcons.add(findViewById(R.id.weatherIcon4));
        weatherIcons.add(findViewById(R.id.weatherIcon5));

        lowTemperatures.add(findViewById(R.id.lowTemperature1));
        lowTemperatures.add(findViewById(R.id.lowTemperature2));
        lowTemperatures.add(findViewById(R.id.lowTemperature3));
        lowTemperatures.add(findViewById(R.id.lowTemperature4));
        lowTemperatures.add(findViewById(R.id.lowTemperature5));

        highTemperatures.add(findViewById(R.id.highTemperature1));
        highTemperatures.add(findViewById(R.id.highTemperature2));
        highTemperatures.add(findViewById(R.id.highTemperature3));
        highTemperatures.add(findViewById(R.id.highTemperature4));
        highTemperatures.add(findViewById(R.id.highTemperature5));

        // The first pattern parses each day's date string; "E" formats the short weekday name in
        // the device's default locale.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        weekSimpleDateFormat = new SimpleDateFormat("E");
    }



    @Override
    public void handleExtraData(Object extraData) {
        if (extraData instanceof CardWeatherInfoBean) {
            CardWeatherInfoBean cardWeatherInfoBean = (CardWeatherInfoBean) extraData;
            super.handleExtraData(cardWeatherInfoBean);
            // The quality view is made visible as soon as any bean arrives, even if its forecast
            // list turns out to be empty.
            weatherQuality.setVisibility(View.VISIBLE);
            String cityQuality = cardWeatherInfoBean.getCurrentAq();
            weatherQuality.setText(cityQuality);
            // %s prints "null" if the bean has no AQI value, rather than throwing.
            weatherIndex.setText(String.format("空气指数 %s", cardWeatherInfoBean.getCurrentAqi()));
            List<CardDayWeather> daysWeather = cardWeatherInfoBean.getDaysWeather();
            // A missing or empty list returns here, so the forecast slots keep whatever they
            // showed before.
            if(daysWeather == null || daysWeather.isEmpty()){
                return;
            }
            // The first entry is today's weather. It is skipped in a view of the bean's list, which
            // itself keeps every day, so passing the same bean in again shows the same days.
            daysWeather = daysWeather.subList(1, daysWeather.size());
            // Fills min(days after today, 5) slots. For example, 7 entries leave 6 after today, so
            // 5 slots are filled; 3 entries fill slots 1 and 2, and slots 3 to 5 keep their old
            // text. A single entry fills nothing.
            for(int i = 0;i<daysWeather.size()&& i <times.size();i++){
                CardDayWeather cardDayWeather = daysWeather.get(i);
                // The first slot after today always gets a fixed tomorrow label instead of a
                // weekday.
                if(i == 0){
                    times.get(i).setText("明天");
                }else{
                    // If the date cannot be parsed, the raw date string is shown instead of a
                    // weekday name.
                    try {
                        Date parse = simpleDateFormat.parse(cardDayWeather.getDate());
                        String format = weekSimpleDateFormat.format(parse);
                        times.get(i).setText(format);
                    }catch (Exception e){
                        times.get(i).setText(cardDayWeather.getDate());
                    }
                }
                Drawable weatherInfoIcon = WeatherInfoUtil.getWeatherInfoIcon(getContext(), cardDayWeather.getType());
                // The icon is scaled into a 48 by 48 bitmap; when no icon matches the type, the
                // slot keeps its previous image.
                if(weatherInfoIcon != null) {
                    Bitmap bitmap = BitmapUtil.zoomDrawable(weatherInfoIcon,48,48);
                    weatherIcons.get(i).setImageBitmap(bitmap);
                }
                // The maximum is shown as "N°" and the minimum as "/N°", so a max of 25 and a min
                // of 18 read "25°" and "/18°" side by side.
                highTemperatures.get(i).setText(String.format("%s%s",cardDayWeather.getMaxTemp(),"°"));
                lowTemperatures.get(i).setText(String.format("/%s%s",cardDayWeather.getMinTemp(),"°"));
            }
        } else {
            super.handleExtraData(extraData);
        }
    }

    @Override
    protected int getBgImage(CardWeatherInfoBean weatherInfoBean) {
        return WeatherInfoUtil.getWeatherBgDrawable(weatherInfoBean.getType(),2);
    }

    @Override
    protected int getAnimIndex(CardWeatherInfoBean weatherInfoBean){
        return WeatherInfoUtil.getWeatherAnimIndex(weatherInfoBean.getType(),2);
    }


}
