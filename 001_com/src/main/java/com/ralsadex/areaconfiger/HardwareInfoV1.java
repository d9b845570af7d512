/*
 * Answers capability queries for the first configuration version. The constructor reads a
 * hardware-support string and a client type from product properties. Shadow LED, ethernet,
 * far-field voice and HAMA come from that string. PVR and CEC come from AreaConfiger, which
 * getInstance must set first. Key tone, CI, Bluetooth, breathing LED and STR come from separate
 * properties, and camera and RoScreen always return false.
 */
package com.ralsadex.areaconfiger;

import android.content.Context;
import android.util.Log;

import com.ralsadex.factory.FactoryManager;

public class HardwareInfoV1 extends HardwareInfo{
    private String TAG = HardwareInfoV1.class.getName();
    /**
     * Built eagerly, so the properties are read at class initialization, before any context
     * arrives.
     */
    private static HardwareInfoV1 ourInstance = new HardwareInfoV1();

    private final String HARDWARDKEY = "ro.sita.model.Apps.hardware_support";
    private final String CLIENTTYPEKEY = "ro.sita.model.CLENT_TYPE_INFO.CLENT_TYPE";
    /**
     * Static and overwritten on each getInstance call; used only by isSupportPVR.
     */
    private static Context mContext;
    /**
     * Holds "NULL" when the property is absent.
     */
    private String hardwareValue;

    private final String CECKEY ="ro.sita.model.MODEL_CHASSIS_NAME_CFG.SOC_CEC";
    private final String CECON ="ON";
    private final String CECOFF = "OFF";

    private HardwareInfoV1() {
        hardwareValue = ProductConfiger.getProperty(HARDWARDKEY, "NULL");
        // clienttype is declared further down; it is read only by isSupportCEC.
        clienttype = ProductConfiger.getProperty(CLIENTTYPEKEY, "NULL");
        Log.d(TAG,"hardwareValue = "+hardwareValue);
    }

    public static HardwareInfoV1 getInstance(Context context) {
        mContext = context;
        mAreaConfiger = AreaConfiger.getInstance(context);
        return ourInstance;
    }

    @Override
    public boolean isSupportShadowLed() {
        boolean result;
        // Case-sensitive substring test, unlike isSupportHama, which upper-cases first.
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
        // Inverted test: ethernet counts as supported unless "no_eth" appears, so a missing
        // property gives true.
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
        boolean result = false;
        // The value "byPVRStatus", matched with case, defers to FactoryManager. "TRUE" and "FALSE"
        // are matched ignoring case. Any other value, including the "NULL" default, leaves the
        // result false.
        String pvr = mAreaConfiger.getString(HardwareInfo.PVR_ARECONFIGER_KEY, "NULL");
        if(HardwareInfo.PVRFACTURY.equals(pvr)){
         result = FactoryManager.getInstance(mContext).doGetPVRStatus();
        }else if("TRUE".equalsIgnoreCase(pvr)){
            result = true;
        }else if("FALSE".equalsIgnoreCase(pvr)){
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

    private String clienttype;
    @Override
    public boolean isSupportCEC() {
        // ON or OFF, in any case, decides outright. Otherwise the client type decides: "X-CN"
        // gives false and any other value gives true.
        String cec = mAreaConfiger.getString(CECKEY, "NULL");
        if(CECON.equalsIgnoreCase(cec)){
            return true;
        }else if(CECOFF.equalsIgnoreCase(cec)){
            return false;
        }else{
            return !isCN(clienttype);
        }
    }


    @Override
    public boolean isSupportHama() {
        if (!Utils.isValid(hardwareValue, "NULL")) {
            return false;
        } else {
            // The value is upper-cased first, so "hama" and "Hama" both match.
            return hardwareValue.toUpperCase().contains("HAMA");
        }
    }

    @Override
    public boolean isSupportKeyTone() {
        // The property is read with true as its default.
        return ProductConfiger.getBoolean("ro.sita.model.Settings.KeyTone", true);
    }

    @Override
    public boolean isSupportCI() {
        return ProductConfiger.getBoolean("ro.sita.model.Settings.CIInfo", true);
    }

    @Override
    public boolean isSupportBluetooth() {
        return ProductConfiger.getBoolean("ro.sita.model.Settings.Bluetooth",true);
    }


    @Override
    public boolean isSupportSTR() {
        // "0" gives false, any other valid value gives true, and a missing value gives false.
        String suspendSupport = ProductConfiger.getProperty("ro.sita.model.TCLPowerOnMode.str_suspend_support", "NULL");
        if (!Utils.isValid(suspendSupport, "NULL")) {
            Log.e(TAG, "ERROR: can not get ro.sita.model.TCLPowerOnMode.str_suspend_support = " + suspendSupport);
            return false;
        }
        return !"0".equalsIgnoreCase(suspendSupport);
    }

    @Override
    public boolean isSupportBreadLed() {
        return ProductConfiger.getBoolean("ro.sita.model.Settings.BreathLed", true);
    }

    /**
     * Fixed at false whatever the configuration says.
     */
    @Override
    public boolean isSupportCamera() {
        return false;
    }

    @Override
    public boolean isSupportRoScreen() {
        return false;
    }
}
