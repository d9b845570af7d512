/*
 * Defines the abstract contract for per-model TV feature settings and picks one concrete
 * implementation for the whole process. getInstance reads the ro.sita.cfg.ver property through
 * ProductConfiger: exactly "2" selects ModelConfigV2, and anything else selects ModelConfigV1. The
 * choice is cached in a volatile static using double-checked locking. The few concrete methods
 * here read app-level strings from the static mAreaConfiger shared by all subclasses, so it must
 * be assigned (as ModelConfigV1.getInstance does) before they run. Most feature queries are
 * abstract and are answered by the subclass.
 */
package com.ralsadex.areaconfiger;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsadex.tvmanager.vo.EnTCLDtvType;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;

import java.util.List;

public abstract class ModelConfig {
	private String TAG = ModelConfig.class.getName();
	/**
	 * Shared by every subclass. hasClass, isSupportNoSignalAutoStandBy, getSearchingSignalStyle
	 * and isSupportCountryRegion dereference it, so calling them while it is still null throws
	 * NullPointerException.
	 */
	public static AreaConfiger mAreaConfiger;

	/**
	 * Volatile, so a thread that sees a non-null value in the unsynchronized first check also sees
	 * a fully published instance.
	 */
	private volatile static ModelConfig modelConfig = null;

	/**
	 * The context is used only on the first successful call, when it is passed to the chosen
	 * subclass's getInstance; later calls return the cached instance and ignore their argument.
	 */
	public static ModelConfig getInstance(Context context) {
		if (modelConfig == null) {
			synchronized (ModelConfig.class) {
				if (modelConfig == null) {
					String cfgVersion = ProductConfiger.getProperty(
							"ro.sita.cfg.ver", "NULL");
					// Only the exact string "2" matches. The "NULL" default or values such as "1"
					// or "3" all fall through to V1.
					if ("2".equals(cfgVersion)) {
						modelConfig = ModelConfigV2.getInstance(context);
					} else {
						modelConfig = ModelConfigV1.getInstance(context);
					}
				}
			}
		}
		return modelConfig;
	}

	/**
	 * Asks the package manager, through the shared context, whether an activity with this package
	 * and class name resolves. No activity is started; a null resolution means false.
	 */
	public boolean hasClass(String toPackage, String targetClass) {
		Context mContext = mAreaConfiger.getContext();
		Intent intent = new Intent();
		intent.setClassName(toPackage, targetClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (mContext.getPackageManager().resolveActivity(intent, 0) == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * ATV and DTV qualify without reading any configuration. Every other source must appear in the
	 * comma-separated app string.
	 */
	public boolean isSupportNoSignalAutoStandBy(EnTCLInputSource source) {
		if (EnTCLInputSource.EN_TCL_ATV == source
				|| EnTCLInputSource.EN_TCL_DTV == source) {
			return true;
		}
		
		String values = mAreaConfiger.getAppString(
				"ro.sita.cfg.app.noSignalAutoStandBySource", "NULL");
		if (!Utils.isValid(values, "NULL")) {
			Log.e(TAG, "ERROR: can not get " + "ro.sita.cfg.app.noSignalAutoStandBySource" + " = " + values);
			return false;
		}
		// Entries are wrapped in one delimiter character on each side
		String[] arrayValue = values.split(",");
		for(int i = 0; i < arrayValue.length; i++) {
			String subString = arrayValue[i];
			if(subString.length() > 2) {
				EnTCLInputSource enInputSource = Source.getEnTCLInputSource(subString.substring(1, subString.length() - 1));
				// Reference comparison is enough for enum constants. If the lookup yields no
				// constant, it cannot equal a non-null source, and the loop moves on.
				if(source == enInputSource){
					return true;
				}
			}
		}
		return false;
	}
	
	public abstract List<Source> getSourceList();
	
	public abstract EnConfigValue.EnDimmingType getDimmingType();
	
	public abstract List<EnConfigValue.EnLanguage> getLanguageList();
	
	public abstract List<String> getPackageList();
	
	public abstract EnConfigValue.EnNoSingalPicType getNoSignalPicType();
	
	public abstract List<EnTCLDtvType> getTunerTypeList();
	
	public abstract boolean isSupportBrightness();

	public abstract boolean isSupportContrast();

	public abstract boolean isSupportColor();

	public abstract boolean isSupportSharpness();

	public abstract boolean isSupportTint();

	public abstract boolean isSupportColortemp();

	public abstract boolean isSupportGamma();

	public abstract boolean isSupportDynamicContrast();

	/**
	 * Falls back to SNOWVIEW when the property is rejected by Utils.isValid or matches no
	 * constant. Matching ignores case, and the first constant whose mValue matches wins.
	 */
	public EnConfigValue.EnSearchingSignalStyle getSearchingSignalStyle() {
		EnConfigValue.EnSearchingSignalStyle searchingSignalStyle = EnConfigValue.EnSearchingSignalStyle.SNOWVIEW;
		String value = mAreaConfiger.getAppString(
				"ro.sita.cfg.app.searchingSignalStyle", "NULL");
		if (!Utils.isValid(value, "NULL")) {
			Log.e(TAG, "ERROR: can not get " + "ro.sita.cfg.app.searchingSignalStyle" + " = " + value);
			return searchingSignalStyle;
		}

		for (EnConfigValue.EnSearchingSignalStyle searchingSingalStyle : EnConfigValue.EnSearchingSignalStyle.values()) {
            if (searchingSingalStyle.mValue.equalsIgnoreCase(value)) {
            	searchingSignalStyle = searchingSingalStyle;
                break;
            }
        }
		return searchingSignalStyle;

	}

	public abstract boolean isSupportPicturestyle();

	public abstract boolean isSupportWifi();

	public abstract boolean isSetMenuLanguage();

	public abstract boolean isSupport3D();

	public abstract boolean isSupportInputMethod();

	public abstract boolean isSupportUserFeedback();

	public abstract boolean isSupportSpeaker();

	public abstract boolean isSupportMixedLight();

	public abstract boolean isSupportHangmode();
	
	public abstract boolean isSupportStandbyMode();

	public abstract boolean isSupportAdb();

	public abstract boolean isSupportLauncherUI();

	public abstract boolean isSupportNetSpeedTest();

	public abstract boolean isSupportWallpaperSet();

	public abstract boolean isSupportColordomain();

	public abstract boolean isSupportMEMC();

	public abstract boolean isSupportSystemHealth();

	public abstract boolean isSupportShowMode();

	public abstract boolean isSupportNetDetect();

	public abstract boolean isSupportChildLock();

	/**
	 * Only an explicit "false" in any case disables the feature. A missing value, "TRUE", or an
	 * unrecognised value such as "yes" all return true.
	 */
	public boolean isSupportCountryRegion() {
		String value = mAreaConfiger.getAppString(
				"ro.sita.cfg.app.enable_country_region",
				"NULL");
		if (!Utils.isValid(value, "NULL")) {
			Log.e(TAG, "ERROR: can not get " + "ro.sita.cfg.app.enable_country_region" + " = " + value);
			return true;
		} else if ("TRUE".equalsIgnoreCase(value)) {
			return true;
		} else if ("FALSE".equalsIgnoreCase(value)) {
			return false;
		}
		return true;
	}

	public abstract boolean isSupportDTS();

	public abstract boolean isShowShutdownDialog();

	public abstract boolean isSupportHDR();

	public abstract boolean isSupportDOLBY();

	public abstract boolean isSupportLightSensor();

	public abstract boolean isSupportAutoChoose();

	public abstract EnConfigValue.EnManufacturerName getManufacturerName();

	public abstract boolean isSupportEDID(EnTCLInputSource enInput);

	public abstract boolean isSupportHDMIARC(EnTCLInputSource enInput);

	public abstract boolean isSupportZiggo();

	public abstract boolean isSupportBluetoothAlone();

	public abstract boolean isHideDolbyLogo();

	public abstract boolean isSupportOffScreenMusic();

	public abstract boolean isSupportSmartVolumn();

	public abstract boolean isSupportUSBSmartVolumn();

	public abstract boolean isSupportSoundOutputDevice();

	public abstract boolean isSupportAudioDelay();

	public abstract boolean isSupportFreeviewplay();

	public abstract boolean isSupportAutoSource();

	public abstract int getPanelQuality();
	
	public abstract boolean isSupportWifiDirectConnect();

}
