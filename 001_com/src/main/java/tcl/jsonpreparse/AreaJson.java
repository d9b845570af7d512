package tcl.jsonpreparse;

import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.areaconfiger.AreaConfiger;
import com.ralsadex.areaconfiger.Utils;
import com.ralsadex.deviceinfo.TDeviceInfo;
import com.ralsadex.tvmanager.TDtvTypeManager;
import com.ralsadex.tvmanager.TTvChannelManager;
import com.ralsadex.tvmanager.vo.EnTCLDtvType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Builds the per-region option lists (UI languages, subtitle and digital teletext languages) plus
 * product and scan-standard values, keyed on the device area and the system country.
 * setAreaConfiger must be called first, since every device lookup goes through mAreaConfiger.
 */
public class AreaJson {

    private final String TAG = "AreaConfiger.AreaJson";
    private AreaConfiger mAreaConfiger;

    private final String DVB = "DVB";
    private final String ISDB = "ISDB";
    private final String ATSC = "ATSC";
    private final String DTMB = "DTMB";
    /**
     * Cached once non-empty; stays empty, and is looked up again on every call, while the client
     * type yields no area part.
     */
    private String areaStr = "";
    private String productStr = "";
    /**
     * Not cached: getCountry overwrites it on every call, so a country change is picked up without
     * rebuilding this object.
     */
    private String countryStr = "";


    public void setAreaConfiger(AreaConfiger aTCLAreaConfigManager) {
        mAreaConfiger = aTCLAreaConfigManager;
    }

    private String getCountry() {
        updateCountry();
        return countryStr;
    }

    /**
     * A failed lookup, including a null mAreaConfiger, is only logged and leaves the previous
     * countryStr in place. Before any success that is the empty string, which makes the match key
     * "EU@" rather than "EU@EN_TCL_UK".
     */
    public void updateCountry() {
        try {
            TTvChannelManager instance = TTvChannelManager.getInstance(mAreaConfiger.getContext());
            countryStr = instance.getSystemCountry().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getArea() {
        if (TextUtils.isEmpty(areaStr)) {
            TDeviceInfo tDeviceInfo = TDeviceInfo.getInstance();
            int projectID = tDeviceInfo.getProjectID();
            Log.d(TAG, "getArea: projectId =" + projectID);
            // the area is the second dash-separated part of the client type
            String clientType = tDeviceInfo.getClientType(projectID);
            String[] split = clientType.split("-");
            // With fewer than two parts areaStr is left empty, so every rule keyed on an area
            // fails and each list falls back to its default. Parts after the second are ignored;
            // "A-EU-B-C" still gives "EU".
            if (split != null && split.length >= 2) {
                areaStr = split[1];
            }
        }
        return areaStr;
    }

    private String getProduct() {
        // The property is read again each time Utils.isValid rejects the cached value, with "NULL"
        // passed as the fallback for a missing property. The stored value is upper-cased, so later
        // reads see it in upper case only.
        if (!Utils.isValid(productStr, "NULL")) {
            productStr = mAreaConfiger.getString("ro.sita.cfg.model.Products.MANUFACTURER_NAME", "NULL");
            productStr = productStr.toUpperCase();
        }
        return productStr;
    }

    /**
     * Maps the TV's digital type to a standard name. Types not listed in the switch leave the
     * result null, so callers must handle null. A null dtvType makes the switch itself throw
     * NullPointerException.
     */
    private String getScanStandard() {

        String scanStandard = null;
        EnTCLDtvType dtvType = TDtvTypeManager.getInstance(mAreaConfiger.getContext()).getDtvType();
        switch (dtvType) {
            case EN_TCL_DVBT:
            case EN_TCL_DVBT2:
            case EN_TCL_DVBS:
            case EN_TCL_DVBC:
                scanStandard = DVB;
                break;
            case EN_TCL_DTMB:
                scanStandard = DTMB;
                break;
            case EN_TCL_ISDB:
                scanStandard = ISDB;
                break;
        }
        return scanStandard;
    }

    /**
     * Uses matches(), so the pattern must cover the whole value: "EU" matches "AP|AU|EU|ME" but
     * "EU1" does not. The pattern is compiled again on every call.
     */
    private Boolean isMatched(String value, String pattern) {
        return Pattern.compile(pattern).matcher(value).matches();
    }

    /**
     * Returns a new, resizable one-element list on each call, so callers may change it freely.
     */
    private ArrayList getversion() {
        return new ArrayList(Arrays.asList(
                new String[]{
                        "1"
                }));
    }

    /**
     * Keyed on the area alone. An area that matches no rule below keeps this first list, so this
     * list is also the result for an empty area.
     */
    private ArrayList getlanguagelist() {
        ArrayList languagelist = new ArrayList(Arrays.asList(
                new String[]{
                        "sq_AL",
                        "bg_BG",
                        "hr_HR",
                        "cs_CZ",
                        "da_DK",
                        "nl_NL",
                        "et_EE",
                        "fi_FI",
                        "de_DE",
                        "el_GR",
                        "hu_HU",
                        "it_IT",
                        "lv_LV",
                        "lt_LT",
                        "mk_MK",
                        "nb_NO",
                        "pl_PL",
                        "pt_PT",
                        "ro_RO",
                        "sr_BA",
                        "sk_SK",
                        "sl_SI",
                        "sv_SE",
                        "tr_TR",
                        "uk_UA",
                        "en_GB",
                        "en_US",
                        "fr_FR",
                        "ru_RU",
                        "es_ES",
                        "ar_AE",
                        "zh_CN",
                        "zh_TW",
                        "zh_HK",
                        "id_ID",
                        "ms_MY",
                        "mn_MN",
                        "th_TH",
                        "he_IL",
                        "uz_UZ",
                        "vi_VN"
                }));

        StringBuffer stringBuffer = new StringBuffer();
        String areaString = getArea();
        Log.d(TAG, "getlanguagelist...areaString = " + areaString);
        stringBuffer.append(areaString);
        stringBuffer.append('@');
        // Drops the '@' appended just above, so the match key is the bare area: "EU" becomes "EU@"
        // and then "EU" again. The area rules below are written without '@' for that reason.
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        String matchesValue = stringBuffer.toString();
        Log.d(TAG, "getlanguagelist...matchesValue = " + matchesValue);


        // Each branch builds a new ArrayList around Arrays.asList, so the result can be resized
        // and never shares storage with another call.
        if (isMatched(matchesValue, "AP|AU|EU|ME")) {
            languagelist = new ArrayList(Arrays.asList(
                    new String[]{
                            "sq_AL",
                            "bg_BG",
                            "hr_HR",
                            "cs_CZ",
                            "da_DK",
                            "nl_NL",
                            "et_EE",
                            "fi_FI",
                            "de_DE",
                            "el_GR",
                            "hu_HU",
                            "it_IT",
                            "lv_LV",
                            "lt_LT",
                            "mk_MK",
                            "nb_NO",
                            "pl_PL",
                            "pt_PT",
                            "ro_RO",
                            "sr_BA",
                            "sk_SK",
                            "sl_SI",
                            "sv_SE",
                            "tr_TR",
                            "uk_UA",
                            "en_GB",
                            "en_US",
                            "fr_FR",
                            "ru_RU",
                            "es_ES",
                            "ar_AE",
                            "zh_CN",
                            "zh_TW",
                            "zh_HK",
                            "id_ID",
                            "ms_MY",
                            "mn_MN",
                            "th_TH",
                            "he_IL",
                            "uz_UZ",
                            "vi_VN"
                    }));

        } else if (isMatched(matchesValue, "LA")) {
            languagelist = new ArrayList(Arrays.asList(
                    new String[]{
                            "en_US",
                            "pt_BR",
                            "es_US"
                    }));

        } else if (isMatched(matchesValue, "CA|NA")) {
            languagelist = new ArrayList(Arrays.asList(
                    new String[]{
                            "en_US",
                            "fr_CA",
                            "ko_KR",
                            "es_US"
                    })
            );
        } else if (isMatched(matchesValue, "CN")) {
            languagelist = new ArrayList(Arrays.asList(
                    new String[]{
                            "zh_CN",
                            "en_GB"
                    }));
        }


        return languagelist;
    }

    /**
     * Keyed on "area@country". When no rule matches, the result is a one-element list holding the
     * literal string "NULL", not an empty list.
     */
    private ArrayList getsubtitlelist() {
        ArrayList subtitlelist = new ArrayList(Arrays.asList(
                new String[]{
                        "NULL"
                }));

        StringBuffer stringBuffer = new StringBuffer();
        String areaString = getArea();
        Log.d(TAG, "getsubtitlelist...areaString = " + areaString);
        stringBuffer.append(areaString);
        stringBuffer.append('@');
        String regionOrCountryString = getCountry();
        Log.d(TAG, "getsubtitlelist...regionOrCountryString = " + regionOrCountryString);
        stringBuffer.append(regionOrCountryString);
        stringBuffer.append('@');
        // Only the trailing '@' is removed, leaving the separator between the two parts: area "EU"
        // and country "EN_TCL_UK" give "EU@EN_TCL_UK". An empty area gives "@EN_TCL_UK", which
        // still matches the UK rule.
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        String matchesValue = stringBuffer.toString();
        Log.d(TAG, "getsubtitlelist...matchesValue = " + matchesValue);

        // Must stay ahead of the "EU@.*" rule. An EU device set to the UK would otherwise get the
        // EU list, which lacks Welsh and Gaelic. This rule matches the UK country under any area,
        // including an empty one.
        if (isMatched(matchesValue, ".*@EN_TCL_UK")) {
            subtitlelist = new ArrayList(Arrays.asList(new String[]{
                    "EN_TCL_LANGUAGE_ALBANIAN",
                    "EN_TCL_LANGUAGE_BOSNIAN",
                    "EN_TCL_LANGUAGE_BULGARIAN",
                    "EN_TCL_LANGUAGE_CROATIAN",
                    "EN_TCL_LANGUAGE_CZECH",
                    "EN_TCL_LANGUAGE_DANISH",
                    "EN_TCL_LANGUAGE_DUTCH",
                    "EN_TCL_LANGUAGE_ENGLISH",
                    "EN_TCL_LANGUAGE_ESTONIAN",
                    "EN_TCL_LANGUAGE_FINNISH",
                    "EN_TCL_LANGUAGE_FRENCH",
                    "EN_TCL_LANGUAGE_GAELIC",
                    "EN_TCL_LANGUAGE_GERMAN",
                    "EN_TCL_LANGUAGE_GREEK",
                    "EN_TCL_LANGUAGE_HUNGARIAN",
                    "EN_TCL_LANGUAGE_ITALIAN",
                    "EN_TCL_LANGUAGE_IRISH",
                    "EN_TCL_LANGUAGE_LATVIAN",
                    "EN_TCL_LANGUAGE_LITHUANIAN",
                    "EN_TCL_LANGUAGE_MACEDONIAN",
                    "EN_TCL_LANGUAGE_NORWEGIAN",
                    "EN_TCL_LANGUAGE_POLISH",
                    "EN_TCL_LANGUAGE_PORTUGUESE",
                    "EN_TCL_LANGUAGE_ROMANIAN",
                    "EN_TCL_LANGUAGE_RUSSIAN",
                    "EN_TCL_LANGUAGE_SERBIAN",
                    "EN_TCL_LANGUAGE_SLOVAK",
                    "EN_TCL_LANGUAGE_SLOVENIAN",
                    "EN_TCL_LANGUAGE_SPANISH",
                    "EN_TCL_LANGUAGE_SWEDISH",
                    "EN_TCL_LANGUAGE_TURKISH",
                    "EN_TCL_LANGUAGE_UKRAINIAN",
                    "EN_TCL_LANGUAGE_WELSH"

            }));
        } else if (isMatched(matchesValue, "EU@.*")) {
            subtitlelist = new ArrayList(Arrays.asList(
                    new String[]{
                            "EN_TCL_LANGUAGE_ALBANIAN",
                            "EN_TCL_LANGUAGE_BOSNIAN",
                            "EN_TCL_LANGUAGE_BULGARIAN",
                            "EN_TCL_LANGUAGE_CROATIAN",
                            "EN_TCL_LANGUAGE_CZECH",
                            "EN_TCL_LANGUAGE_DANISH",
                            "EN_TCL_LANGUAGE_DUTCH",
                            "EN_TCL_LANGUAGE_ENGLISH",
                            "EN_TCL_LANGUAGE_ESTONIAN",
                            "EN_TCL_LANGUAGE_FINNISH",
                            "EN_TCL_LANGUAGE_FRENCH",
                            "EN_TCL_LANGUAGE_GERMAN",
                            "EN_TCL_LANGUAGE_GREEK",
                            "EN_TCL_LANGUAGE_HUNGARIAN",
                            "EN_TCL_LANGUAGE_IRISH",
                            "EN_TCL_LANGUAGE_ITALIAN",
                            "EN_TCL_LANGUAGE_LATVIAN",
                            "EN_TCL_LANGUAGE_LITHUANIAN",
                            "EN_TCL_LANGUAGE_MACEDONIAN",
                            "EN_TCL_LANGUAGE_NORWEGIAN",
                            "EN_TCL_LANGUAGE_POLISH",
                            "EN_TCL_LANGUAGE_PORTUGUESE",
                            "EN_TCL_LANGUAGE_ROMANIAN",
                            "EN_TCL_LANGUAGE_RUSSIAN",
                            "EN_TCL_LANGUAGE_SERBIAN",
                            "EN_TCL_LANGUAGE_SLOVAK",
                            "EN_TCL_LANGUAGE_SLOVENIAN",
                            "EN_TCL_LANGUAGE_SPANISH",
                            "EN_TCL_LANGUAGE_SWEDISH",
                            "EN_TCL_LANGUAGE_TURKISH",
                            "EN_TCL_LANGUAGE_UKRAINIAN"

                    }));

        } else if (isMatched(matchesValue, "AU@EN_TCL_NEWZEALAND")) {
            subtitlelist = new ArrayList(Arrays.asList(
                    new String[]{
                            "EN_TCL_LANGUAGE_ALBANIAN",
                            "EN_TCL_LANGUAGE_BOSNIAN",
                            "EN_TCL_LANGUAGE_BULGARIAN",
                            "EN_TCL_LANGUAGE_BYELORUSSIAN",
                            "EN_TCL_LANGUAGE_CANTONESE",
                            "EN_TCL_LANGUAGE_CROATIAN",
                            "EN_TCL_LANGUAGE_CZECH",
                            "EN_TCL_LANGUAGE_DANISH",
                            "EN_TCL_LANGUAGE_DUTCH",
                            "EN_TCL_LANGUAGE_ENGLISH",
                            "EN_TCL_LANGUAGE_ESTONIAN",
                            "EN_TCL_LANGUAGE_FINNISH",
                            "EN_TCL_LANGUAGE_FRENCH",
                            "EN_TCL_LANGUAGE_GERMAN",
                            "EN_TCL_LANGUAGE_GREEK",
                            "EN_TCL_LANGUAGE_HINDI",
                            "EN_TCL_LANGUAGE_HUNGARIAN",
                            "EN_TCL_LANGUAGE_IRISHOLD",
                            "EN_TCL_LANGUAGE_ITALIAN",
                            "EN_TCL_LANGUAGE_JAPANESE",
                            "EN_TCL_LANGUAGE_KOREAN",
                            "EN_TCL_LANGUAGE_LATVIAN",
                            "EN_TCL_LANGUAGE_LITHUANIAN",
                            "EN_TCL_LANGUAGE_MACEDONIAN",
                            "EN_TCL_LANGUAGE_MANDARIN",
                            "EN_TCL_LANGUAGE_MAORI",
                            "EN_TCL_LANGUAGE_NORWEGIAN",
                            "EN_TCL_LANGUAGE_POLISH",
                            "EN_TCL_LANGUAGE_PORTUGUESE",
                            "EN_TCL_LANGUAGE_ROMANIAN",
                            "EN_TCL_LANGUAGE_RUSSIAN",
                            "EN_TCL_LANGUAGE_SERBIAN",
                            "EN_TCL_LANGUAGE_SLOVAK",
                            "EN_TCL_LANGUAGE_SLOVENIAN",
                            "EN_TCL_LANGUAGE_SPANISH",
                            "EN_TCL_LANGUAGE_SWEDISH",
                            "EN_TCL_LANGUAGE_TURKISH",
                            "EN_TCL_LANGUAGE_UKRAINIAN",
                            "EN_TCL_LANGUAGE_ALTERNATIVE_LANGUAGE_A"
                    }));

        } else if (isMatched(matchesValue, "AU@.*")) {
            subtitlelist = new ArrayList(Arrays.asList(
                    new String[]{
                            "EN_TCL_LANGUAGE_ALBANIAN",
                            "EN_TCL_LANGUAGE_BOSNIAN",
                            "EN_TCL_LANGUAGE_BULGARIAN",
                            "EN_TCL_LANGUAGE_BYELORUSSIAN",
                            "EN_TCL_LANGUAGE_CANTONESE",
                            "EN_TCL_LANGUAGE_CROATIAN",
                            "EN_TCL_LANGUAGE_CZECH",
                            "EN_TCL_LANGUAGE_DANISH",
                            "EN_TCL_LANGUAGE_DUTCH",
                            "EN_TCL_LANGUAGE_ENGLISH",
                            "EN_TCL_LANGUAGE_ESTONIAN",
                            "EN_TCL_LANGUAGE_FINNISH",
                            "EN_TCL_LANGUAGE_FRENCH",
                            "EN_TCL_LANGUAGE_GERMAN",
                            "EN_TCL_LANGUAGE_GREEK",
                            "EN_TCL_LANGUAGE_HINDI",
                            "EN_TCL_LANGUAGE_HUNGARIAN",
                            "EN_TCL_LANGUAGE_IRISHOLD",
                            "EN_TCL_LANGUAGE_ITALIAN",
                            "EN_TCL_LANGUAGE_JAPANESE",
                            "EN_TCL_LANGUAGE_KOREAN",
                            "EN_TCL_LANGUAGE_LATVIAN",
                            "EN_TCL_LANGUAGE_LITHUANIAN",
                            "EN_TCL_LANGUAGE_MACEDONIAN",
                            "EN_TCL_LANGUAGE_MANDARIN",
                            "EN_TCL_LANGUAGE_MAORI",
                            "EN_TCL_LANGUAGE_NORWEGIAN",
                            "EN_TCL_LANGUAGE_POLISH",
                            "EN_TCL_LANGUAGE_PORTUGUESE",
                            "EN_TCL_LANGUAGE_ROMANIAN",
                            "EN_TCL_LANGUAGE_RUSSIAN",
                            "EN_TCL_LANGUAGE_SERBIAN",
                            "EN_TCL_LANGUAGE_SLOVAK",
                            "EN_TCL_LANGUAGE_SLOVENIAN",
                            "EN_TCL_LANGUAGE_SPANISH",
                            "EN_TCL_LANGUAGE_SWEDISH",
                            "EN_TCL_LANGUAGE_TURKISH",
                            "EN_TCL_LANGUAGE_UKRAINIAN",
                    }));

        } else if (isMatched(matchesValue, "(AP|ME)@.*")) {
            subtitlelist = new ArrayList(Arrays.asList(
                    new String[]{
                            "EN_TCL_LANGUAGE_ARABIC",
                            "EN_TCL_LANGUAGE_ARABIC_EGYPT",
                            "EN_TCL_LANGUAGE_CHINESE_S",
                            "EN_TCL_LANGUAGE_CHINESE_TRADITIONAL",
                            "EN_TCL_LANGUAGE_ENGLISH",
                            "EN_TCL_LANGUAGE_FRENCH",
                            "EN_TCL_LANGUAGE_HEBREW",
                            "EN_TCL_LANGUAGE_INDONESIAN",
                            "EN_TCL_LANGUAGE_MALAY",
                            "EN_TCL_LANGUAGE_MONGOLIAN",
                            "EN_TCL_LANGUAGE_PERSIAN",
                            "EN_TCL_LANGUAGE_RUSSIAN",
                            "EN_TCL_LANGUAGE_SPANISH",
                            "EN_TCL_LANGUAGE_TAMIL",
                            "EN_TCL_LANGUAGE_THAI",
                            "EN_TCL_LANGUAGE_TURKISH",
                            "EN_TCL_LANGUAGE_UZBEK",
                            "EN_TCL_LANGUAGE_VIETNAMESE",
                            "EN_TCL_LANGUAGE_QAA",
                            "EN_TCL_LANGUAGE_QAB",
                            "EN_TCL_LANGUAGE_QAC",
                            "EN_TCL_LANGUAGE_UNDETERMINED",
                            "EN_TCL_LANGUAGE_MULTIPLE"
                    }));

        } else if (isMatched(matchesValue, "LA@(EN_TCL_COLOMBIA|EN_TCL_PANAMA)")) {
            subtitlelist = new ArrayList(Arrays.asList(
                    new String[]{
                            "EN_TCL_LANGUAGE_SPANISH",
                            "EN_TCL_LANGUAGE_PORTUGUESE",
                            "EN_TCL_LANGUAGE_ENGLISH"
                    }));
        }

        return subtitlelist;
    }

    /**
     * Same "area@country" key and "NULL" default as getsubtitlelist. There is no UK or New Zealand
     * rule here, so those countries take their area's list.
     */
    private ArrayList getteletextDigitalLanguageList() {
        ArrayList teletextDigitalLanguageList = new ArrayList(Arrays.asList(
                new String[]{
                        "NULL"
                }));

        StringBuffer stringBuffer = new StringBuffer();
        String areaString = getArea();
        Log.d(TAG, "getteletextDigitalLanguageList...areaString = " + areaString);
        stringBuffer.append(areaString);
        stringBuffer.append('@');
        String regionOrCountryString = getCountry();
        Log.d(TAG, "getteletextDigitalLanguageList...regionOrCountryString = " + regionOrCountryString);
        stringBuffer.append(regionOrCountryString);
        stringBuffer.append('@');
        // Removes only the trailing '@'. Area "AU" with country "EN_TCL_NEWZEALAND" gives
        // "AU@EN_TCL_NEWZEALAND", which the "AU@.*" rule below covers.
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        String matchesValue = stringBuffer.toString();
        Log.d(TAG, "getteletextDigitalLanguageList...matchesValue = " + matchesValue);

        // The rules do not overlap, since each requires a different area before '@'. Their order
        // only matters if a broader pattern is added.
        if (isMatched(matchesValue, "EU@.*")) {
            teletextDigitalLanguageList = new ArrayList(Arrays.asList(new String[]{
                    "EN_TCL_LANGUAGE_ALBANIAN",
                    "EN_TCL_LANGUAGE_BOSNIAN",
                    "EN_TCL_LANGUAGE_BULGARIAN",
                    "EN_TCL_LANGUAGE_CROATIAN",
                    "EN_TCL_LANGUAGE_CZECH",
                    "EN_TCL_LANGUAGE_DANISH",
                    "EN_TCL_LANGUAGE_DUTCH",
                    "EN_TCL_LANGUAGE_ENGLISH",
                    "EN_TCL_LANGUAGE_ESTONIAN",
                    "EN_TCL_LANGUAGE_FINNISH",
                    "EN_TCL_LANGUAGE_FRENCH",
                    "EN_TCL_LANGUAGE_GERMAN",
                    "EN_TCL_LANGUAGE_GREEK",
                    "EN_TCL_LANGUAGE_HUNGARIAN",
                    "EN_TCL_LANGUAGE_ITALIAN",
                    "EN_TCL_LANGUAGE_LATVIAN",
                    "EN_TCL_LANGUAGE_LITHUANIAN",
                    "EN_TCL_LANGUAGE_MACEDONIAN",
                    "EN_TCL_LANGUAGE_NORWEGIAN",
                    "EN_TCL_LANGUAGE_POLISH",
                    "EN_TCL_LANGUAGE_PORTUGUESE",
                    "EN_TCL_LANGUAGE_ROMANIAN",
                    "EN_TCL_LANGUAGE_RUSSIAN",
                    "EN_TCL_LANGUAGE_SERBIAN",
                    "EN_TCL_LANGUAGE_SLOVAK",
                    "EN_TCL_LANGUAGE_SLOVENIAN",
                    "EN_TCL_LANGUAGE_SPANISH",
                    "EN_TCL_LANGUAGE_SWEDISH",
                    "EN_TCL_LANGUAGE_TURKISH",
                    "EN_TCL_LANGUAGE_UKRAINIAN"
            }));
        } else if (isMatched(matchesValue, "AU@.*")) {
            teletextDigitalLanguageList = new ArrayList(Arrays.asList(
                    new String[]{
                            "EN_TCL_LANGUAGE_CHINESE_TRADITIONAL",
                            "EN_TCL_LANGUAGE_ENGLISH",
                            "EN_TCL_LANGUAGE_CHINESE"
                    }));

        } else if (isMatched(matchesValue, "(AP|ME)@.*")) {
            teletextDigitalLanguageList = new ArrayList(Arrays.asList(
                    new String[]{
                            "EN_TCL_LANGUAGE_ARABIC",
                            "EN_TCL_LANGUAGE_ARABIC_EGYPT",
                            "EN_TCL_LANGUAGE_CHINESE",
                            "EN_TCL_LANGUAGE_CHINESE_TRADITIONAL",
                            "EN_TCL_LANGUAGE_ENGLISH",
                            "EN_TCL_LANGUAGE_FRENCH",
                            "EN_TCL_LANGUAGE_HEBREW",
                            "EN_TCL_LANGUAGE_INDONESIAN",
                            "EN_TCL_LANGUAGE_MALAY",
                            "EN_TCL_LANGUAGE_MONGOLIAN",
                            "EN_TCL_LANGUAGE_PERSIAN",
                            "EN_TCL_LANGUAGE_RUSSIAN",
                            "EN_TCL_LANGUAGE_SPANISH",
                            "EN_TCL_LANGUAGE_THAI",
                            "EN_TCL_LANGUAGE_UZBEK",
                            "EN_TCL_LANGUAGE_VIETNAMESE"
                    }));

        } else if (isMatched(matchesValue, "LA@(EN_TCL_COLOMBIA|EN_TCL_PANAMA)")) {
            teletextDigitalLanguageList = new ArrayList(Arrays.asList(
                    new String[]{
                            "EN_TCL_LANGUAGE_ARABIC",
                            "EN_TCL_LANGUAGE_ARABIC_EGYPT",
                            "EN_TCL_LANGUAGE_CHINESE",
                            "EN_TCL_LANGUAGE_CHINESE_TRADITIONAL",
                            "EN_TCL_LANGUAGE_ENGLISH",
                            "EN_TCL_LANGUAGE_FRENCH",
                            "EN_TCL_LANGUAGE_HEBREW",
                            "EN_TCL_LANGUAGE_INDONESIAN",
                            "EN_TCL_LANGUAGE_MALAY",
                            "EN_TCL_LANGUAGE_MONGOLIAN",
                            "EN_TCL_LANGUAGE_PERSIAN",
                            "EN_TCL_LANGUAGE_RUSSIAN",
                            "EN_TCL_LANGUAGE_SPANISH",
                            "EN_TCL_LANGUAGE_THAI",
                            "EN_TCL_LANGUAGE_UZBEK",
                            "EN_TCL_LANGUAGE_VIETNAMESE"
                    }));
        }
        return teletextDigitalLanguageList;
    }

}
