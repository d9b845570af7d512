/*
 * An abstract capability query for TV hardware features, with one implementation for each
 * configuration version. getInstance picks the version once, from the ro.sita.cfg.ver property,
 * and caches the result. The subclasses fill the shared static mAreaConfiger for their
 * configuration-backed checks. isCN parses a client-type string for the shared CN test.
 */
package com.ralsadex.areaconfiger;

import android.content.Context;

public abstract class HardwareInfo {

    /**
     * Substrings that subclasses look for in a hardware-support string; NO_ETH turns ethernet off
     * when present.
     */
    public static final String NO_ETH = "no_eth";
    public static final String SHADOWLED="SHADOWLED";
    public static final String FARFIELDVOICE="FFVoice";
    public static final String PVR="PVR";
    /**
     * Configuration value telling V1 to ask FactoryManager for the PVR status.
     */
    public static final String PVRFACTURY="byPVRStatus";
    public static final String PVR_ARECONFIGER_KEY="Enable_pvr";
    /**
     * volatile makes a thread that sees a non-null value under double-checked locking also see a
     * fully built object.
     */
    private static volatile HardwareInfo hardwareInfo;
    public static AreaConfiger mAreaConfiger;

    /**
     * The version choice and the subclass's context are fixed by the first call; later contexts
     * are ignored.
     */
    public static HardwareInfo getInstance(Context mContext) {
        if(hardwareInfo == null) {
            synchronized (HardwareInfo.class) {
                if(hardwareInfo == null) {
                    // "2" selects V2; any other value, including the "NULL" default, selects V1.
                    if("2".equals(ProductConfiger.getProperty("ro.sita.cfg.ver","NULL"))){
                        hardwareInfo = HardwareInfoV2.getInstance(mContext);
                    }else{
                        hardwareInfo = HardwareInfoV1.getInstance(mContext);
                    }
                }
            }
        }
        return hardwareInfo;
    }

    public abstract boolean isSupportShadowLed();

    public abstract boolean isSupportEthernet();

    public abstract boolean isSupportPVR();

    public abstract boolean isSupportFarFieldVoice();

    /**
     * HAMA 是否支持HAMA
     * @return
     */
    public abstract boolean isSupportHama();


    public abstract boolean isSupportKeyTone();

    public abstract boolean isSupportCI();

    public abstract boolean isSupportBluetooth();

    public abstract boolean isSupportSTR();

    public abstract boolean isSupportBreadLed();

    public abstract boolean isSupportCEC();

    public abstract boolean isSupportCamera();

    public abstract boolean isSupportRoScreen();

    /**
     * Only the second dash-separated part is checked, ignoring case. Example: "A-cn-B" gives true,
     * while "CN" alone has one part and gives false.
     */
    public boolean isCN(String clienttype) {
        if (Utils.isValid(clienttype, "NULL")) {
            String[] strings = clienttype.split("-");
            if (strings != null && strings.length >= 2 && "CN".equalsIgnoreCase(strings[1])) {
                return true;
            }
        }
        return false;
    }

}
