/*
 * Keeps one process-wide ConfigBean, loaded lazily from a local JSON file and replaced from the
 * server. getConfigBean reads the file at most once, guarded by isReadFromFile, and may return
 * null. loadConfigInfoFromServer fetches fresh JSON and applies the corner font settings. When the
 * bean or the raw text differs, it saves the text to the same file and swaps in the new bean.
 * parseJsonCornerConfigExtra writes ConfigBean's static corner fields, so every parse, from file
 * or server, changes them even when the bean is not kept.
 */
package com.ralsadex.cyberui.middleware.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import javax.annotation.Nullable;

/**
 * @Description 云配置管理类
 */

public class ConfigBeanManager {

    private static final String TAG = ConfigBeanManager.class.getSimpleName();
    /**
     * volatile so that the double-checked getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile ConfigBeanManager sInstance = null;
    /**
     * Null until a file read or a server load stores a bean.
     */
    private ConfigBean mConfigBean;
    /**
     * Set after the first file attempt even when it fails, so a missing or bad file is not read
     * again on each getConfigBean call.
     */
    private boolean isReadFromFile = false;

    public static ConfigBeanManager getInstance() {
        if (sInstance == null) {
            synchronized (ConfigBeanManager.class) {

                if (sInstance == null)
                    sInstance = new ConfigBeanManager();
            }
        }

        return sInstance;
    }

    private ConfigBeanManager() {
    }

    @Nullable
    public ConfigBean getConfigBean() {
        // A failed read leaves the bean null with the flag set, so after that only a server load
        // can fill it.
        if (mConfigBean == null && !isReadFromFile) {
            getConfigBeanFromFile();
        }
        Logger.d(TAG, "getConfigBean mConfigBean == null? : " + (mConfigBean == null) + ", isReadFromFile: " + isReadFromFile);
        return mConfigBean;
    }

    /**
     * Public, so callers can force a reread. When the file has text, mConfigBean is replaced with
     * whatever the parse returns.
     */
    public void getConfigBeanFromFile() {
        String configpath = Const.LocalRes.DIR_JSON + "configbean.json";
        Log.v(TAG, "configpath:" + configpath);
        String jsonStr = FileUtils.file2String(configpath);
        Log.v(TAG, "jsonStr:" + jsonStr);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                ConfigBean configBean = GsonFormatUtil.getResultFromJsonString(jsonStr, ConfigBean.class);
                // Corner settings are applied before the bean is stored, and they stay applied
                // even if the bean is replaced later.
                parseJsonCornerConfigExtra(configBean);
                mConfigBean = configBean;
            } catch (Exception e) {
                Logger.e(TAG, Logger.getStackTraceString(e));
            }
        }

        // Set after the attempt, whatever its outcome.
        isReadFromFile = true;
    }

    //如果解析异常，字号24，字体颜色#e6ffffff
    public void parseJsonCornerConfigExtra(ConfigBean configBean) {
        if (configBean == null) {
            return;
        }
        String cornerTip = configBean.corner_font_config; //如24,#e6ffffff 字号和字体颜色用","隔开
        // An empty or absent setting leaves both static values as they were instead of resetting
        // them.
        if (TextUtils.isEmpty(cornerTip)) return;
        String[] split = cornerTip.split(",");
        // Text made only of commas, such as ",", splits to an empty array and ends here.
        if (split == null || split.length <= 0)
            return;
        String textSize = split[0]; //字号
        if (!TextUtils.isEmpty(textSize)) {
            try {
                // Any integer is accepted, including zero or a negative value.
                ConfigBean.mSizeCornerText = Integer.parseInt(textSize);
            } catch (Exception e) {
                ConfigBean.mSizeCornerText = 24;
            }
        } else {
            ConfigBean.mSizeCornerText = 24;
        }
        // With no second part, such as "30," which split trims to one element, the colour keeps
        // its current value.
        if (split.length <= 1) {
            return;
        }

        String fontColor = split[1];  //字体颜色
        if (!TextUtils.isEmpty(fontColor)) {
            ConfigBean.mColorCornerText = fontColor;
        } else {
            ConfigBean.mColorCornerText = "#e6ffffff";
        }
    }

    /**
     * 判断配置信息是否有改变
     *
     * @param oldConfigBean 旧的配置文件
     * @param newConfigBean 新的配置文件
     * @return 有改变返回true
     */
    public boolean isChanged(ConfigBean oldConfigBean, ConfigBean newConfigBean) {
        if (oldConfigBean == null) {
            return true;
        }

        if (newConfigBean.wait_times != oldConfigBean.getWait_times()) {
            return true;
        }

        if (newConfigBean.stay_times != oldConfigBean.getStay_times()) {
            return true;
        }

        if (newConfigBean.enter_signal != null &&
                !newConfigBean.enter_signal.equals(oldConfigBean.getEnter_signal())) {
            return true;
        }

        if (newConfigBean.show_channel != null &&
                !newConfigBean.show_channel.equals(oldConfigBean.getShow_channel())) {
            return true;
        }

        if (newConfigBean.column_first_request != oldConfigBean.getColumn_first_request()) {
            return true;
        }

        if (!TextUtils.equals(newConfigBean.http2_domain_name, oldConfigBean.getHttp2_domain_name())) {
            return true;
        }

        if (newConfigBean.is_support_replace != oldConfigBean.getIs_support_replace()) {
            return true;
        }

        // A switch of template source also counts as a change.
        if (newConfigBean.getTemplate_refresh() != oldConfigBean.getTemplate_refresh()) {
            return true;
        }

        return false;
    }

    /**
     * 从服务器获取配置信息
     */
    public void loadConfigInfoFromServer(Context context) {

        String configpath = Const.LocalRes.DIR_JSON + "configbean.json";
        Log.v(TAG, "loadConfigInfoFromServer configpath:" + configpath);
        String data = null;
        try {
            data = HttpUtils.postHttpSync(
                    GenerateHttpUrlManager.genConfigFormBody(),
                    Const.ServerUrl.GET_CONFIG,
                    null);

            Log.d(TAG, "LoadconfigInfo data:" + data);
            if (data != null) {
                ConfigBean configBean = GsonFormatUtil.getResultFromJsonString(data, ConfigBean.class);
                parseJsonCornerConfigExtra(configBean);

                // A null parse leaves the current bean and the file untouched.
                if (configBean != null) {
                    String showChannelStatus = configBean.getShow_channel();
                    Log.v(TAG, "showchannelstatus:" + showChannelStatus);
                    int column_first_request = configBean.getColumn_first_request();
                    Log.v(TAG, "column_first_request:" + column_first_request);
                    //局部更新本地缓存文件
                    if (isChanged(mConfigBean, configBean) || !data.equals(FileUtils.file2String(configpath))) {
                        Logger.d(TAG, "loadConfigInfoFromServer isChanged() return true: ");
                        // Saves the raw reply, so the next file read parses exactly this JSON.
                        FileUtils.saveStringToFile(data, configpath);
                        mConfigBean = configBean;
                    }
                }
            }
        } catch (Exception e) {
            // Network, parse or write errors are logged as warnings and leave the previous bean in
            // place.
            Logger.w(TAG, Log.getStackTraceString(e));
        }
    }
}
