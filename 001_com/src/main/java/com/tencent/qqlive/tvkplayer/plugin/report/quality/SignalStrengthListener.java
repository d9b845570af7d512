/*
 * Turns each phone signal-strength update into a dBm-style value and stores it in the shared
 * report object's cacheMode. The network type picks the source: LTE reads a field of the signal
 * text, the listed 3G types choose by operator code, and any other type converts the GSM level.
 * Any exception is caught and logged, and cacheMode keeps its old value.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

/**
 * Phone Signal Listener
 */
class SignalStrengthListener extends PhoneStateListener {

    final TVKFeiTianQualityReportImpl reportImpl;

    SignalStrengthListener(TVKFeiTianQualityReportImpl impl) {
        reportImpl = impl;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        try {
            String sig = signalStrength.toString();
            String[] arrSignal = sig.split(" ");
            int dBm = 0;
            int networkType = reportImpl.telephonyManager.getNetworkType();
            // The length check keeps arrSignal[9] in range; an LTE description with ten or fewer
            // fields falls through to the GSM branch.
            if (networkType == TelephonyManager.NETWORK_TYPE_LTE && arrSignal.length > 9) {
                // on LTE the value is read from the tenth field of the signal description
                dBm = FileUtils2.parseInt(arrSignal[9], 0);

            } else if (networkType == TelephonyManager.NETWORK_TYPE_HSPA
                    || networkType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || networkType == TelephonyManager.NETWORK_TYPE_HSUPA
                    || networkType == TelephonyManager.NETWORK_TYPE_UMTS) {
                TelephonyManager telephonyManager = (TelephonyManager)reportImpl.context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Without a telephony service the method returns before cacheMode is written, so
                // the previous value stays.
                if (telephonyManager == null) {
                    return;
                }
                String operator = telephonyManager.getNetworkOperator();
                // operators 46000, 46002 and 46007 keep the default of 0
                if (operator != null && !operator.startsWith("46000") && !operator.startsWith("46002")
                        && !operator.startsWith("46007")) {
                    // A null operator, or a code other than the two matched here, keeps dBm at 0,
                    // and 0 is what gets stored.
                    if ("46001".equals(operator)) {
                        dBm = signalStrength.getCdmaDbm();
                    } else if ("46003".equals(operator)) {
                        dBm = signalStrength.getEvdoDbm();
                    }
                }
            } else {
                // The GSM level maps linearly: a level of 20 gives 20 * 2 - 113 = -73, and a level
                // of 0 gives -113.
                dBm = signalStrength.getGsmSignalStrength() * 2 - 113;
            }

            reportImpl.cacheMode = dBm;
        } catch (Throwable e) {
            Logger2.e("TVKReport-feitian[TVKFeiTianQualityReportImpl.java]", "onSignalStrengthsChanged," + e.toString());
        }

    }

}
