/*
 * A listener that receives each login result the JD smart SDK reports.
 */
package com.ralsadex.cyberui.displayblockview.JingDong;

import com.jd.tv.smarthelper.bean.LoginResult;

public interface LoginCallback {
    void onLoginStateChanged(LoginResult result);
}
