package com.ralsadex.tvmanager;

import android.content.Context;

import com.ralsadex.tvmanager.vo.EnTCLCountry;
import com.ralsadex.tvmanager.vo.EnTCLMemberServiceType;
import com.ralsadex.tvmanager.vo.ProgramInfo;

import java.util.Locale;

/**
 * Stand-in for the TV system service's TTvChannelManager (a device service that can't be had here): the country comes from the system locale; there are no channels on this machine.
 */
public class TTvChannelManager {
    private static TTvChannelManager sInstance;
    final Context mContext;

    private TTvChannelManager(Context context) {
        mContext = context;
    }

    public static synchronized TTvChannelManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TTvChannelManager(context);
        }
        return sInstance;
    }

    public String getSystemCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public EnTCLCountry getSystemCountry() {
        switch (getSystemCountryCode()) {
            case "CN":
                return EnTCLCountry.EN_TCL_CHINA;
            case "KR":
                return EnTCLCountry.EN_TCL_SOUTHKOREA;
            default:
                return EnTCLCountry.EN_TCL_OTHERS;
        }
    }

    public int getProgramCount(EnTCLMemberServiceType type) {
        return 0;
    }

    /** No program is tuned. */
    public ProgramInfo getCurrentProgramInfo() {
        return null;
    }

    public void selectProgram(int number, EnTCLMemberServiceType type) {
    }
}
