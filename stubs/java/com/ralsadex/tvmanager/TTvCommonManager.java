package com.ralsadex.tvmanager;

import android.content.Context;

import com.ralsadex.tvmanager.vo.EnTCLCallBackSetSourceMsg;
import com.ralsadex.tvmanager.vo.EnTCLCallBackTvStatusMsg;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLMemberServiceType;
import com.ralsadex.tvmanager.vo.EnTCLWindow;

/**
 * Stand-in for the TV system service's TTvCommonManager (a device service that can't be had here): keeps the input source that was set last, and apart from it the last one set to be saved; this machine has no tuner or input, so no source ever has a stable signal or is inserted.
 */
public class TTvCommonManager {
    private static TTvCommonManager sInstance;
    final Context mContext;

    private TTvCommonManager(Context context) {
        mContext = context;
    }

    public static synchronized TTvCommonManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TTvCommonManager(context);
        }
        return sInstance;
    }

    private EnTCLInputSource mSource = EnTCLInputSource.EN_TCL_ATV;
    private EnTCLInputSource mSavedSource = EnTCLInputSource.EN_TCL_ATV;

    public EnTCLInputSource getCurrentInputSource() {
        return mSource;
    }

    public EnTCLInputSource getLastestSavedSource() {
        return mSavedSource;
    }

    public EnTCLMemberServiceType getLastServiceType() {
        return mSource == EnTCLInputSource.EN_TCL_DTV ? EnTCLMemberServiceType.EN_TCL_DTV
                : EnTCLMemberServiceType.EN_TCL_ATV;
    }

    /** Switches the source (kept as the last saved one when {@code save}) and tells the handlers: switched, and no signal. */
    public void setInputSource(EnTCLInputSource source, boolean save) {
        mSource = source;
        if (save) {
            mSavedSource = source;
        }
        TTvManager tv = TTvManager.getInstance(mContext);
        tv.notify(2, EnTCLCallBackSetSourceMsg.EN_TCL_SET_SOURCE_END_SUCCEED.ordinal());
        tv.notify(0, EnTCLCallBackTvStatusMsg.EN_TCL_NO_SIGNAL.ordinal());
    }

    public boolean isSignalStable(EnTCLWindow window) {
        return false;
    }

    public boolean isInserted(EnTCLInputSource source) {
        return false;
    }

    public int getHdmiEdidSupport(EnTCLInputSource source) {
        return 0;
    }
}
