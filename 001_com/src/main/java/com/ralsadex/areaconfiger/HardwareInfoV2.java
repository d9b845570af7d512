/*
 * Answers capability queries for the second configuration version. The constructor reads a single
 * hardware-support property, and almost every answer is a substring test on it. CEC is the
 * exception and comes from AreaConfiger. Some answers default to true when the property is
 * missing: ethernet, key tone, CI, Bluetooth, breathing LED and CEC. Shadow LED, PVR, far-field
 * voice, HAMA, STR, camera and RoScreen default to false.
 */
package com.ralsadex.areaconfiger;

import android.content.Context;
import android.util.Log;

public class HardwareInfoV2 extends HardwareInfo{
    private String TAG = HardwareInfoV2.class.getName();
    /**
     * Built eagerly, so the property is read at class initialization.
     */
    private static HardwareInfoV2 ourInstance = new HardwareInfoV2();

    /**
     * A different property key from the one V1 uses.
     */
    private final String HARDWARDKEY = "ro.sita.cfg.model.Apps.HARDWARE_SUPPORT";
    private String hardwareValue;

    private final String CECKEY ="ro.sita.cfg.model.MODEL_CHASSIS_NAME_CFG.SOC_CEC";
    private final String CECON ="ON";
    private final String CECOFF = "OFF";
    /**
     * Sets only the shared configer; the context is not stored.
     */
    public static HardwareInfoV2 getInstance(Context context) {
        mAreaConfiger = AreaConfiger.getInstance(context);
        return ourInstance;
    }

    private HardwareInfoV2() {
        hardwareValue = ProductConfiger.getProperty(HARDWARDKEY, "NULL");
        Log.d(TAG,"hardwareValue = "+hardwareValue);
    }

    @Override
    public boolean isSupportShadowLed() {
        boolean result;
        // SHADOWLED, no_eth, PVR and FFVoice are matched with case, unlike the upper-cased checks
        // further down.
        if (Utils.isValid(hardwareValue, "NULL") && hardwareValue.contains(HardwareInfo.SHADOWLED)) {
            result = true;
        } else {
            result = false;
        }
        Log.d(TAG, "isSupportShadowLed result = " + result);
        return result;
    }
    @Override
    public boolean isSupportEthernet() {
        boolean result;
        if (Utils.isValid(hardwareValue, "NULL") && hardwareValue.contains(HardwareInfo.NO_ETH)) {
            result = false;
        } else {
            result = true;
        }
        Log.d(TAG, "isSupportEthernet result = " + result);
        return result;
    }
    @Override
    public boolean isSupportPVR() {
        boolean result;
        // PVR comes from the hardware string here, whereas V1 reads it from AreaConfiger.
        if (Utils.isValid(hardwareValue, "NULL") && hardwareValue.contains(HardwareInfo.PVR)) {
            result = true;
        } else {
            result = false;
        }
        Log.d(TAG, "isSupportPVR result = " + result);
        return result;
    }
    @Override
    public boolean isSupportFarFieldVoice() {
        boolean result;
        if (Utils.isValid(hardwareValue, "NULL") && hardwareValue.contains(HardwareInfo.FARFIELDVOICE)) {
            result = true;
        } else {
            result = false;
        }
        Log.d(TAG, "isSupportFarFieldVoice result = " + result);
        return result;
    }
    
    @Override
    public boolean isSupportCEC() {
        // There is no client-type fallback, so any value other than OFF, including a missing one,
        // gives true.
        String cec = mAreaConfiger.getString(CECKEY, "NULL");
        if(CECON.equalsIgnoreCase(cec)){
            return true;
        }else if(CECOFF.equalsIgnoreCase(cec)){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public boolean isSupportHama() {
        if (!Utils.isValid(hardwareValue, "NULL")) {
            return false;
        } else {
            return hardwareValue.toUpperCase().contains("HAMA");
        }
    }

    @Override
    public boolean isSupportKeyTone() {
        // A missing property gives true, but a present one without "KEYTONE" gives false. Example:
        // "HAMA,CI" gives false here and true for isSupportCI.
        if (!Utils.isValid(hardwareValue, "NULL")) {
            return true;
        } else {
            return hardwareValue.toUpperCase().contains("KEYTONE");
        }
    }

    @Override
    public boolean isSupportCI() {
        if (!Utils.isValid(hardwareValue, "NULL")) {
            return true;
        } else {
            // A plain substring test after upper-casing, so "ci" appearing anywhere in the string
            // counts.
            return hardwareValue.toUpperCase().contains("CI");
        }
    }

    @Override
    public boolean isSupportBluetooth() {
        if (!Utils.isValid(hardwareValue, "NULL")) {
            return true;
        } else {
            return hardwareValue.toUpperCase().contains("BLUETOOTH");
        }
    }


    @Override
    public boolean isSupportSTR() {
        // Unlike key tone, a missing property gives false here.
        if (!Utils.isValid(hardwareValue, "NULL")) {
            return false;
        } else {
            return hardwareValue.toUpperCase().contains("STR");
        }
    }

    @Override
    public boolean isSupportBreadLed() {
        if (!Utils.isValid(hardwareValue, "NULL")) {
            return true;
        } else {
            // The token looked for is "BREATHLED".
            return hardwareValue.toUpperCase().contains("BREATHLED");
        }
    }
    @Override
    public boolean isSupportCamera() {
        // Camera and RoScreen both give false when the property is missing.
        if (!Utils.isValid(hardwareValue, "NULL")) {
            return false;
        } else {
            return hardwareValue.toUpperCase().contains("CAMERA");
        }
    }
    @Override
    public boolean isSupportRoScreen() {
        if (!Utils.isValid(hardwareValue, "NULL")) {
            return false;
        } else {
            return hardwareValue.toUpperCase().contains("ROSCREEN");
        }
    }

}
