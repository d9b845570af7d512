/*
 * Builds a semicolon-separated cookie string from the primary account, the app ids in the init
 * config, a stored kt_extend value and an optional extend_cookie config entry, appending the
 * fields in a fixed order. getExtendParam and clearExtendParam read and reset the same kt_extend
 * preference that buildCookie appends.
 */
package com.tencent.ktsdk.common.common;

import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.config.ConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import org.json.JSONObject;

public class CookieBuilder
{
    /**
     * 创建Cookie
     * @return cookie字符串
     */
    public static String buildCookie()
    {
        VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getPrimaryAccountInfo();

        String kt_login = accountInfo.kt_login;

        StringBuilder stringBuilder = new StringBuilder();
        // Account fields are appended as they are; a null field shows up as the text null, because
        // StringBuilder.append writes that for null.
        stringBuilder.append("kt_login=").append(kt_login);
        stringBuilder.append(";vuserid=").append(accountInfo.vuserid);
        stringBuilder.append(";vusession=").append(accountInfo.vusession);

        String wxappid = CommonShellAPI.getWXAppid();
        String qqappid = UniSDKShell.getInitConfig().getQQAppId();
        // 如果是微信登录，上报微信的appid；否则上报QQ的appid
        String appid = qqappid;
        // A case-insensitive match on wx selects the wx app id for appid and oauth_consumer_key;
        // any other login, null included, uses the qq app id.
        if ("wx".equalsIgnoreCase(kt_login))
        {
            appid = wxappid;
        }
        stringBuilder.append(";appid=").append(appid);
        stringBuilder.append(";wxappid=").append(wxappid);
        stringBuilder.append(";qqappid=").append(qqappid);

        // oauth_consumer_key和appid值一样
        stringBuilder.append(";oauth_consumer_key=").append(appid);
        stringBuilder.append(";openid=").append(accountInfo.open_id);
        stringBuilder.append(";access_token=").append(accountInfo.access_token);
        stringBuilder.append(";kt_userid=").append(accountInfo.kt_userid);
        stringBuilder.append(";main_login=").append(accountInfo.main_login);

        stringBuilder.append(";kt_license_account=").append(accountInfo.thd_account_id);

        // 添加kt_extend参数
        String kt_extend = getExtendParam();
        // kt_extend is added only when a non-empty value is stored.
        if(!TextUtils.isEmpty(kt_extend)){
            stringBuilder.append(";kt_extend=").append(kt_extend);
        }

        // 添加扩展cookie字段
        String extendParam = ConfigUtils.getString("extend_cookie", "");
        // When there is no extend_cookie config, a fixed kt_login_support and kt_boss_channel pair
        // is appended instead.
        if(TextUtils.isEmpty(extendParam)){
            stringBuilder.append(";kt_login_support=qq;kt_boss_channel=tx");
        } else {
            String extendstr = null;
            try
            {
                // The config value is itself JSON whose extend_cookie member holds the raw cookie
                // text; a parse error or a missing member appends nothing.
                JSONObject json =new JSONObject(extendParam);
                extendstr = json.optString("extend_cookie");
            }
            catch (Exception e)
            {
                CommonLog.errorExternal("CommonCookie", "JSONException:" + e.getMessage());
            }

            if(!TextUtils.isEmpty(extendstr)){
                stringBuilder.append(";").append(extendstr);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * 获取扩展参数
     *
     * @return 扩展参数
     */
    public static String getExtendParam()
    {
        return CommonShellAPI.getStringForKey("kt_extend", "");
    }
    /**
     * 清除扩展参数
     */
    public static void clearExtendParam()
    {
        // Stores an empty string rather than removing the key; getExtendParam and buildCookie both
        // treat that as no extension.
        CommonShellAPI.setStringForKey("kt_extend", "");
    }
}
