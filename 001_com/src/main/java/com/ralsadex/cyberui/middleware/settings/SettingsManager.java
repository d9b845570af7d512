/*
 * Static entry point for launcher-level settings: boot mode, the app upgrade switch, intelligent
 * play and hotel-mode detection. Boot mode is delegated to BootModeAdapter and intelligent play to
 * IntellectPlaySettingManager. The upgrade switch is kept in a persistent system property as the
 * strings "true" or "false". BootModeAdapter also reads isHotelMode to skip boot-mode writes on
 * API 30 and above.
 */
package com.ralsadex.cyberui.middleware.settings;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.factory.FactoryManager;

public class SettingsManager {
    /**
     * Value of factory attribute 47 that marks hotel mode.
     */
    private static final int HOTEL_MODE = 1;

    /**
     * Holder of the int boot-mode constants, used as an annotation to mark parameters and return
     * values.
     */
    public static @interface BootMode {
        public static final int LAUNCHER = 1;//开机启动本应用
        public static final int LAST_SOURCE = 2;//开机恢复上次启动模式
    }

    public static @interface AppUpgrade {
        public static final String OPEN = "true";//应用更新开启
        public static final String CLOSE = "false";//应用更新关闭
    }

    public static @interface IntellectPlay {
        public static final String OPEN = "true";//智能播放开启
        public static final String CLOSE = "false";//智能播放关闭
    }

    /**
     * 开机设置
     *
     * @param mode
     */
    public static void setBootMode(@BootMode int mode, boolean isUser) {
        BootModeAdapter.setBootMode(mode, isUser);
    }


    public static @BootMode
    int getBootMode() {
        return BootModeAdapter.getBootMode();
    }

    /**
     * 是否是用户手动操作
     */

    public static boolean isBootModeUserOperate() {
        return BootModeAdapter.isUserOperate();
    }


    /**
     * 应用更新设置
     *
     * @param upgrade
     */
    public static void setAppUpgrade(@AppUpgrade String upgrade) {
        // The string is stored as given; values other than OPEN or CLOSE are not rejected.
        MSystemProperties.getInstance().set("persist.sys.appupgrade", upgrade);
    }

    /**
     * 获取应用更新设置,默认开启。
     */
    public static @AppUpgrade
    String getAppUpgrade() {
        // An unset property reads as "true", so upgrades count as on by default.
        return MSystemProperties.getInstance().get("persist.sys.appupgrade", "true");
    }

    public static void setIntellectPlay(@IntellectPlay String status) {
        IntellectPlaySettingManager.INSTANCE.setIntellectPlay(status);
    }

    public static @IntellectPlay
    String getIntellectPlay() {
        return IntellectPlaySettingManager.INSTANCE.getIntellectPlay();
    }

    /**
     * Any exception from the factory lookup is swallowed and reported as false.
     */
    public static boolean isHotelMode(){
        boolean isHotel = false;
        try{
            isHotel = FactoryManager.getInstance(ContextUtil.getContext()).doGetAttribute(47) == HOTEL_MODE;
        }catch (Exception e){

        }
        return isHotel;
    }
}
