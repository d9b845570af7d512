/*
 * A status-bar item that shows a weather icon, loaded by name from the weather app's resources,
 * along with a weather label. Starting it launches that app when installed and sends a report
 * event that includes the item's position in its parent. initWeatherView reads only the first list
 * entry.
 */
package com.ralsadex.cyberui.status.statusbar.impl.weather;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.ralsadex.apputils.AppHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.core.AppUtils;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.Const;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_F;
import com.ralsadex.cyberui.status.statusbar.util.WeatherUtil;

import java.util.List;

public class WeatherViewStatusbar extends StatItemView_F {
    private static final String TAG = WeatherViewStatusbar.class.getSimpleName();
    private static WeatherViewStatusbar mWeatherViewStatusbar;
    /**
     * WeatherStatusbar sets this to 1 when it adds the item with more than one entry.
     */
    int i = 1;

    protected WeatherViewStatusbar(Context mContext) {
        super(mContext);
        icon.setAlpha(Const.STATUS_ALPHA);
    }

    public static WeatherViewStatusbar getInstance(Context mContext) {
        if (mWeatherViewStatusbar == null) {
            synchronized (WeatherViewStatusbar.class) {
                if (mWeatherViewStatusbar == null) {
                    mWeatherViewStatusbar = new WeatherViewStatusbar(mContext);
                }
            }
        }
        return mWeatherViewStatusbar;
    }




    /**
     * 显示statusbar
     */
    public void initWeatherView(List<WeatherUtil.WeatherInfo> info) {
        // The icon and label change only if the named drawable resolves; otherwise the previous
        // icon stays.
        WeatherUtil.WeatherInfo cell = info.get(0);
        if (cell != null) {
            Drawable icon = getDrawableSource(cell.iconName);
            if (icon != null) {
                setIcon(icon);
                setTxt(mContext.getString(R.string.statusbar_weather));
            }
        }
    }

    /*
     *  根据图标文件名称获取图标
     * @param[in]  drawableName 图标 文件名称
     */
    private Drawable getDrawableSource(String drawableName) {
        Drawable drawable = null;
        try {
            if (TextUtils.isEmpty(drawableName)) {
                Log.d(TAG, "drawableName == null");
                return null;
            }
            Context otherAppCtx = mContext.createPackageContext("com.ralsadex.common.weather", Context.CONTEXT_IGNORE_SECURITY);
            int displayId = otherAppCtx.getResources().getIdentifier(drawableName, "drawable", "com.ralsadex.common.weather");
            Log.d(TAG, "id: " + displayId);
            drawable = otherAppCtx.getResources().getDrawable(displayId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    @Override
    public void startApp() {
        if (AppUtils.isInstall(mContext, "com.ralsadex.common.weather")) {
            Intent weather = new Intent("android.intent.action.MAIN");
            weather.setPackage("com.ralsadex.common.weather");
            weather.addCategory("android.intent.category.LAUNCHER");
            // If no launcher activity resolves, a fixed activity class name in the same package is
            // launched instead.
            ComponentName component= weather.resolveActivity(mContext.getPackageManager());
            if(component != null) {
                Log.d(TAG, "weather acitivity" +  component.getClassName());
                AppHelper.startApp(mContext, "com.ralsadex.common.weather", component.getClassName(), "launcher_statusbar");
            }else{
                Log.d(TAG, "weatherComponentName=null");
                AppHelper.startApp(mContext, "com.ralsadex.common.weather", "com.ralsadex.common.weather.QiyiWeatherActivity", "launcher_statusbar");
            }
            // The item's position in its parent, or -1 when detached, is reported as a string.
            int index = -1;
            if(getParent() != null && getParent() instanceof  ViewGroup){
                index =((ViewGroup)getParent()).indexOfChild(this);
            }
            CA.of(IReportApi.class).getBIReportApi()
                    .formatParamsAndReport("3JL3DSN2E0",5, "com.ralsadex.common.weather", "天气预报", String.valueOf(index), "", VodCpManager.getInstance().getCurrentCpName());

        }
    }

    @Override
    protected void installIntentFilter() {

    }

    /**
     * No left margin and a right margin of 8 separate the icon from the text view placed after it
     * in WeatherStatusbar.
     */
    @Override
    protected int getMarginLeft() {
        return 0;
    }

    @Override
    protected int getMarginRight() {
        return 8;
    }
}
