/*
 * Defines the contract for deriving one newer configuration value from older model properties,
 * together with the old property key names. legacyOneKeyMap is filled once, when the interface is
 * initialised, and maps each newer "ro.sita.cfg" key to an instance built with the old keys it
 * reads. Those instances read nothing until getLegacyOneKeyValue is called, so each call reflects
 * the properties as they are at that moment.
 */
package com.ralsadex.areaconfiger.legacy;

import java.util.HashMap;
import java.util.Map;

public interface ILegacySupportOne {
	/**
	 * Most keys are built on this prefix. DIMMING_TYPE_KEY3 is not. PROJECT_VERSION_KEY is spelled
	 * out in full, but it forms the same string.
	 */
	public static final String NAMESPACE = "ro.sita.model";
	
	public static final String APPJAONPATH_OLD_KEY  = NAMESPACE + ".Apps.APPJSON_PATH";

	public static final String LIVETV_KEY           = NAMESPACE + ".LiveTV";
	public static final String DEMOD_KEY1           = NAMESPACE + ".Apps.tuner_type";

	public static final String HDR_KEY1             = NAMESPACE + ".Settings.HDR";
	/**
	 * This is the same property string as HARDWARE_SUPPORT_KEY1, so the HDR entry and the
	 * hardware-support entry read one shared property.
	 */
	public static final String HDR_KEY2             = NAMESPACE + ".Apps.hardware_support";

	public static final String THREED_KEY1          = NAMESPACE + ".Settings.3D";
	public static final String THREED_KEY2          = NAMESPACE + ".TCL3DSet.TCL3DStatus";

	public static final String MEMC_KEY1            = NAMESPACE + ".MEMC.MEMC_MODEL";
	public static final String MEMC_KEY2            = NAMESPACE + ".Settings.memc";

	public static final String MANUFACTURER_NAME_KEY= NAMESPACE + ".MODEL_MANUFACTURER_NAME_CFG.MANUFACTURER_NAME";
	public static final String CLIENT_TYPE_KEY      = NAMESPACE + ".CLENT_TYPE_INFO.CLENT_TYPE";
	public static final String VIDEO_MUTE_KEY       = NAMESPACE + ".COMMON.VIDEO_MUTE_COLOR";
	
	public static final String DIMMING_TYPE_KEY1    = NAMESPACE + ".panel.DIMMING_TYPE";
	public static final String DIMMING_TYPE_KEY2    = NAMESPACE + ".Settings.LocalDimming";
	public static final String DIMMING_TYPE_KEY3    = "picture.ect_local_dimming";

	public static final String MIX_ADJUST_BACKLIGHT_KEY1 = NAMESPACE + ".MIX_ADJUST_BACKLIGHT_CFG.MIX_ADJUST_BACKLIGHT_ENABLE";
	public static final String MIX_ADJUST_BACKLIGHT_KEY2 = NAMESPACE + ".Settings.MixedLight";

    public static final String LIGHT_SENSOR_TYPE_KEY = NAMESPACE + ".LIGHT_SENSOR.LIGHT_SENSOR_MODEL";
	
	public static final String CHILDREN_LOCK_KEY     = NAMESPACE + ".Settings.Lock";
	public static final String SHOP_CLEAR_LIST_KEY   = NAMESPACE + ".Settings.PackageList";
	
	public static final String HARDWARE_SUPPORT_KEY1 = NAMESPACE + ".Apps.hardware_support";
	public static final String SOUND_SCENC_KEY1      = NAMESPACE + ".Apps.hangmode";
	public static final String SOUND_SCENC_KEY2      = NAMESPACE + ".Settings.hangmode";

	public static final String OFF_SCREEN_KEY      = NAMESPACE + ".Settings.enable_off_screen_music";
	
	public static final String COLORDOMAIN_KEY       = NAMESPACE + ".Settings.colordomain";
	
	public static final String SOURCE_SUPPORT_KEY1  = NAMESPACE + ".Apps.source_support";
	public static final String SOURCE_SUPPORT_KEY2  = NAMESPACE + ".SourceManager.SourceName";
	public static final String SOURCE_SUPPORT_KEY3  = NAMESPACE + ".LiveTV.inputSource";

	public static final String SUPPORTPIP_KEY = NAMESPACE + ".Apps.support_pip";
	
	public static final String PROJECT_VERSION_KEY = "ro.sita.model.PROJECT_NAME_CFG.PROJECT_VERSION";

    public static final String PANEL_QUALITY_KEY = NAMESPACE + ".panel.panel_quality";

	/**
	 * SourceSupportLegacyOne removes the first 21 characters of each entry, which is exactly
	 * "ro.sita.model.LiveTV.". Every entry must keep that prefix, or the extracted source name
	 * will be wrong.
	 */
	public static final String[] SOURCE_SUPPORT_KEY4= {
			LIVETV_KEY + ".HDMI1",
			LIVETV_KEY + ".HDMI2",
			LIVETV_KEY + ".HDMI3",
			LIVETV_KEY + ".TV",
			LIVETV_KEY + ".ATV",
			LIVETV_KEY + ".DTV",
			LIVETV_KEY + ".YPBPR",
			LIVETV_KEY + ".CVBS",
			LIVETV_KEY + ".SCART",
			LIVETV_KEY + ".VGA",
			LIVETV_KEY + ".AV",
			LIVETV_KEY + ".AV2",
	};
	
	/**
	 * These are the per-standard keys handed to DemodLegacyOne together with DEMOD_KEY1.
	 */
	public static final String[] DEMOD_KEY2 = {
			LIVETV_KEY + ".DTMB",
			LIVETV_KEY + ".DVB-C",
			LIVETV_KEY + ".DVB-T",
			LIVETV_KEY + ".DVB-T2",
			LIVETV_KEY + ".DVB-S",
			LIVETV_KEY + ".DVB-S2"

	};

	/**
	 * HardwareSupportLegacyOne looks only at the last dotted segment of each entry, and it emits
	 * tokens in this array's order. Renaming a segment without updating its KEY_*_OLD constant
	 * silently drops that feature.
	 */
	public static final String[] HARDWARE_SUPPORT_KEY2 = {
			NAMESPACE + ".T_Cast.SHOWMHL",
			NAMESPACE + ".T_Cast.SHOWNFC",
			NAMESPACE + ".LiveTV.CI",
			NAMESPACE + ".LiveTV.CI+",
			NAMESPACE + ".Settings.hama",
			NAMESPACE + ".Settings.Bluetooth",
			NAMESPACE + ".Settings.KeyTone",
			NAMESPACE + ".TCLPowerOnMode.str_suspend_support",
			NAMESPACE + ".MenuHelpKey.MenuHelpKey"
	};

	/**
	 * An anonymous HashMap subclass fills itself in an instance initialiser. serialVersionUID is
	 * declared because HashMap is Serializable. The map is a shared, mutable static, and its
	 * iteration order is not the insertion order.
	 */
	public static final Map<String, ILegacySupportOne> legacyOneKeyMap = new HashMap<String, ILegacySupportOne>(){
		private static final long serialVersionUID = 1L;
	    {   
			put("ro.sita.cfg.model.Apps.SOURCE_SUPPORT",new SourceSupportLegacyOne(SOURCE_SUPPORT_KEY1,SOURCE_SUPPORT_KEY2,SOURCE_SUPPORT_KEY3,SOURCE_SUPPORT_KEY4));
			put("ro.sita.cfg.model.Drives.DEMOD.DEMOD_1.SUPPORT",new DemodLegacyOne(DEMOD_KEY1,DEMOD_KEY2));
			put("ro.sita.cfg.model.Apps.HARDWARE_SUPPORT",new HardwareSupportLegacyOne(HARDWARE_SUPPORT_KEY1, HARDWARE_SUPPORT_KEY2));
			// NormalLegacyOne tries its keys left to right, so MEMC_KEY1 wins whenever it has a
			// non-empty, non-"NULL" value.
			put("ro.sita.cfg.model.Drives.MEMC.TYPE",new NormalLegacyOne(MEMC_KEY1,MEMC_KEY2));
			put("ro.sita.cfg.panels.DIMMING.TYPE",new DimmingLegacyOne(DIMMING_TYPE_KEY1,DIMMING_TYPE_KEY2,DIMMING_TYPE_KEY3));
			put("ro.sita.cfg.model.Products.MANUFACTURER_NAME",new NormalLegacyOne(MANUFACTURER_NAME_KEY));
			put("ro.sita.cfg.model.Products.CLIENT_TYPE",new NormalLegacyOne(CLIENT_TYPE_KEY));
			put("ro.sita.cfg.model.VIDEO_MUTE_COLOR",new NormalLegacyOne(VIDEO_MUTE_KEY));
			put("ro.sita.cfg.panels.3D.TYPE",new ThreeDLegacyOne(THREED_KEY1,THREED_KEY2));
			put("ro.sita.cfg.backlight_parameter.MixAdjustBacklight.MIX_ADJUST_EN",new MixAdjustBackLightLegacyOne(MIX_ADJUST_BACKLIGHT_KEY1,MIX_ADJUST_BACKLIGHT_KEY2));
			put("ro.sita.cfg.model.Drives.LIGHT_SENSOR.TYPE",new LightSensorTypeLegacyOne(LIGHT_SENSOR_TYPE_KEY));
			put("ro.sita.cfg.app.children_lock",new NormalLegacyOne(CHILDREN_LOCK_KEY));
			put("ro.sita.cfg.app.shop_clear_list",new NormalLegacyOne(SHOP_CLEAR_LIST_KEY));
			put("ro.sita.cfg.app.pictrue_preset_hdr",new HDRItemLegacyOne());
			put("ro.sita.cfg.app.sound_scenc",new SoundScencLegacyOne(SOUND_SCENC_KEY1, SOUND_SCENC_KEY2));
			put("ro.sita.cfg.panels.HDR_PATH",new HDRLegacyOne(HDR_KEY1, HDR_KEY2));
			put("ro.sita.cfg.app.colordomain",new NormalLegacyOne(COLORDOMAIN_KEY));
			put("ro.sita.cfg.app.support_pip",new NormalLegacyOne(SUPPORTPIP_KEY));
			put("ro.sita.cfg.model.Products.PROJECT_VERSION",new NormalLegacyOne(PROJECT_VERSION_KEY));
			put("ro.sita.cfg.panels.PANEL_QUALITY",new NormalLegacyOne(PANEL_QUALITY_KEY));
			put("ro.sita.cfg.app.enable_off_screen_music",new NormalLegacyOne(OFF_SCREEN_KEY));
			put("ro.sita.cfg.model.Apps.USER",new NormalLegacyOne(APPJAONPATH_OLD_KEY));
	    }
	};

	
	/**
	 * The shown implementations do not return null when a property is unset; they return the
	 * "NULL" marker or an empty string.
	 */
	public String getLegacyOneKeyValue();
}
