package com.jd.tv.smarthelper;

import android.content.Context;

import com.jd.tv.smarthelper.bean.LoginResult;
import com.jd.tv.smarthelper.interf.IConnect;
import com.jd.tv.smarthelper.interf.IResult;

/**
 * Stand-in for the JD smart-home SDK (JD sign-in and the JD cloud's device cards), which can't be
 * had here: it connects to nothing, so no JD account is signed in and the cloud sends no device
 * data. Callbacks come on the calling thread.
 */
public class JDSmartSDK {
    private static final JDSmartSDK INSTANCE = new JDSmartSDK();

    /** Whether the SDK may be controlled by voice; the launcher turns it off before init. */
    public boolean isEnableControlled = true;

    public static JDSmartSDK getInstance() {
        return INSTANCE;
    }

    /** Not connected: the JD service is not on this machine. */
    public boolean isConnect() {
        return false;
    }

    public void init(Context context, IConnect connect) {
        if (connect != null) {
            connect.callBack(false);
        }
    }

    /** The sign-in state: nobody is signed in. */
    public void getLoginData(IResult<LoginResult> result) {
        if (result != null) {
            result.callBack(new LoginResult());
        }
    }

    /** The smart-home tab's data: none without a signed-in account. */
    public void getSmartTabData(IResult<String> result) {
        if (result != null) {
            result.callBack(null);
        }
    }
}
