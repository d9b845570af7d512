/*
 * Answers the ModelConfig queries mostly by reading ro.sita.model.* properties through
 * ProductConfiger, with a fixed fallback for each. The single instance is created eagerly at class
 * load. getInstance reassigns the shared mAreaConfiger from its context on every call, so the
 * inherited methods that read app strings can run afterwards. List settings are parsed from
 * comma-separated strings. Enum settings are matched case-insensitively against each constant's
 * mValue. Boolean features use ProductConfiger.getBoolean with a per-feature default. Ziggo,
 * Freeview Play and Wi-Fi direct connect are hard-wired off.
 */
package com.ralsadex.areaconfiger;

import android.content.Context;
import android.util.Log;

import com.ralsadex.tvmanager.vo.EnTCLDtvType;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;

import java.util.ArrayList;
import java.util.List;

public class ModelConfigV1 extends ModelConfig{
	private String TAG = ModelConfigV1.class.getName();
	
	/**
	 * Eager initialization relies on class-initialization guarantees, so no locking is needed
	 * here.
	 */
	private static ModelConfigV1 ourInstance = new ModelConfigV1();

	public static ModelConfigV1 getInstance(Context context) {
		// Runs on every call, so the shared field is overwritten with the AreaConfiger for the
		// most recent context.
		mAreaConfiger = AreaConfiger.getInstance(context);
		return ourInstance;
	}

	/**
	 * Private, so ourInstance remains the only instance.
	 */
	private ModelConfigV1() {

	}
	
	@Override
	public List<Source> getSourceList() {
		List<Source> sourceList = new ArrayList<Source>();
		String name = "ro.sita.model.SourceManager.SourceName";
		String values = ProductConfiger.getProperty(name, "NULL");
		// An empty list, not null, is returned when the property is absent.
		if (!Utils.isValid(values, "NULL")) {
			Log.e(TAG, "ERROR: can not get " + name);
			return sourceList;
		}
		
		Log.d(TAG, "ro.sita.model.SourceManager.SourceName values = " + values);
		// Entries are "name:source" pairs separated by commas
		String[] arrayValue = values.split(",");
		for(int i = 0; i < arrayValue.length; i++) {
			// An entry that does not split into exactly two parts, such as "HDMI" or "a:b:c", is
			// dropped silently. Part 0 becomes the display name and part 1 is looked up as the
			// input source.
			String[] subString = arrayValue[i].split(":");
			if(subString.length == 2) {
				EnTCLInputSource enInputSource = Source.getEnTCLInputSource(subString[1]);
				Source source = new Source(subString[0], enInputSource);
				sourceList.add(source);
			}
		}
		return sourceList;
	}
	
	@Override
	public EnConfigValue.EnDimmingType getDimmingType() {
		// NONE is the result both when the property is absent and when no constant's mValue
		// matches it.
		EnConfigValue.EnDimmingType dimmingType = EnConfigValue.EnDimmingType.NONE;
		String value = ProductConfiger.getProperty(
				"ro.sita.model.panel.DIMMING_TYPE", "NULL");
		if (!Utils.isValid(value, "NULL")) {
			Log.e(TAG, "ERROR: can not get " + "ro.sita.model.panel.DIMMING_TYPE" + " = " + value);
			return dimmingType;
		}

		Log.d(TAG, "ro.sita.model.panel.DIMMING_TYPE = " + value);
		for (EnConfigValue.EnDimmingType backlightType : EnConfigValue.EnDimmingType.values()) {
			if (backlightType.mValue.equalsIgnoreCase(value)) {
				dimmingType = backlightType;
				break;
			}
		}
		return dimmingType;
	}

	@Override
	public List<EnTCLDtvType> getTunerTypeList() {
		List<EnTCLDtvType> tunerList = new ArrayList<EnTCLDtvType>();

		// Only these two tuner names are probed. Each key is the LiveTV prefix, a dot, then the
		// name later cut out of the key.
		String[] keys = {"ro.sita.model.LiveTV"
				+ ".DVB-C",
				"ro.sita.model.LiveTV" + ".DTMB"};
		
		for (String key : keys) {
			String value = ProductConfiger.getProperty(key, "NULL");
			Log.d(TAG, "key = " + key + ", value = " + value);

			// Only "true" in any case enables a tuner. The "NULL" default or any other value
			// leaves it out, so tuners are off unless configured.
			if ("TRUE".equalsIgnoreCase(value)) {
				// Skip the prefix and the following dot to get the tuner name
				int length = "ro.sita.model.LiveTV".length() + 1;
				// "ro.sita.model.LiveTV" has 20 characters, so the offset is 21 and
				// "ro.sita.model.LiveTV.DTMB".substring(21) gives "DTMB".
				EnTCLDtvType tunerType = EnConfigValue.getEnTCLDtvType(key.substring(length));
				// Names that getEnTCLDtvType returns null for are skipped. The list therefore
				// holds only recognised tuners, in key order.
				if(tunerType != null) {
					tunerList.add(tunerType);
				}
			}
		}
		return tunerList;
	}

	/**
	 * In this and the boolean getters below, the second argument is the default handed to
	 * ProductConfiger.getBoolean. Picture adjustments like this one default to true.
	 */
	@Override
	public boolean isSupportBrightness() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.liangdu", true);
	}

	@Override
	public boolean isSupportContrast() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.duibidu", true);
	}

	@Override
	public boolean isSupportColor() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.color", true);
	}

	@Override
	public boolean isSupportSharpness() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.ruidu", true);
	}

	@Override
	public boolean isSupportTint() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.sediao", true);
	}

	@Override
	public boolean isSupportColortemp() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.colortemp", true);
	}

	@Override
	public boolean isSupportGamma() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.gamma", true);
	}

	@Override
	public boolean isSupportDynamicContrast() {
		return ProductConfiger
				.getBoolean(
						"ro.sita.model.Settings.dongtaiduibidu",
						true);
	}

	@Override
	public boolean isSupportPicturestyle() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.picturestyle", true);
	}

	@Override
	public boolean isSupportWifi() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.wireless", true);
	}

	@Override
	public boolean isSetMenuLanguage() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.SetMenuLanguage",
				true);
	}

	@Override
	public boolean isSupport3D() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.3D", true);
	}

	@Override
	public boolean isSupportInputMethod() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.InputMethod", true);
	}

	@Override
	public boolean isSupportUserFeedback() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.UserFeedback", true);
	}

	/**
	 * Defaults to false, unlike most Settings flags in this class.
	 */
	@Override
	public boolean isSupportSpeaker() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.Speaker", false);
	}

	@Override
	public boolean isSupportMixedLight() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.MixedLight", true);
	}

	@Override
	public boolean isSupportHangmode() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.hangmode", true);
	}
	
	/**
	 * Defaults to false, so standby mode must be enabled explicitly.
	 */
	@Override
	public boolean isSupportStandbyMode() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.enable_standby_mode", false);
	}

	@Override
	public boolean isSupportAdb() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.Adb", true);
	}

	@Override
	public boolean isSupportLauncherUI() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.DefaultMainUI", true);
	}

	@Override
	public boolean isSupportNetSpeedTest() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.speedtest", true);
	}

	@Override
	public boolean isSupportWallpaperSet() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.WallpaperSet", true);
	}

	@Override
	public boolean isSupportColordomain() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.colordomain", true);
	}

	@Override
	public boolean isSupportMEMC() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.memc", true);
	}

	@Override
	public boolean isSupportSystemHealth() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.SystemHealth", true);
	}

	@Override
	public boolean isSupportShowMode() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.SystemDemo", true);
	}

	@Override
	public boolean isSupportNetDetect() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.detection", true);
	}

	/**
	 * Defaults to false, so child lock must be enabled explicitly.
	 */
	@Override
	public boolean isSupportChildLock() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.Lock", false);
	}

	@Override
	public boolean isSupportDTS() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.LiveTV.DTS", false);
	}

	@Override
	public boolean isShowShutdownDialog() {
		return ProductConfiger.getBoolean("ro.sita.model.Settings.ShowShutdownDialog", true);
	}

	@Override
	public boolean isSupportHDR() {
		return ProductConfiger.getBoolean("ro.sita.model.Settings.HDR", false);
	}

	@Override
	public boolean isSupportDOLBY() {
		return ProductConfiger.getBoolean("ro.sita.model.Settings.DOLBY", false);
	}

	/**
	 * Reports support whenever the light-sensor model property holds any value Utils.isValid
	 * accepts. The value itself is not otherwise examined.
	 */
	@Override
	public boolean isSupportLightSensor() {
		String value = ProductConfiger.getProperty("ro.sita.model.LIGHT_SENSOR.LIGHT_SENSOR_MODEL",
                "NULL");
		if(Utils.isValid(value, "NULL")){
			return true;
		}
		return false;
	}

	@Override
	public boolean isHideDolbyLogo() {
		return ProductConfiger.getBoolean("ro.sita.model.LiveTV.HIDE_DOLBY_LOGO", false);
	}

	@Override
	public boolean isSupportAutoChoose() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.LiveTV.AUTO_CHOOSE", false);
	}

	@Override
	public boolean isSupportAutoSource() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.Source", false);
	}

	@Override
	public boolean isSupportOffScreenMusic() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.enable_off_screen_music",
				false);
	}
	
	@Override
	public boolean isSupportSoundOutputDevice() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.SoundOutputDevice",
				false);
	}

	@Override
	public boolean isSupportSmartVolumn() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.SmartVolumn", true);
	}

	@Override
	public boolean isSupportUSBSmartVolumn() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.USBSmartVolumn", true);
	}

	@Override
	public boolean isSupportAudioDelay() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.AudioDelay", true);
	}

	@Override
	public boolean isSupportBluetoothAlone() {
		return ProductConfiger.getBoolean(
				"ro.sita.model.Settings.BluetoothAlone", true);
	}

	@Override
	public List<EnConfigValue.EnLanguage> getLanguageList() {
		List<EnConfigValue.EnLanguage> languageList = new ArrayList<EnConfigValue.EnLanguage>();
		
		// Master switch: when Settings.language is false, an empty list is returned regardless of
		// the per-language flags.
		if (!ProductConfiger.getBoolean(
				"ro.sita.model.Settings.language", true)) {
			return languageList;
		}
		
		// Languages are appended in a fixed order: Chinese, English GB, Traditional HK. Each
		// defaults to true, so an unconfigured device gets all three.
		boolean propertyEn = ProductConfiger.getBoolean(
				"ro.sita.model.Settings.chinese", true);
		Log.d(TAG, "ro.sita.model.Settings.chinese = " + propertyEn);
		if (propertyEn) {
			languageList.add(EnConfigValue.EnLanguage.CHINESE);
		}
		
		propertyEn = ProductConfiger.getBoolean(
				"ro.sita.model.Settings.english", true);
		Log.d(TAG, "ro.sita.model.Settings.english = " + propertyEn);
		if (propertyEn) {
			languageList.add(EnConfigValue.EnLanguage.ENGLISH_GB);
		}
		
		propertyEn = ProductConfiger.getBoolean(
				"ro.sita.model.Settings.Traditional", true);
		Log.d(TAG, "ro.sita.model.Settings.Traditional = " + propertyEn);
		if (propertyEn) {
			languageList.add(EnConfigValue.EnLanguage.TRADITIONAL_HK);
		}
		
		return languageList;
	}

	@Override
	public List<String> getPackageList() {
		List<String> packageList = new ArrayList<String>();
		
		String value = ProductConfiger.getProperty("ro.sita.model.Settings.PackageList",
                "NULL");
		if(!Utils.isValid(value, "NULL")){
			Log.e(TAG, "ERROR: can not get " + "ro.sita.model.Settings.PackageList" + " = " + value);
			return packageList;
		}
		
		Log.d(TAG, "ro.sita.model.Settings.PackageList = " + value);
		String[] packages = value.split(",");
		for (String cPackage : packages) {

			// Blank pieces, as from "a,,b", are skipped with a warning. Kept entries are not
			// trimmed, so "a, b" yields "a" and " b" with its leading space.
			if (cPackage == null || cPackage.trim().isEmpty()) {
				Log.w(TAG, "value is null");
			} else {
				packageList.add(cPackage);
			}
		}
		return packageList;
	}

	@Override
	public EnConfigValue.EnNoSingalPicType getNoSignalPicType() {
		// FLOWER is returned when the property is absent or matches no constant's mValue.
		EnConfigValue.EnNoSingalPicType noSingalType = EnConfigValue.EnNoSingalPicType.FLOWER;
		String value = ProductConfiger.getProperty(
				"ro.sita.model.LiveTV.NO_SIGNAL_PIC", "NULL");
		
		if (!Utils.isValid(value, "NULL")) {
			Log.e(TAG, "ERROR: can not get " + "ro.sita.model.LiveTV.NO_SIGNAL_PIC" + " = " + value);
			return noSingalType;
		}
		for (EnConfigValue.EnNoSingalPicType searchingSingalType : EnConfigValue.EnNoSingalPicType
				.values()) {
			if (searchingSingalType.mValue.equalsIgnoreCase(value)) {
				noSingalType = searchingSingalType;
				break;
			}
		}
		return noSingalType;
	}
	
	@Override
	public int getPanelQuality (){
		// -1 signals an unusable value. The "NULL" default fails parseInt and is caught, so a
		// missing property gives -1, while "3" gives 3.
		int panelQuality = -1;
		String value = ProductConfiger.getProperty(
				"ro.sita.model.panel.panel_quality", "NULL");
		try{  
		    panelQuality = Integer.parseInt(value); 
		}catch(Exception e){  
		    Log.e(TAG, value + " can't be turned to Integer");
		} 
		
		return panelQuality;
	}

    @Override
    public EnConfigValue.EnManufacturerName getManufacturerName() {
	    // Null is returned when the property is absent or unmatched, so callers must handle a null
	    // result.
	    EnConfigValue.EnManufacturerName manufacturerNameEnum = null;
	    String manufacturerName = ProductConfiger.getProperty("ro.sita.model.MODEL_MANUFACTURER_NAME_CFG.MANUFACTURER_NAME", "NULL");
	    
	    if (!Utils.isValid(manufacturerName, "NULL")) {
			Log.e(TAG, "ERROR: can not get " + "ro.sita.model.MODEL_MANUFACTURER_NAME_CFG.MANUFACTURER_NAME" + " = " + manufacturerName);
			return manufacturerNameEnum;
		}
	    
	    for (EnConfigValue.EnManufacturerName name : EnConfigValue.EnManufacturerName
				.values()) {
			if (name.mValue.equalsIgnoreCase(manufacturerName)) {
			    manufacturerNameEnum = name;
				break;
			}
		}
	    
	    return manufacturerNameEnum;
    }

	@Override
	public boolean isSupportEDID(EnTCLInputSource enTCLInputSource) {
		boolean supportEdid = false;
		// Each HDMI port has its own property defaulting to true. Any non-HDMI source logs an
		// error and yields false. A null argument throws NullPointerException at the switch.
		switch (enTCLInputSource) {
		case EN_TCL_HDMI1:
			supportEdid = ProductConfiger.getBoolean("ro.sita.model.Settings.EN_TCL_HDMI1_EDID_20", true);
			break;
		case EN_TCL_HDMI2:
			supportEdid = ProductConfiger.getBoolean("ro.sita.model.Settings.EN_TCL_HDMI2_EDID_20", true);
			break;
		case EN_TCL_HDMI3:
			supportEdid = ProductConfiger.getBoolean("ro.sita.model.Settings.EN_TCL_HDMI3_EDID_20", true);
			break;
		case EN_TCL_HDMI4:
			supportEdid = ProductConfiger.getBoolean("ro.sita.model.Settings.EN_TCL_HDMI4_EDID_20", true);
			break;
		default:
			Log.e(TAG, enTCLInputSource + " is not HDMI");
			break;
		}
		
		return supportEdid;
	}

	@Override
	public boolean isSupportHDMIARC(EnTCLInputSource enTCLInputSource) {
		// The trimmed value is compared with four single strings, each tied to one port. Any other
		// value, including the "NULL" default or "3", makes every source return false.
		String port = ProductConfiger.getProperty(
				"ro.sita.model.HDMI_ARC_CONFIG.HDMISupportARCPort",
				"NULL");

		// Port value is a bit flag: 1, 2, 4, 8 map to HDMI1..HDMI4
		if (("1".equals(port.trim()) && EnTCLInputSource.EN_TCL_HDMI1 == enTCLInputSource)
				|| ("2".equals(port.trim()) && EnTCLInputSource.EN_TCL_HDMI2 == enTCLInputSource)
				|| ("4".equals(port.trim()) && EnTCLInputSource.EN_TCL_HDMI3 == enTCLInputSource)
				|| ("8".equals(port.trim()) && EnTCLInputSource.EN_TCL_HDMI4 == enTCLInputSource)) {
			return true;
		} else {
			Log.d(TAG, "source = " + enTCLInputSource + ",port = " + port);
			return false;
		}
	}

	/**
	 * Fixed to false in this configuration version, regardless of any property.
	 */
	@Override
	public boolean isSupportZiggo() {
		return false;
	}

	@Override
	public boolean isSupportFreeviewplay() {
		return false;
	}

	@Override
	public boolean isSupportWifiDirectConnect() {
		return false;
	}

	
}
