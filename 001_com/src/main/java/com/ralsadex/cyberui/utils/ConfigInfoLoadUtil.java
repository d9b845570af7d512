/*
 * Refreshes the server configuration through the config manager and then acts on the loaded bean
 * in two ways. A comma-separated replace blacklist is turned into an SQL condition that deletes
 * the matching video history rows. An HTTP2 domain name is passed to the image loader's URL
 * interceptor. The bean is read from the manager only after the load call returns, and an
 * exception in any follow-up step is logged as a warning and not passed to the caller.
 */
package com.ralsadex.cyberui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.core.download.ImageUrlInterceptor;
import com.ralsadex.cyberui.historydb.operate.impl.VideoHistoryOperateImpl;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.config.ConfigBeanManager;
import com.ralsadex.cyberui.middleware.util.Logger;

public class ConfigInfoLoadUtil {
    private static final String TAG = ConfigInfoLoadUtil.class.getSimpleName();

    /**
     * 加载后台传回的配置信息
     *
     * @param context
     */
    public static void loadConfigInfoFromServer(Context context) {
        ConfigBeanManager.getInstance().loadConfigInfoFromServer(context);
        ConfigBean configBean = ConfigBeanManager.getInstance().getConfigBean();
        try {
            if (configBean != null) {
                String showChannelStatus = configBean.getShow_channel();
                Log.v(TAG, "showchannelstatus:" + showChannelStatus);
                int columnRequest = configBean.getColumn_first_request();
                Log.v(TAG, "column_first_request:" + columnRequest);

                Logger.i(TAG, "LoadconfigInfoFromServer: history black list is:" + configBean.getReplace_blacklist());
                // History is pruned only when a bean is present, and only the blacklist value is
                // used to pick the rows.
                deleteVideoHistoryWhenConfigBeanChange(context, configBean.getReplace_blacklist());
            }
            ImageUrlInterceptor.setHttpDomainName(configBean.getHttp2_domain_name());
        } catch (Exception e) {
            // An exception from reading the bean, from the history deletion or from setting the
            // domain ends here and is only logged.
            Logger.w(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * 当ConfigBean中的某些信息发生改变时需要删除history表中相应的个数数据
     */
    private static void deleteVideoHistoryWhenConfigBeanChange(Context context, String replaceBlackList) {
        // A null or empty blacklist means there is nothing to delete, so no query is issued.
        if (TextUtils.isEmpty(replaceBlackList)) {
            return;
        }
        String[] blackListApps = replaceBlackList.split(",");
        // A string made only of commas, such as ",,", splits to an empty array because
        // String.split drops trailing empty strings, and this guard stops there.
        if (blackListApps.length <= 0) {
            Logger.e(TAG, "deleteVideoHistoryWhenConfigBeanChange: transform black list is empty");
            return;
        }

        // Builds a quoted SQL IN list: "a,b'c" becomes ('a','b''c') and then the condition srcApp
        // in ('a','b''c'). Entries are not trimmed, so "a, b" keeps the leading space in ' b'.
        StringBuilder argsBuilder = new StringBuilder();
        argsBuilder.append("(");
        for (int i = 0; i < blackListApps.length; i++) {
            argsBuilder.append("'");
            // 转义单引号，避免拼接出错误的SQL条件
            argsBuilder.append(blackListApps[i].replace("'", "''"));
            argsBuilder.append("'");
            // The separator goes after every entry except the last, so a single entry "a" yields
            // ('a').
            if (i != blackListApps.length - 1) {
                argsBuilder.append(",");
            }
        }
        argsBuilder.append(")");
        String condition = "srcApp in " + argsBuilder.toString();
        Logger.i(TAG, "deleteVideoHistoryWhenConfigBeanChange:args is:" + argsBuilder);
        new VideoHistoryOperateImpl().deleteVideoHistoryWithCondition(context, condition, null);
    }
}
