/*
 * Turns a setting name into a list of string values that depend on where and for which brand the
 * TV is sold. getReturnValue hands each key to one private getter. Each getter joins some of the
 * area (taken from the device client type), the system country, the upper-case manufacturer name
 * and the scan standard with '@' into a match key, then tests regular expressions against it in
 * order. The first matching branch picks the list, and an unmatched key keeps that getter's
 * default. Area and product are cached in fields after a successful read, while the country is
 * read again on every use, so setAreaConfiger has to run before any country, product or
 * scan-standard lookup.
 */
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
import java.util.List;
import java.util.regex.Pattern;

/**
 * One instance serves repeated getReturnValue calls and keeps three pieces of state between them:
 * the cached area, the cached product and the last country read. Every getter builds a new list on
 * each call, so a caller may change a returned list without affecting later calls. Nothing here is
 * synchronized, so two threads calling at once may both run the device lookups and write the same
 * cache fields.
 */
public class AreaJson {

    /**
     * Log tag used by getArea and the first few list getters; the later getters pass the same text
     * as a string literal, so changing this constant alone would split the log output between two
     * tags.
     */
    private final String TAG = "AreaConfiger.AreaJson";
    /**
     * Gives access to the Android context for the channel and DTV type managers, and to the
     * property read in getProduct. It stays null until setAreaConfiger runs. getProduct and
     * getScanStandard dereference it without a check, while updateCountry's catch block absorbs
     * the resulting exception and leaves the country unchanged.
     */
    private AreaConfiger mAreaConfiger;

    /**
     * Scan-standard tokens that getScanStandard writes into the audio-description key; the
     * patterns in getEnable_audio_des compare against these exact spellings, so renaming a value
     * here means changing those patterns too.
     */
    private final String DVB = "DVB";
    private final String ISDB = "ISDB";
    private final String ATSC = "ATSC";
    private final String DTMB = "DTMB";
    /**
     * Cached area code taken from the client type. An empty string means not derived yet, so
     * getArea repeats the device query on every call until it manages to store a non-empty value.
     */
    private String areaStr = "";
    /**
     * Cached upper-case manufacturer name. getProduct reads the property again whenever
     * Utils.isValid rejects the current value against the "NULL" default, so the initial empty
     * string does not stop the first lookup from being attempted.
     */
    private String productStr = "";
    /**
     * Last country text read by updateCountry. It starts empty and keeps its previous value when a
     * refresh throws, so a failed read makes the getters match against the old country, or against
     * an empty string before the first success.
     */
    private String countryStr = "";


    /**
     * Stores the configurer that later lookups go through. It must be called before any getter
     * that needs the country, the product or the scan standard, because all three reach the
     * platform through this object.
     */
    public void setAreaConfiger(AreaConfiger aTCLAreaConfigManager) {
        mAreaConfiger = aTCLAreaConfigManager;
    }

    /**
     * Refreshes the country before returning it, so each country-keyed getter costs one
     * channel-manager query. A getter such as getEnable_hbbtv that needs the country and the area
     * pays for one country query per call, and getReturnValue never reuses a country between keys.
     */
    private String getCountry() {
        updateCountry();
        return countryStr;
    }

    /**
     * Public so an owner can force a refresh, although getCountry already calls it on every read.
     * Any exception, including one from a null configurer or from calling toString on a null
     * system country, is caught and printed, and countryStr keeps whatever it held before.
     */
    public void updateCountry() {
        try {
            TTvChannelManager instance = TTvChannelManager.getInstance(mAreaConfiger.getContext());
            // The string form of the system country is what every country pattern in this class is
            // compared against, so those patterns have to spell the names exactly as this toString
            // produces them.
            countryStr = instance.getSystemCountry().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives the area code at most once per instance: the client type for this device's project
     * id is split on '-' and the second part is kept. For a client type shaped like x-EU-y the
     * parts are x, EU and y, so the area becomes EU and is cached for every later call.
     */
    private String getArea() {
        // Only an empty cache triggers the device query. Once a non-empty area is stored it is
        // never read again, so a client-type change during the life of this object is not seen.
        if (TextUtils.isEmpty(areaStr)) {
            TDeviceInfo tDeviceInfo = TDeviceInfo.getInstance();
            int projectID = tDeviceInfo.getProjectID();
            Log.d(TAG, "getArea: projectId =" + projectID);
            // the area is the second dash-separated part of the client type
            String clientType = tDeviceInfo.getClientType(projectID);
            // String.split with a plain "-" uses it as a regular expression that matches a literal
            // hyphen and drops trailing empty strings. A client type such as x- therefore yields
            // only the single part x.
            String[] split = clientType.split("-");
            // With fewer than two parts nothing is cached and the empty area is returned. Every
            // area-based pattern then fails, and each area-keyed getter falls back to its default
            // list.
            if (split != null && split.length >= 2) {
                // Only index 1 is kept; a third or later part is ignored, so x-EU-y-z still gives
                // the area EU.
                areaStr = split[1];
            }
        }
        return areaStr;
    }

    /**
     * Reads the manufacturer property through the configurer, with "NULL" as the fallback
     * argument, and upper-cases it. Every product alternation in this class is written in
     * capitals, so this step decides whether those patterns can match at all. The result is cached
     * and reused while Utils.isValid accepts it.
     */
    private String getProduct() {
        if (!Utils.isValid(productStr, "NULL")) {
            productStr = mAreaConfiger.getString("ro.sita.cfg.model.Products.MANUFACTURER_NAME", "NULL");
            // Upper-casing lets a mixed-case property value still equal one of the all-caps brand
            // names in the patterns. A "NULL" fallback stays "NULL" after this step, and none of
            // the product patterns lists that name.
            productStr = productStr.toUpperCase();
        }
        return productStr;
    }

    /**
     * Maps the current digital TV type to one of the standard tokens used by the audio-description
     * key. The four DVB variants collapse into one token, so no getter can tell them apart through
     * this value. A type outside the listed cases leaves the result null.
     */
    private String getScanStandard() {

        String scanStandard = null;
        // The TV type is read fresh from the type manager for the configurer's context on every
        // call; nothing here caches it.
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
        // A null return reaches getEnable_audio_des, where StringBuffer.append writes the four
        // characters null into the key.
        return scanStandard;
    }

    /**
     * Compiles the pattern on every call and uses matches(), so the whole value must fit the
     * pattern, not just part of it. That turns an alternation such as AP|AU|EU|ME into an exact
     * membership test: the area AU matches, while a longer value such as AUS would not. The result
     * is a boxed Boolean, which several later getters unbox with booleanValue().
     */
    private Boolean isMatched(String value, String pattern) {
        return Pattern.compile(pattern).matcher(value).matches();
    }

    /**
     * Fixed one-element list that depends on no area, country or product; a new list is built on
     * each call, so a caller may modify the returned object freely.
     */
    private ArrayList getversion() {
        return new ArrayList(Arrays.asList(
                new String[]{
                        "1"
                }));
    }

    /**
     * Chooses UI locale tags, in language_COUNTRY form, for the current area. The list built first
     * is the fallback for any area that none of the branches below matches, including an empty
     * area.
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

        // The key is just the area: appending '@' and then deleting the last character leaves the
        // area text unchanged. The step mirrors the key building of the getters that join several
        // parts, where dropping the final separator matters.
        StringBuffer stringBuffer = new StringBuffer();
        String areaString = getArea();
        Log.d(TAG, "getlanguagelist...areaString = " + areaString);
        stringBuffer.append(areaString);
        stringBuffer.append('@');
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        // With the area EU the buffer holds EU@ after the append and EU after the deletion, so the
        // key compared below is exactly the area.
        String matchesValue = stringBuffer.toString();
        Log.d(TAG, "getlanguagelist...matchesValue = " + matchesValue);


        // Branches run top to bottom and the first match replaces the fallback. This first branch
        // lists the same locales as the fallback, so the AP, AU, EU and ME areas and any unknown
        // area all end up with the same content.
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
            // LA devices get three locales, including a Brazilian Portuguese and a US Spanish tag.
            languagelist = new ArrayList(Arrays.asList(
                    new String[]{
                            "en_US",
                            "pt_BR",
                            "es_US"
                    }));

        } else if (isMatched(matchesValue, "CA|NA")) {
            // CA and NA share one four-locale list through the alternation; matches() compares the
            // whole area, so neither name can be mistaken for the other.
            languagelist = new ArrayList(Arrays.asList(
                    new String[]{
                            "en_US",
                            "fr_CA",
                            "ko_KR",
                            "es_US"
                    })
            );
        } else if (isMatched(matchesValue, "CN")) {
            // CN gets two locales. No other getter in this class has a CN branch, so a CN device
            // receives default values for every other key.
            languagelist = new ArrayList(Arrays.asList(
                    new String[]{
                            "zh_CN",
                            "en_GB"
                    }));
        }


        return languagelist;
    }

    /**
     * Chooses subtitle language names from an AREA@COUNTRY key, for example EU, then '@', then the
     * country text. The fallback is a list holding the single string NULL, not an empty list, and
     * it is what every area without a branch, such as CA or NA, receives.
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
        // The country follows the area, so the patterns below put the area before '@' and the
        // country after it.
        String regionOrCountryString = getCountry();
        Log.d(TAG, "getsubtitlelist...regionOrCountryString = " + regionOrCountryString);
        stringBuffer.append(regionOrCountryString);
        stringBuffer.append('@');
        // Dropping the final '@' leaves AREA@COUNTRY. With an empty country the key is AREA@,
        // which still satisfies AREA@.* patterns; with an empty area it is @COUNTRY, which only
        // the UK test can match.
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        String matchesValue = stringBuffer.toString();
        Log.d(TAG, "getsubtitlelist...matchesValue = " + matchesValue);

        // The UK test comes first and accepts any area. Its list is the EU list plus Gaelic and
        // Welsh, so moving it below the EU branch would hide those two entries from EU-area UK
        // devices.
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
            // Every other EU-area country, and the UK only if the test above did not match, shares
            // this list; it keeps Irish but has no Gaelic or Welsh entry.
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
            // New Zealand is tested before the general AU branch because AU@.* would match it as
            // well. Its list is the AU list with one extra alternative-language entry at the end.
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
            // Remaining AU-area countries. The comma after the last element is legal in a Java
            // array initializer and adds no entry to the list.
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
            // AP and ME share one list that mixes named languages with the QAA, QAB and QAC codes
            // and with undetermined and multiple entries.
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
            // Only two LA countries receive a list, each with three languages; every other LA
            // country keeps the NULL fallback.
            subtitlelist = new ArrayList(Arrays.asList(
                    new String[]{
                            "EN_TCL_LANGUAGE_SPANISH",
                            "EN_TCL_LANGUAGE_PORTUGUESE",
                            "EN_TCL_LANGUAGE_ENGLISH"
                    }));
        }

        // Returns the list object built in the matching branch, or the fallback, directly and
        // without copying it.
        return subtitlelist;
    }

    /**
     * Uses the same AREA@COUNTRY key scheme as getsubtitlelist, but has no country-specific UK or
     * New Zealand branch, so those countries share the general list of their area.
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
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        String matchesValue = stringBuffer.toString();
        Log.d(TAG, "getteletextDigitalLanguageList...matchesValue = " + matchesValue);

        // Any EU-area country gets this thirty-entry list, whatever the country part of the key
        // contains.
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
            // The AU-area list has only three entries, one of them a traditional Chinese name next
            // to a plain Chinese one.
            teletextDigitalLanguageList = new ArrayList(Arrays.asList(
                    new String[]{
                            "EN_TCL_LANGUAGE_CHINESE_TRADITIONAL",
                            "EN_TCL_LANGUAGE_ENGLISH",
                            "EN_TCL_LANGUAGE_CHINESE"
                    }));

        } else if (isMatched(matchesValue, "(AP|ME)@.*")) {
            // The AP/ME list has sixteen named languages and, unlike the subtitle list, no
            // QAA-style, undetermined or multiple entries.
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
            // Colombia and Panama in LA get the same sixteen names as the AP/ME branch, not the
            // three-language list used for their subtitles and audio.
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
        // An area or country without a branch, including an empty key, returns the single NULL
        // entry.
        return teletextDigitalLanguageList;
    }



    // Picks the audio language list from a key of the form "AREA@COUNTRY"; falls back to "NULL".
    private ArrayList getaudioLanguageList(){
	    // Declared as List<String>, but the method ends by copying it into a new raw ArrayList, so
	    // the caller never receives the object built here.
	    List<String> list=new ArrayList<String>(Arrays.asList("NULL"));
	    String areaString="";
	    String regionOrCountryString="";
	    StringBuffer areaStringbuffer = new StringBuffer();
	    areaString=getArea();
	    Log.d("AreaConfiger.AreaJson", "getaudioLanguageList...areaString = "+areaString);
	    // Area first, then country, each followed by '@'; the last separator is removed below,
	    // leaving AREA@COUNTRY.
	    areaStringbuffer.append(areaString).append('@');
	    regionOrCountryString=getCountry();
	    Log.d("AreaConfiger.AreaJson", "getaudioLanguageList...regionOrCountryString = "+regionOrCountryString);
	    areaStringbuffer.append(regionOrCountryString).append('@');
	
	    // With the area AU and the New Zealand country text the buffer becomes AU@ plus that text,
	    // which the New Zealand pattern further down matches exactly.
	    areaStringbuffer.deleteCharAt(areaStringbuffer.length() - 1);
        String matchesValue = areaStringbuffer.toString();
	    Log.d("AreaConfiger.AreaJson", "getaudioLanguageList...matchesValue = "+matchesValue);
	
	
	 
	    // The UK is tested before the EU branch for the same reason as in getsubtitlelist. Its
	    // audio list also adds Gaelic, Welsh, an AD entry and a QAA entry that the EU list lacks.
	    if (isMatched(matchesValue,".*@EN_TCL_UK"))
	    {
	        list = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_ALBANIAN","EN_TCL_LANGUAGE_BOSNIAN","EN_TCL_LANGUAGE_BULGARIAN",
	        		"EN_TCL_LANGUAGE_CROATIAN","EN_TCL_LANGUAGE_CZECH","EN_TCL_LANGUAGE_DANISH",
	        		"EN_TCL_LANGUAGE_DUTCH","EN_TCL_LANGUAGE_ENGLISH","EN_TCL_LANGUAGE_ESTONIAN",
	        		"EN_TCL_LANGUAGE_FINNISH","EN_TCL_LANGUAGE_FRENCH","EN_TCL_LANGUAGE_GAELIC",
	        		"EN_TCL_LANGUAGE_GERMAN","EN_TCL_LANGUAGE_GREEK","EN_TCL_LANGUAGE_HUNGARIAN",
	        		"EN_TCL_LANGUAGE_ICELANDIC","EN_TCL_LANGUAGE_IRISH","EN_TCL_LANGUAGE_ITALIAN",
	        		"EN_TCL_LANGUAGE_LATVIAN","EN_TCL_LANGUAGE_LITHUANIAN",
	        		"EN_TCL_LANGUAGE_MACEDONIAN","EN_TCL_LANGUAGE_NORWEGIAN",
	        		"EN_TCL_LANGUAGE_POLISH","EN_TCL_LANGUAGE_PORTUGUESE","EN_TCL_LANGUAGE_ROMANIAN",
	        		"EN_TCL_LANGUAGE_RUSSIAN","EN_TCL_LANGUAGE_SERBIAN","EN_TCL_LANGUAGE_SLOVAK",
	        		"EN_TCL_LANGUAGE_SLOVENIAN","EN_TCL_LANGUAGE_SPANISH","EN_TCL_LANGUAGE_SWEDISH",
	        		"EN_TCL_LANGUAGE_TURKISH","EN_TCL_LANGUAGE_UKRAINIAN","EN_TCL_LANGUAGE_WELSH",
	        		"EN_TCL_LANGUAGE_AD","EN_TCL_LANGUAGE_QAA"));
	    } else if (isMatched(matchesValue,"EU@.*"))//EU@EN_TCL_ALBANIA
	    {
	        // Every other EU-area country shares this list; it includes Icelandic and Irish but no
	        // AD or QAA entries.
	        list = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_ALBANIAN","EN_TCL_LANGUAGE_BOSNIAN","EN_TCL_LANGUAGE_BULGARIAN",
	        		"EN_TCL_LANGUAGE_CROATIAN","EN_TCL_LANGUAGE_CZECH","EN_TCL_LANGUAGE_DANISH",
	        		"EN_TCL_LANGUAGE_DUTCH","EN_TCL_LANGUAGE_ENGLISH","EN_TCL_LANGUAGE_ESTONIAN",
	        		"EN_TCL_LANGUAGE_FINNISH","EN_TCL_LANGUAGE_FRENCH",
	        		"EN_TCL_LANGUAGE_GERMAN","EN_TCL_LANGUAGE_GREEK","EN_TCL_LANGUAGE_HUNGARIAN",
	        		"EN_TCL_LANGUAGE_ICELANDIC","EN_TCL_LANGUAGE_IRISH","EN_TCL_LANGUAGE_ITALIAN",
	        		"EN_TCL_LANGUAGE_LATVIAN","EN_TCL_LANGUAGE_LITHUANIAN",
	        		"EN_TCL_LANGUAGE_MACEDONIAN","EN_TCL_LANGUAGE_NORWEGIAN",
	        		"EN_TCL_LANGUAGE_POLISH","EN_TCL_LANGUAGE_PORTUGUESE","EN_TCL_LANGUAGE_ROMANIAN",
	        		"EN_TCL_LANGUAGE_RUSSIAN","EN_TCL_LANGUAGE_SERBIAN","EN_TCL_LANGUAGE_SLOVAK",
	        		"EN_TCL_LANGUAGE_SLOVENIAN","EN_TCL_LANGUAGE_SPANISH","EN_TCL_LANGUAGE_SWEDISH",
	        		"EN_TCL_LANGUAGE_TURKISH","EN_TCL_LANGUAGE_UKRAINIAN"));
	    } else if (isMatched(matchesValue,"AU@EN_TCL_NEWZEALAND"))
	    {
	        // New Zealand precedes the general AU test, which would otherwise match it first; its
	        // list ends with the alternative-language entry.
	        list = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_ALBANIAN","EN_TCL_LANGUAGE_BOSNIAN","EN_TCL_LANGUAGE_BULGARIAN","EN_TCL_LANGUAGE_CANTONESE",
	        		"EN_TCL_LANGUAGE_CROATIAN","EN_TCL_LANGUAGE_CZECH","EN_TCL_LANGUAGE_DANISH",
	        		"EN_TCL_LANGUAGE_DUTCH","EN_TCL_LANGUAGE_ENGLISH","EN_TCL_LANGUAGE_ESTONIAN",
	        		"EN_TCL_LANGUAGE_FINNISH","EN_TCL_LANGUAGE_FRENCH",
	        		"EN_TCL_LANGUAGE_GERMAN","EN_TCL_LANGUAGE_GREEK","EN_TCL_LANGUAGE_HINDI","EN_TCL_LANGUAGE_HUNGARIAN",
	        		"EN_TCL_LANGUAGE_IRISHOLD","EN_TCL_LANGUAGE_ITALIAN","EN_TCL_LANGUAGE_JAPANESE","EN_TCL_LANGUAGE_KOREAN","EN_TCL_LANGUAGE_LATVIAN","EN_TCL_LANGUAGE_LITHUANIAN",
	        		"EN_TCL_LANGUAGE_MACEDONIAN","EN_TCL_LANGUAGE_MANDARIN","EN_TCL_LANGUAGE_MAORI",
	        		"EN_TCL_LANGUAGE_NORWEGIAN","EN_TCL_LANGUAGE_POLISH","EN_TCL_LANGUAGE_PORTUGUESE","EN_TCL_LANGUAGE_ROMANIAN",
	        		"EN_TCL_LANGUAGE_RUSSIAN","EN_TCL_LANGUAGE_SERBIAN","EN_TCL_LANGUAGE_SLOVAK",
	        		"EN_TCL_LANGUAGE_SLOVENIAN","EN_TCL_LANGUAGE_SPANISH","EN_TCL_LANGUAGE_SWEDISH",
	        		"EN_TCL_LANGUAGE_TURKISH","EN_TCL_LANGUAGE_UKRAINIAN","EN_TCL_LANGUAGE_ALTERNATIVE_LANGUAGE_A"));
	    } else if (isMatched(matchesValue,"AU@.*"))//"AU@EN_TCL_AUSTRALIA"
	    {
            // Remaining AU-area countries get the New Zealand list without its final
            // alternative-language entry.
            list = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_ALBANIAN","EN_TCL_LANGUAGE_BOSNIAN","EN_TCL_LANGUAGE_BULGARIAN","EN_TCL_LANGUAGE_CANTONESE",
             "EN_TCL_LANGUAGE_CROATIAN","EN_TCL_LANGUAGE_CZECH","EN_TCL_LANGUAGE_DANISH",
             "EN_TCL_LANGUAGE_DUTCH","EN_TCL_LANGUAGE_ENGLISH","EN_TCL_LANGUAGE_ESTONIAN",
             "EN_TCL_LANGUAGE_FINNISH","EN_TCL_LANGUAGE_FRENCH",
             "EN_TCL_LANGUAGE_GERMAN","EN_TCL_LANGUAGE_GREEK","EN_TCL_LANGUAGE_HINDI","EN_TCL_LANGUAGE_HUNGARIAN",
             "EN_TCL_LANGUAGE_IRISHOLD","EN_TCL_LANGUAGE_ITALIAN","EN_TCL_LANGUAGE_JAPANESE","EN_TCL_LANGUAGE_KOREAN","EN_TCL_LANGUAGE_LATVIAN","EN_TCL_LANGUAGE_LITHUANIAN",
             "EN_TCL_LANGUAGE_MACEDONIAN","EN_TCL_LANGUAGE_MANDARIN","EN_TCL_LANGUAGE_MAORI",
             "EN_TCL_LANGUAGE_NORWEGIAN","EN_TCL_LANGUAGE_POLISH","EN_TCL_LANGUAGE_PORTUGUESE","EN_TCL_LANGUAGE_ROMANIAN",
             "EN_TCL_LANGUAGE_RUSSIAN","EN_TCL_LANGUAGE_SERBIAN","EN_TCL_LANGUAGE_SLOVAK",
             "EN_TCL_LANGUAGE_SLOVENIAN","EN_TCL_LANGUAGE_SPANISH","EN_TCL_LANGUAGE_SWEDISH",
             "EN_TCL_LANGUAGE_TURKISH","EN_TCL_LANGUAGE_UKRAINIAN"));
	    } else if (isMatched(matchesValue,"(CA|NA)@.*"))//"CA@EN_TCL_CANADA","NA@EN_TCL_US"
	    {
	        // Unlike the subtitle and teletext lists, audio has a CA/NA branch, so devices in
	        // those areas get six language names here instead of NULL.
	        list = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_ENGLISH","EN_TCL_LANGUAGE_FRENCH","EN_TCL_LANGUAGE_KOREAN","EN_TCL_LANGUAGE_SPANISH",
	        		"EN_TCL_LANGUAGE_CHINESE","EN_TCL_LANGUAGE_GERMAN"));
	    } else if (isMatched(matchesValue,"(AP|ME)@.*"))//"ME@EN_TCL_QATAR"
	    {
	        // AP and ME share this list, which ends with an AD entry as the UK list does.
	        list = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_ARABIC","EN_TCL_LANGUAGE_ARABIC_EGYPT","EN_TCL_LANGUAGE_CHINESE","EN_TCL_LANGUAGE_CANTONESE",
	        		"EN_TCL_LANGUAGE_ENGLISH","EN_TCL_LANGUAGE_FRENCH","EN_TCL_LANGUAGE_HEBREW","EN_TCL_LANGUAGE_INDONESIAN",
	        		"EN_TCL_LANGUAGE_MALAY","EN_TCL_LANGUAGE_MONGOLIAN",
	        		"EN_TCL_LANGUAGE_PERSIAN","EN_TCL_LANGUAGE_RUSSIAN","EN_TCL_LANGUAGE_SPANISH","EN_TCL_LANGUAGE_TAMIL",
	        		"EN_TCL_LANGUAGE_THAI","EN_TCL_LANGUAGE_TURKISH","EN_TCL_LANGUAGE_UZBEK","EN_TCL_LANGUAGE_VIETNAMESE",
	        		"EN_TCL_LANGUAGE_QAA","EN_TCL_LANGUAGE_QAB","EN_TCL_LANGUAGE_QAC","EN_TCL_LANGUAGE_UNDETERMINED",
	        		"EN_TCL_LANGUAGE_AD"));
	    } else if (isMatched(matchesValue,"LA@(EN_TCL_COLOMBIA|EN_TCL_PANAMA)"))//"LA@EN_TCL_COLOMBIA","LA@EN_TCL_PANAMA"
	    {
	        // Only Colombia and Panama in LA get a list; other LA countries keep NULL.
	        list = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_SPANISH","EN_TCL_LANGUAGE_PORTUGUESE","EN_TCL_LANGUAGE_ENGLISH"));
	    }
	
	    // A new ArrayList is built from whichever list won, so the returned object is never the
	    // one held in the local variable.
	    return new ArrayList(list);
    }
   
    // Picks the country list for the current area; falls back to the European list.
    private ArrayList getcountrylist(){
    	// Starts with the European country list, so an empty or unknown area sees European
    	// countries.
    	List<String> listreturn=new ArrayList<String>(Arrays.asList("EN_TCL_ALBANIA","EN_TCL_AUSTRIA","EN_TCL_BELARUS","EN_TCL_BELGIUM",
    			"EN_TCL_BOSNIA_HERCEGOVINA","EN_TCL_BULGARIA","EN_TCL_CROATIA","EN_TCL_CYPRUS","EN_TCL_CZECH","EN_TCL_DENMARK","EN_TCL_ESTONIA","EN_TCL_FINLAND",
    			"EN_TCL_FRANCE","EN_TCL_GERMANY","EN_TCL_GREECE","EN_TCL_HUNGARY","EN_TCL_ICELAND","EN_TCL_IRELAND","EN_TCL_ITALY","EN_TCL_KOSOVO","EN_TCL_LATVIA",
    			"EN_TCL_LITHUANIA","EN_TCL_LUXEMBOURG","EN_TCL_MACEDONIA","EN_TCL_MALTA","EN_TCL_MOLDOVA","EN_TCL_MONTENEGRO","EN_TCL_NETHERLANDS","EN_TCL_NORWAY",
    			"EN_TCL_POLAND","EN_TCL_PORTUGAL","EN_TCL_ROMANIA","EN_TCL_RUSSIA","EN_TCL_SERBIA","EN_TCL_SLOVAKIA","EN_TCL_SLOVENIA","EN_TCL_SPAIN","EN_TCL_SWEDEN",
    			"EN_TCL_SWITZERLAND","EN_TCL_TURKEY","EN_TCL_UK","EN_TCL_UKRAINE"));
    	
    	String areaString="";
   	 StringBuffer areaStringbuffer = new StringBuffer();
	 // The key is the area alone, as in getlanguagelist.
	 areaString=getArea();
	 Log.d("AreaConfiger.AreaJson", "getcountrylist...areaString = "+areaString);
	 areaStringbuffer.append(areaString).append('@');
	
	 areaStringbuffer.deleteCharAt(areaStringbuffer.length() - 1);
   String matchesValue = areaStringbuffer.toString();
	 Log.d("AreaConfiger.AreaJson", "getcountrylist...matchesValue = "+matchesValue);
    	
   // The EU branch rebuilds the same list as the fallback. The remaining branches test AU, LA, AP
   // or ME, CA, JP and NA; each pattern must equal the whole area, so at most one of them can
   // match and their order does not change the result.
   if  (isMatched(matchesValue,"EU"))
	  {
		listreturn  = new ArrayList<String>( Arrays.asList("EN_TCL_ALBANIA","EN_TCL_AUSTRIA","EN_TCL_BELARUS","EN_TCL_BELGIUM",
						"EN_TCL_BOSNIA_HERCEGOVINA","EN_TCL_BULGARIA","EN_TCL_CROATIA","EN_TCL_CYPRUS","EN_TCL_CZECH",
						"EN_TCL_DENMARK","EN_TCL_ESTONIA","EN_TCL_FINLAND","EN_TCL_FRANCE","EN_TCL_GERMANY","EN_TCL_GREECE","EN_TCL_HUNGARY",              
						"EN_TCL_ICELAND","EN_TCL_IRELAND","EN_TCL_ITALY","EN_TCL_KOSOVO","EN_TCL_LATVIA","EN_TCL_LITHUANIA",
						"EN_TCL_LUXEMBOURG","EN_TCL_MACEDONIA","EN_TCL_MALTA","EN_TCL_MOLDOVA","EN_TCL_MONTENEGRO",
						"EN_TCL_NETHERLANDS","EN_TCL_NORWAY","EN_TCL_POLAND","EN_TCL_PORTUGAL","EN_TCL_ROMANIA",
						"EN_TCL_RUSSIA","EN_TCL_SERBIA","EN_TCL_SLOVAKIA","EN_TCL_SLOVENIA","EN_TCL_SPAIN",
						"EN_TCL_SWEDEN","EN_TCL_SWITZERLAND","EN_TCL_TURKEY","EN_TCL_UK","EN_TCL_UKRAINE"));
	}else  if  (isMatched(matchesValue,"AU"))
	{
		// AU lists two countries.
		listreturn  = new ArrayList<String>(Arrays.asList("EN_TCL_AUSTRALIA","EN_TCL_NEWZEALAND"
																));
	} else if  (isMatched(matchesValue,"LA"))
	{
		// LA lists seventeen countries, including the Philippines.
		listreturn  = new ArrayList<String>(Arrays.asList("EN_TCL_ARGENTINA","EN_TCL_BOLIVIA","EN_TCL_BRAZIL","EN_TCL_CHILE",
									 "EN_TCL_COLOMBIA","EN_TCL_COSTARICA","EN_TCL_ECUADOR","EN_TCL_GUATEMALA","EN_TCL_HONDURAS",
									 "EN_TCL_NICARAGUA","EN_TCL_PARAGUAY","EN_TCL_PANAMA","EN_TCL_PERU","EN_TCL_PHILIPPINES",
									 "EN_TCL_SALVADO","EN_TCL_URUGUAY","EN_TCL_VENEZUELA"));
	} else if  (isMatched(matchesValue,"AP|ME"))
	{
		// AP and ME share one long list that ends with an OTHERS entry, for which gettimezone has
		// its own branch.
		listreturn  = new ArrayList<String>(Arrays.asList("EN_TCL_ALGERIA","EN_TCL_ANGOLA","EN_TCL_ARMENIA","EN_TCL_AUSTRALIA",
        "EN_TCL_AZERBAIJAN","EN_TCL_BAHRAIN","EN_TCL_BANGLADESH","EN_TCL_BENIN","EN_TCL_BULGARIA","EN_TCL_BURKINA_FASO",
        "EN_TCL_CAMBODIA","EN_TCL_CAMEROON","EN_TCL_COLOMBIA","EN_TCL_CONGO","EN_TCL_CYPRUS","EN_TCL_DEMOCRATIC_CONGO",
        "EN_TCL_EGYPT","EN_TCL_ETHIOPIA","EN_TCL_FIJI","EN_TCL_GABON","EN_TCL_GEORGIA","EN_TCL_GHANA",
        "EN_TCL_GUINEA","EN_TCL_INDIA","EN_TCL_INDONESIA","EN_TCL_IRAQ","EN_TCL_ISRAEL","EN_TCL_IVORY_COAST","EN_TCL_JORDAN","EN_TCL_KAZAKSTAN",
        "EN_TCL_KENYA","EN_TCL_KUWAIT","EN_TCL_KYRGYZSTAN","EN_TCL_LEBANON","EN_TCL_LIBERIA","EN_TCL_LIBYA","EN_TCL_MALAYSIA",
        "EN_TCL_MALDIVES","EN_TCL_MALI","EN_TCL_MAURITIUS","EN_TCL_MOLDOVA","EN_TCL_MONGOLIA",
        "EN_TCL_MOROCCO","EN_TCL_MOZAMBIQUE","EN_TCL_BURMA","EN_TCL_NEPAL","EN_TCL_NEW_CALEDONIA",
        "EN_TCL_NEWZEALAND","EN_TCL_NIGER","EN_TCL_NIGERIA","EN_TCL_OMAN","EN_TCL_PAKISTAN","EN_TCL_PALESTINE",
        "EN_TCL_PANAMA","EN_TCL_PHILIPPINES","EN_TCL_POLYNESIA",
        "EN_TCL_QATAR","EN_TCL_RUSSIA","EN_TCL_SAUDI_ARABIA","EN_TCL_SENEGAL","EN_TCL_SERBIA","EN_TCL_SINGAPORE","EN_TCL_SOMALIA",
        "EN_TCL_SOUTHAFRICA","EN_TCL_SOUTHKOREA","EN_TCL_SRI_LANKA",
        "EN_TCL_SUDAN","EN_TCL_TAJIKSTAN","EN_TCL_TANZANIA","EN_TCL_THAILAND","EN_TCL_TUNISIA",
        "EN_TCL_TURKEY","EN_TCL_TURKMENISTAN","EN_TCL_UAE","EN_TCL_UKRAINE","EN_TCL_UZBEKISTAN","EN_TCL_VIETNAM",
        "EN_TCL_YEMEN","EN_TCL_ZAMBIA","EN_TCL_ZIMBABWE",
        "EN_TCL_OTHERS"));
	} else  if  (isMatched(matchesValue,"CA"))
	{
		// The CA list also ends with OTHERS and includes both the US and Canada.
		listreturn = new ArrayList<String>(Arrays.asList("EN_TCL_ANTIGUA","EN_TCL_ARUBA","EN_TCL_BARBADOS","EN_TCL_BELIZE","EN_TCL_BONAIRE",
                               "EN_TCL_CANADA","EN_TCL_COSTARICA","EN_TCL_CURACAO","EN_TCL_DOMINICA","EN_TCL_DOMINICAN",
                               "EN_TCL_GRENADA","EN_TCL_GUATEMALA","EN_TCL_GUYANA","EN_TCL_HAITI","EN_TCL_HONDURAS","EN_TCL_JAMAICA","EN_TCL_MEXICO",
                               "EN_TCL_NICARAGUA","EN_TCL_PANAMA","EN_TCL_PUERTO","EN_TCL_SALVADO","EN_TCL_SOUTHKOREA","EN_TCL_ST_KITTS","EN_TCL_ST_LUCIA","EN_TCL_ST_VINCENT",
                               "EN_TCL_SURINAME","EN_TCL_TRINIDAD","EN_TCL_US",
                               "EN_TCL_OTHERS"));
	}
	 else  if   (isMatched(matchesValue,"JP"))
	{
		// JP lists Japan only.
		listreturn = new ArrayList<String>(Arrays.asList(
                               "EN_TCL_JAPAN"));
	} else  if   (isMatched(matchesValue,"NA"))
	{
		// NA lists three countries. CA and NA are separate branches here, although many other
		// getters group them together.
		listreturn = new ArrayList<String>(Arrays.asList(
                               "EN_TCL_US","EN_TCL_CANADA","EN_TCL_MEXICO"));
	}
	
	 // Returned as a fresh copy, as in getaudioLanguageList.
	 return new ArrayList(listreturn);

    	
    	
    }



    /**
     * Cable operator presets per country, returned as JSON object strings: an operator entry
     * followed by an entry named Other. The key is the country alone, and a country without a
     * branch gets the NULL fallback.
     */
    private ArrayList getDVBCOperator() {
        ArrayList array = new ArrayList<>(Arrays.asList("NULL"));
        StringBuffer buffer = new StringBuffer();
        String ts = getCountry();

        Log.d("AreaConfiger.AreaJson","getDVBCOperator...regionOrCountryString = "+ts );
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        // With a country-only key the value is just the country text; an empty country gives an
        // empty key that matches none of the patterns.
        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson","getDVBCOperator...matchesValue = "+matchesValue );
        // The first five countries share one operator preset whose frequency, symbol rate and
        // network id fields are empty strings, with modulation AUTO.
        if(isMatched(matchesValue, "EN_TCL_AUSTRIA|" +
                                    "EN_TCL_HUNGARY|" +
                                    "EN_TCL_IRELAND|" +
                                    "EN_TCL_POLAND|" +
                                    "EN_TCL_ROMANIA")) {
            array = new ArrayList<>(Arrays.asList(
                    "{\"name\":\"UPC\",\"frequency\":\"\",\"modulation\":\"AUTO\",\"symbolrate\":\"\",\"networkid\":\"\"}",
                    "{\"name\":\"Other\"}"));
        } else if(isMatched(matchesValue, "EN_TCL_SWITZERLAND")) {
            // Switzerland uses the same operator name but fills in frequency, symbol rate and
            // network id.
            array = new ArrayList<>(Arrays.asList(
                    "{\"name\":\"UPC\",\"frequency\":\"306000\",\"modulation\":\"AUTO\",\"symbolrate\":\"6875\",\"networkid\":\"999\"}",
                    "{\"name\":\"Other\"}"));
        } else if(isMatched(matchesValue, "EN_TCL_NETHERLANDS")) {
            // Netherlands
            array = new ArrayList<>(Arrays.asList(
                    "{\"name\":\"Ziggo\",\"frequency\":\"474000\",\"modulation\":\"AUTO\",\"symbolrate\":\"AUTO\",\"networkid\":\"5555\"}",
                    "{\"name\":\"Other\"}"));
        }
        // Countries without a branch return the single NULL entry rather than an empty list.
        return array;
    }

    /**
     * Default cable scan parameters per country, one JSON object string each. Unlike
     * getDVBCOperator the entries have no name field, and countries with identical parameters
     * share an alternation.
     */
    private ArrayList getDVBCInfo() {
        ArrayList array = new ArrayList<>(Arrays.asList("NULL"));
        StringBuffer buffer = new StringBuffer();
        String ts = getCountry();

        Log.d("AreaConfiger.AreaJson","getDVBCInfo...regionOrCountryString = "+ts );
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson","getDVBCInfo...matchesValue = "+matchesValue );
        // Belgium and Czech share a preset; France and Germany share another that differs from it
        // only in the network id field.
        if (isMatched(matchesValue, "EN_TCL_BELGIUM|EN_TCL_CZECH")) {
            array = new ArrayList<>(Arrays.asList("{\"frequency\":\"306000\",\"modulation\":\"AUTO\",\"symbolrate\":\"6875\",\"networkid\":\"-10\"}"));
        } else if (isMatched(matchesValue, "EN_TCL_DENMARK")) {
            array = new ArrayList<>(Arrays.asList("{\"frequency\":\"450000\",\"modulation\":\"AUTO\",\"symbolrate\":\"6875\",\"networkid\":\"999\"}"));
        } else if (isMatched(matchesValue, "EN_TCL_FRANCE|EN_TCL_GERMANY")) {
            array = new ArrayList<>(Arrays.asList("{\"frequency\":\"306000\",\"modulation\":\"AUTO\",\"symbolrate\":\"6875\",\"networkid\":\"999\"}"));
        } else if (isMatched(matchesValue, "EN_TCL_NORWAY")) {
            // Norway and Sweden each have their own values; every entry in this method keeps
            // modulation AUTO.
            array = new ArrayList<>(Arrays.asList("{\"frequency\":\"386000\",\"modulation\":\"AUTO\",\"symbolrate\":\"6900\",\"networkid\":\"-10\"}"));
        } else if (isMatched(matchesValue, "EN_TCL_SWEDEN")) {
            array = new ArrayList<>(Arrays.asList("{\"frequency\":\"362000\",\"modulation\":\"AUTO\",\"symbolrate\":\"6875\",\"networkid\":\"41001\"}"));
        }
        // Countries without a branch, including an empty country, return NULL.
        return array;
    }

    /**
     * Age-rating default by area: EU gets the string 18 and every other area the NULL fallback.
     */
    private ArrayList getageRating() {
        ArrayList array = new ArrayList<>(Arrays.asList("NULL"));
        StringBuffer buffer = new StringBuffer();
        String ts = getArea();

        Log.d("AreaConfiger.AreaJson","getageRating...areaString = "+ts );
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getageRating...matchesValue = " + matchesValue);

        // The if has no braces, so only the single assignment after it depends on the test; a
        // second statement added below would run for every area.
        if (isMatched(matchesValue, "EU"))
            array = new ArrayList<>(Arrays.asList("18"));
        return array;
    }

    /**
     * Country-keyed subtitle switch, returned as the text true or false rather than as a Boolean.
     */
    private ArrayList getEnable_subtitle() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getCountry();

        Log.d("AreaConfiger.AreaJson","getEnable_subtitle...regionOrCountryString = "+ts );
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_subtitle...matchesValue = " + matchesValue);
        // Nine countries turn subtitles on. matches() requires the whole country text to equal one
        // alternative, so a longer name that begins with one of these does not match.
        if (isMatched(matchesValue, "EN_TCL_FINLAND|" +
                "EN_TCL_DENMARK|" +
                "EN_TCL_IRELAND|" +
                "EN_TCL_NORWAY|" +
                "EN_TCL_SWEDEN|" +
                "EN_TCL_UK|" +
                "EN_TCL_NETHERLANDS|" +
                "EN_TCL_NEWZEALAND|" +
                "EN_TCL_HONGKONG")) {
            array = new ArrayList<>(Arrays.asList("true"));
        }
        return array;
    }

    /**
     * Three-way PVR setting by area: AP, AU, LA and ME return true, CA and NA false, and EU the
     * text byPVRStatus. An empty or unknown area keeps the false fallback.
     */
    private ArrayList getEnable_pvr() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getArea();

        Log.d("AreaConfiger.AreaJson","getEnable_pvr...areaString = "+ts );
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_pvr...matchesValue = " + matchesValue);
        if (isMatched(matchesValue, "AP|AU|LA|ME")) {
            array = new ArrayList<>(Arrays.asList("true"));
        } else if (isMatched(matchesValue, "CA|NA")) {
            // This branch produces the same content as the fallback.
            array = new ArrayList<>(Arrays.asList("false"));
        } else if (isMatched(matchesValue, "EU")) {
            array = new ArrayList<>(Arrays.asList("byPVRStatus"));
        }
        return array;
    }

    private ArrayList getEnable_hbbtv() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getCountry();

        Log.d("AreaConfiger.AreaJson","getEnable_hbbtv...regionOrCountryString = "+ts );
        buffer.append(ts).append('@');
        // The local ts is reused for the area, so the log line after it prints the area and not
        // the country.
        ts = getArea();

        Log.d("AreaConfiger.AreaJson","getEnable_hbbtv...areaString = "+ts );
        buffer.append(ts).append('@');

        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_hbbtv...matchesValue = " + matchesValue);
        // Any country in the AU or EU area is enabled; outside those areas only Russia in the ME
        // area and Iran in any area are.
        if (isMatched(matchesValue, ".*@AU")) {
            array = new ArrayList<>(Arrays.asList("true"));
        } else if (isMatched(matchesValue, ".*@EU")) {
            array = new ArrayList<>(Arrays.asList("true"));
        } else if (isMatched(matchesValue, "EN_TCL_RUSSIA@ME")) {
            array = new ArrayList<>(Arrays.asList("true"));
        } else if (isMatched(matchesValue, "EN_TCL_IRAN@.*")) {
            array = new ArrayList<>(Arrays.asList("true"));
        }
        return array;
    }

    /**
     * Parental rating defaults to true everywhere except South Korea.
     */
    private ArrayList getEnable_parental_rating() {
        ArrayList array = new ArrayList<>(Arrays.asList("true"));
        StringBuffer buffer = new StringBuffer();
        String ts = getCountry();

        Log.d("AreaConfiger.AreaJson", "getEnable_parental_rating...regionOrCountryString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_parental_rating...matchesValue = " + matchesValue);
        if (isMatched(matchesValue, "EN_TCL_SOUTHKOREA")) {
            array = new ArrayList<>(Arrays.asList("false"));
        }
        return array;
    }

    /**
     * Decides whether channel up/down may switch the input source, from a COUNTRY@AREA key.
     */
    private ArrayList getEnable_ChannelUpDownSwitchSource() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getCountry();

        Log.d("AreaConfiger.AreaJson", "getEnable_ChannelUpDownSwitchSource...regionOrCountryString = " + ts);

        buffer.append(ts).append('@');
        ts = getArea();

        Log.d("AreaConfiger.AreaJson", "getEnable_ChannelUpDownSwitchSource...areaString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_ChannelUpDownSwitchSource...matchesValue = " + matchesValue);
        // Six EU-area countries are tested before the general EU branch. Each returns false, the
        // same value as the fallback, but testing them first is what stops the later .*@EU pattern
        // from turning them true.
        if (isMatched(matchesValue, "EN_TCL_DENMARK@EU")) {
            array = new ArrayList<>(Arrays.asList("false"));
        } else if (isMatched(matchesValue, "EN_TCL_FINLAND@EU")) {
            array = new ArrayList<>(Arrays.asList("false"));
        } else if (isMatched(matchesValue, "EN_TCL_ICELAND@EU")) {
            array = new ArrayList<>(Arrays.asList("false"));
        } else if (isMatched(matchesValue, "EN_TCL_NORWAY@EU")) {
            array = new ArrayList<>(Arrays.asList("false"));
        } else if (isMatched(matchesValue, "EN_TCL_SWEDEN@EU")) {
            array = new ArrayList<>(Arrays.asList("false"));
        } else if (isMatched(matchesValue, "EN_TCL_NETHERLANDS@EU")) {
            array = new ArrayList<>(Arrays.asList("false"));
        } else if (isMatched(matchesValue, ".*@EU")) {
            // Every other EU-area country, and every AU-area country, gets true; all other areas
            // keep false.
            array = new ArrayList<>(Arrays.asList("true"));
        } else if (isMatched(matchesValue, ".*@AU")) {
            array = new ArrayList<>(Arrays.asList("true"));
        }
        // end ChannelUpDownSwitchSource
        return array;
    }

    /**
     * Returns the text DVB-C for two countries, Egypt and Iran, and NULL for every other country.
     */
    private ArrayList getFiltrateTunerMode() {
        ArrayList array = new ArrayList<>(Arrays.asList("NULL"));
        StringBuffer buffer = new StringBuffer();
        String ts = getCountry();

        Log.d("AreaConfiger.AreaJson", "getFiltrateTunerMode...regionOrCountryString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getFiltrateTunerMode...matchesValue = " + matchesValue);
        if (isMatched(matchesValue, "EN_TCL_EGYPT|EN_TCL_IRAN")) {
            array = new ArrayList<>(Arrays.asList("DVB-C"));
        }
        return array;
    }

    /**
     * Audio-description switch keyed as COUNTRY@STANDARD, where the standard comes from
     * getScanStandard.
     */
    private ArrayList getEnable_audio_des() {
        ArrayList array = new ArrayList<>(Arrays.asList("true"));
        StringBuffer buffer = new StringBuffer();
        String ts = getCountry();

        Log.d("AreaConfiger.AreaJson","getEnable_audio_des...regionOrCountryString = "+ts );
        buffer.append(ts).append('@');
        // If the TV type is not one of the mapped cases, getScanStandard returns null and append
        // writes the text null, so the key ends with @null and only the South Korea test can still
        // change the result.
        buffer.append(getScanStandard()).append('@');

        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_audio_des...matchesValue = " + matchesValue);
        // South Korea is tested first, so it keeps true even under a standard that would otherwise
        // switch the feature off.
        if (isMatched(matchesValue, "EN_TCL_SOUTHKOREA@.*")) {
            array = new ArrayList<>(Arrays.asList("true"));
        } else if (isMatched(matchesValue, ".*@ATSC")) {
            array = new ArrayList<>(Arrays.asList("false"));
        } else if (isMatched(matchesValue, ".*@ISDB")) {
            array = new ArrayList<>(Arrays.asList("false"));
        }
        return array;
    }

    /**
     * Product-keyed: the upper-case manufacturer name must equal one of the eight names in the
     * alternation to get true. A "NULL" product keeps false.
     */
    private ArrayList getEnable_smartQ() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getProduct();

        Log.d("AreaConfiger.AreaJson", "getEnable_smartQ...productString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_smartQ...matchesValue = " + matchesValue);
        if (isMatched(matchesValue, "TCL|THOMSON|IFFLCON|HITACHI|RCA|SEMP|LINETV|ROWA")) {
            array = new ArrayList<>(Arrays.asList("true"));
        }
        return array;
    }

    /**
     * Defaults to true; only the two product names in the pattern turn it off.
     */
    private ArrayList getEnable_show_clientType() {
        ArrayList array = new ArrayList<>(Arrays.asList("true"));
        StringBuffer buffer = new StringBuffer();
        String ts = getProduct();

        Log.d("AreaConfiger.AreaJson", "getEnable_show_clientType...productString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_show_clientType...matchesValue = " + matchesValue);
        if (isMatched(matchesValue, "IFFLCON|ROWA")) {
            array = new ArrayList<>(Arrays.asList("false"));
        }
        return array;
    }

    /**
     * AREA@PRODUCT key. NA is tested first, so an NA device stays false even for a listed brand;
     * in any other area, one of the eight listed product names turns it on.
     */
    private ArrayList getEnable_sports_mode() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getArea();

        Log.d("AreaConfiger.AreaJson", "getEnable_sports_mode...areaString = " + ts);
        buffer.append(ts).append('@');
        // ts is reused for the product, and the buffer already holds the area and its separator.
        ts = getProduct();

        Log.d("AreaConfiger.AreaJson", "getEnable_sports_mode...productString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_sports_mode...matchesValue = " + matchesValue);
        if (isMatched(matchesValue, "NA@.*")) {
            array = new ArrayList<>(Arrays.asList("false"));
        } else if (isMatched(matchesValue, ".*@(" + "TCL|THOMSON|IFFLCON|HITACHI|RCA|SEMP|LINETV|ROWA" + ")")) {
            array = new ArrayList<>(Arrays.asList("true"));
        }
        return array;
    }

    /**
     * Same test as getEnable_smartQ, but the alternation has seven names, leaving out the last one
     * used there, so that product keeps false.
     */
    private ArrayList getEnable_environment() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getProduct();

        Log.d("AreaConfiger.AreaJson", "getEnable_environment...productString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_environment...matchesValue = " + matchesValue);
        if (isMatched(matchesValue, "TCL|THOMSON|IFFLCON|HITACHI|RCA|SEMP|LINETV")) {
            array = new ArrayList<>(Arrays.asList("true"));
        }
        return array;
    }

    /**
     * Same eight-name product test as getEnable_smartQ.
     */
    private ArrayList getEnable_demo_mode() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getProduct();

        Log.d("AreaConfiger.AreaJson", "getEnable_demo_mode...productString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_demo_mode...matchesValue = " + matchesValue);
        if (isMatched(matchesValue, "TCL|THOMSON|IFFLCON|HITACHI|RCA|SEMP|LINETV|ROWA")) {
            array = new ArrayList<>(Arrays.asList("true"));
        }
        return array;
    }

    /**
     * Same eight-name product test as getEnable_smartQ.
     */
    private ArrayList getEnable_STR() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getProduct();

        Log.d("AreaConfiger.AreaJson", "getEnable_STR...productString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_STR...matchesValue = " + matchesValue);
        if (isMatched(matchesValue, "TCL|THOMSON|IFFLCON|HITACHI|RCA|SEMP|LINETV|ROWA")) {
            array = new ArrayList<>(Arrays.asList("true"));
        }
        return array;
    }

    /**
     * Same eight-name product test as getEnable_smartQ.
     */
    private ArrayList getEnable_BT_soundbox() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getProduct();

        Log.d("AreaConfiger.AreaJson", "getEnable_BT_soundbox...productString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_BT_soundbox...matchesValue = " + matchesValue);
        if (isMatched(matchesValue, "TCL|THOMSON|IFFLCON|HITACHI|RCA|SEMP|LINETV|ROWA")) {
            array = new ArrayList<>(Arrays.asList("true"));
        }
        return array;
    }

    /**
     * AREA@PRODUCT key: every NA device gets true whatever its brand. Outside NA the seven-name
     * product list decides, and a product outside it keeps false.
     */
    private ArrayList getEnable_auto_shop_mode() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getArea();

        Log.d("AreaConfiger.AreaJson", "getEnable_auto_shop_mode...areaString = " + ts);
        buffer.append(ts).append('@');
        ts = getProduct();

        Log.d("AreaConfiger.AreaJson", "getEnable_auto_shop_mode...productString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_auto_shop_mode...matchesValue = " + matchesValue);
        if (isMatched(matchesValue, "NA@.*")) {
            array = new ArrayList<>(Arrays.asList("true"));
        } else if(isMatched(matchesValue, ".*@(" + "TCL|THOMSON|IFFLCON|HITACHI|RCA|SEMP|LINETV" + ")")) {
            array = new ArrayList<>(Arrays.asList("true"));
        }
        return array;
    }

    /**
     * Default shop-mode state: on only for EU devices whose product is one of four names, and off
     * otherwise, including EU devices of other brands.
     */
    private ArrayList getauto_shop_mode_default_status() {
        ArrayList array = new ArrayList<>(Arrays.asList("off"));
        StringBuffer buffer = new StringBuffer();
        String ts = getArea();

        Log.d("AreaConfiger.AreaJson", "getauto_shop_mode_default_status...areaString = " + ts);
        buffer.append(ts).append('@');
        ts = getProduct();

        Log.d("AreaConfiger.AreaJson", "getauto_shop_mode_default_status...productString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getauto_shop_mode_default_status...matchesValue = " + matchesValue);
        // The product group is in parentheses, so EU@ applies to every alternative; without them
        // the pattern would read as EU@ followed by the first name, or any one of the other names
        // alone.
        if(isMatched(matchesValue, "EU@(" + "TCL|THOMSON|IFFLCON|LINETV" + ")")) {
            array = new ArrayList<>(Arrays.asList("on"));
        }
        return array;
    }

    /**
     * Brazil only.
     */
    private ArrayList getEnable_ginga() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getCountry();

        Log.d("AreaConfiger.AreaJson", "getEnable_ginga...regionOrCountryString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_ginga...matchesValue = " + matchesValue);
        if(isMatched(matchesValue, "EN_TCL_BRAZIL")) {
            array = new ArrayList<>(Arrays.asList("true"));
        }
        return array;
    }

    /**
     * Enabled everywhere except Thailand.
     */
    private ArrayList getEnable_DynamicBacklightInStandardPicturePreset() {
        ArrayList array = new ArrayList<>(Arrays.asList("true"));
        StringBuffer buffer = new StringBuffer();
        String ts = getCountry();

        Log.d("AreaConfiger.AreaJson", "getEnable_DynamicBacklightInStandardPicturePreset...regionOrCountryString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_DynamicBacklightInStandardPicturePreset...matchesValue = " + matchesValue);
        if (isMatched(matchesValue, "EN_TCL_THAILAND")) {
            array = new ArrayList<>(Arrays.asList("false"));
        }
        return array;
    }


    // Private helpers that pick settings values (HbbTV, TV bar date display, channel
    // numbering, sleep, EPG action, model name and code, language) by matching the
    // device's country or area against pipe-separated lists.

    private ArrayList gethbbtv_default_statue(){
        // The default HbbTV state is true for eight listed countries and false elsewhere; the key
        // is the country alone.
        ArrayList<String> array = new ArrayList<String>(Arrays.asList("false"));

        StringBuffer sb = new StringBuffer();

        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "gethbbtv_default_statue...regionOrCountryString = " + regionOrCountryString);
        sb.append(regionOrCountryString);
        sb.append('@');
        // Adding and then removing the separator leaves the country text as it was.
        sb.deleteCharAt(sb.length() - 1);
        String matchesValue = sb.toString();

        Log.d("AreaConfiger.AreaJson", "gethbbtv_default_statue...matchesValue = " + matchesValue);
        if(isMatched(matchesValue,"EN_TCL_AUSTRALIA|EN_TCL_GERMANY|EN_TCL_NEWZEALAND|EN_TCL_UK|EN_TCL_NETHERLANDS|EN_TCL_ITALY|EN_TCL_CROATIA|EN_TCL_IRAN")){
            array = new ArrayList<String>(Arrays.asList("true"));
        }

        return array;
    }

    /**
     * Country-keyed switch for showing the date in the TV bar; four countries turn it on.
     */
    private ArrayList getshowDateInTVBarInfo(){
        ArrayList<String> array = new ArrayList<String>(Arrays.asList("false"));

        StringBuffer sb = new StringBuffer();

        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "getshowDateInTVBarInfo...regionOrCountryString = " + regionOrCountryString);
        sb.append(regionOrCountryString);
        sb.append('@');
        sb.deleteCharAt(sb.length() - 1);
        String matchesValue = sb.toString();

        Log.d("AreaConfiger.AreaJson", "getshowDateInTVBarInfo...matchesValue = " + matchesValue);
        if(isMatched(matchesValue,"EN_TCL_MALAYSIA|EN_TCL_SINGAPORE|EN_TCL_NEWZEALAND|EN_TCL_NETHERLANDS")){
            array = new ArrayList<String>(Arrays.asList("true"));
        }

        return array;
    }

    /**
     * Returns the string "." by default and "-" for South Korea.
     */
    private ArrayList getchannel_number_type(){
        ArrayList<String> array = new ArrayList<String>(Arrays.asList("."));

        StringBuffer sb = new StringBuffer();

        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "getchannel_number_type...regionOrCountryString = " + regionOrCountryString);
        sb.append(regionOrCountryString);
        sb.append('@');
        sb.deleteCharAt(sb.length() - 1);
        String matchesValue = sb.toString();

        Log.d("AreaConfiger.AreaJson", "getchannel_number_type...matchesValue = " + matchesValue);
        if(isMatched(matchesValue,"EN_TCL_SOUTHKOREA")){
            array = new ArrayList<String>(Arrays.asList("-"));
        }

        return array;
    }

    /**
     * Area-keyed: AU returns off and every other area the string 4; the value is text, not a
     * number.
     */
    private ArrayList getput_device_to_sleep(){
        ArrayList<String> array = new ArrayList<String>(Arrays.asList("4"));

        StringBuffer sb = new StringBuffer();

        String areaString = getArea();
        Log.d("AreaConfiger.AreaJson", "getput_device_to_sleep...areaString = " + areaString);
        sb.append(areaString);
        sb.append('@');
        sb.deleteCharAt(sb.length() - 1);
        String matchesValue = sb.toString();

        Log.d("AreaConfiger.AreaJson", "getput_device_to_sleep...matchesValue = " + matchesValue);
        if(isMatched(matchesValue,"AU")){
            array = new ArrayList<String>(Arrays.asList("off"));
        }

        return array;
    }

    /**
     * Iran and Russia get true and every other country false.
     */
    private ArrayList getis_channel_number_continuous(){
        ArrayList<String> array = new ArrayList<String>(Arrays.asList("false"));

        StringBuffer sb = new StringBuffer();

        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "getis_channel_number_continuous...regionOrCountryString = " + regionOrCountryString);
        sb.append(regionOrCountryString);
        sb.append('@');
        sb.deleteCharAt(sb.length() - 1);
        String matchesValue = sb.toString();

        Log.d("AreaConfiger.AreaJson", "getis_channel_number_continuous...matchesValue = " + matchesValue);
        if(isMatched(matchesValue,"EN_TCL_IRAN|EN_TCL_RUSSIA")){
            array = new ArrayList<String>(Arrays.asList("true"));
        }

        return array;
    }

    /**
     * Chooses an intent action string by area. The fallback action differs from the one chosen for
     * EU, so an unknown or empty area and an EU area produce different actions.
     */
    private ArrayList getEpgAction(){
        ArrayList<String> array = new ArrayList<String>(Arrays.asList("android.intent.action.EPG.EU"));

        StringBuffer sb = new StringBuffer();

        String areaString = getArea();
        Log.d("AreaConfiger.AreaJson", "getEpgAction...areaString = " + areaString);
        sb.append(areaString);
        sb.append('@');
        sb.deleteCharAt(sb.length() - 1);
        String matchesValue = sb.toString();

        Log.d("AreaConfiger.AreaJson", "getEpgAction...matchesValue = " + matchesValue);
        if(isMatched(matchesValue,"EU")){
            array = new ArrayList<String>(Arrays.asList("com.ralsadex.tv.action.EPG_EU"));
        }else if(isMatched(matchesValue,"CA|NA")){
            array = new ArrayList<String>(Arrays.asList("com.ralsadex.tv.action.EPG_CA"));
        }

        return array;
    }

    /**
     * True by default; AP, ME, CA, LA and AU turn it off and EU sets true explicitly, so NA, JP
     * and an empty area keep the default true.
     */
    private ArrayList getshowModelName(){
        ArrayList<String> array = new ArrayList<String>(Arrays.asList("true"));

        StringBuffer sb = new StringBuffer();

        String areaString = getArea();
        Log.d("AreaConfiger.AreaJson", "getshowModelName...areaString = " + areaString);
        sb.append(areaString);
        sb.append('@');
        sb.deleteCharAt(sb.length() - 1);
        String matchesValue = sb.toString();

        Log.d("AreaConfiger.AreaJson", "getshowModelName...matchesValue = " + matchesValue);
        if(isMatched(matchesValue,"AP|ME|CA|LA|AU")){
            array = new ArrayList<String>(Arrays.asList("false"));
        }else if(isMatched(matchesValue,"EU")){
            array = new ArrayList<String>(Arrays.asList("true"));
        }

        return array;
    }

    /**
     * Same rule as getshowModelName, except that JP is also in the false group.
     */
    private ArrayList getshowModelCode(){
        ArrayList<String> array = new ArrayList<String>(Arrays.asList("true"));

        StringBuffer sb = new StringBuffer();

        String areaString = getArea();
        Log.d("AreaConfiger.AreaJson", "getshowModelCode...areaString = " + areaString);
        sb.append(areaString);
        sb.append('@');
        sb.deleteCharAt(sb.length() - 1);
        String matchesValue = sb.toString();

        Log.d("AreaConfiger.AreaJson", "getshowModelCode...matchesValue = " + matchesValue);
        if(isMatched(matchesValue,"AP|ME|CA|LA|AU|JP")){
            array = new ArrayList<String>(Arrays.asList("false"));
        }else if(isMatched(matchesValue,"EU")){
            array = new ArrayList<String>(Arrays.asList("true"));
        }

        return array;
    }

    /**
     * Maps the guide key to a colour name for two countries: New Zealand gets RED and Australia
     * GREEN, all other countries GUIDE.
     */
    private ArrayList gethbbtv_guildkey_convertto(){
        ArrayList<String> array = new ArrayList<String>(Arrays.asList("GUIDE"));

        StringBuffer sb = new StringBuffer();

        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "gethbbtv_guildkey_convertto...regionOrCountryString = " + regionOrCountryString);
        sb.append(regionOrCountryString);
        sb.append('@');
        sb.deleteCharAt(sb.length() - 1);
        String matchesValue = sb.toString();

        Log.d("AreaConfiger.AreaJson", "gethbbtv_guildkey_convertto...matchesValue = " + matchesValue);
        if(isMatched(matchesValue,"EN_TCL_NEWZEALAND")){
            array = new ArrayList<String>(Arrays.asList("RED"));
        }else if(isMatched(matchesValue,"EN_TCL_AUSTRALIA")){
            array = new ArrayList<String>(Arrays.asList("GREEN"));
        }

        return array;
    }

    /**
     * Fixed list of six package names, independent of area, country and product; no lookup runs
     * and nothing is logged.
     */
    private ArrayList gettalkback_selfmgr_apps(){
        ArrayList<String> array = new ArrayList<String>(Arrays.asList("com.ralsadex.settings", "com.ralsadex.tv", "com.ralsadex.sourcemananger", "com.ralsadex.inputmethod.international", "com.iflytek.xiri.ime", "com.android.inputmethod.pinyin"));

        return array;
    }

    /**
     * Primary language per country as a single enum-style name. Branches run top to bottom and the
     * first match wins; an unmatched or empty country keeps English.
     */
    private ArrayList getlanguage1(){
        ArrayList<String> array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_ENGLISH"));

        StringBuffer sb = new StringBuffer();

        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "getlanguage1...regionOrCountryString = " + regionOrCountryString);
        sb.append(regionOrCountryString);
        sb.append('@');
        sb.deleteCharAt(sb.length() - 1);
        String matchesValue = sb.toString();

        Log.d("AreaConfiger.AreaJson", "getlanguage1...matchesValue = " + matchesValue);
        // Kosovo shares Albanian with Albania.
        if(isMatched(matchesValue,"EN_TCL_ALBANIA|EN_TCL_KOSOVO")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_ALBANIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_AFGHANISTAN|EN_TCL_BAHRAIN|EN_TCL_EGYPT|EN_TCL_JORDAN|EN_TCL_KUWAIT|EN_TCL_LEBANON|EN_TCL_LIBYA|EN_TCL_MOROCCO|EN_TCL_OMAN|EN_TCL_PALESTINE|EN_TCL_QATAR|EN_TCL_SAUDI_ARABIA|EN_TCL_SUDAN|EN_TCL_SYRIA|EN_TCL_YEMEN")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_ARABIC"));
        }else if(isMatched(matchesValue,"EN_TCL_BOSNIA_HERCEGOVINA")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_BOSNIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_BULGARIA")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_BULGARIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_HONGKONG|EN_TCL_TAIWAN")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_CHINESE"));
        }else if(isMatched(matchesValue,"EN_TCL_CROATIA")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_CROATIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_CZECH")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_CZECH"));
        }else if(isMatched(matchesValue,"EN_TCL_DENMARK")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_DANISH"));
        }else if(isMatched(matchesValue,"EN_TCL_NETHERLANDS")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_DUTCH"));
        }else if(isMatched(matchesValue,"EN_TCL_ANTIGUA|EN_TCL_ARUBA|EN_TCL_AUSTRALIA|EN_TCL_BANGLADESH|EN_TCL_BARBADOS|EN_TCL_BELIZE|EN_TCL_BURMA|EN_TCL_CURACAO|EN_TCL_ETHIOPIA|EN_TCL_FIJI|EN_TCL_GHANA|EN_TCL_GRENADA|EN_TCL_GUYANA|EN_TCL_INDIA|EN_TCL_IRAQ|EN_TCL_ISRAEL|EN_TCL_IVORY_COAST|EN_TCL_JAMAICA|EN_TCL_KENYA|EN_TCL_LIBERIA|EN_TCL_MALAYSIA|EN_TCL_MALDIVES|EN_TCL_MALTA|EN_TCL_MOZAMBIQUE|EN_TCL_NEPAL|EN_TCL_NEWZEALAND|EN_TCL_NIGERIA|EN_TCL_PAKISTAN|EN_TCL_PHILIPPINES|EN_TCL_PUERTO|EN_TCL_SINGAPORE|EN_TCL_SOUTHAFRICA|EN_TCL_SRI_LANKA|EN_TCL_ST_KITTS|EN_TCL_ST_LUCIA|EN_TCL_ST_VINCENT|EN_TCL_SURINAME|EN_TCL_TANZANIA|EN_TCL_TRINIDAD|EN_TCL_TURKMENISTAN|EN_TCL_UAE|EN_TCL_UK|EN_TCL_US|EN_TCL_ZAMBIA|EN_TCL_ZIMBABWE|EN_TCL_BONAIRE|EN_TCL_DOMINICA|EN_TCL_IRELAND|EN_TCL_CANADA")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_ENGLISH"));
        }else if(isMatched(matchesValue,"EN_TCL_ESTONIA")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_ESTONIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_FINLAND")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_FINNISH"));
        }else if(isMatched(matchesValue,"EN_TCL_ALGERIA|EN_TCL_BENIN|EN_TCL_CONGO|EN_TCL_DEMOCRATIC_CONGO|EN_TCL_FRANCE|EN_TCL_LUXEMBOURG|EN_TCL_MAURITIUS|EN_TCL_NEW_CALEDONIA|EN_TCL_POLYNESIA|EN_TCL_TUNISIA|EN_TCL_GABON|EN_TCL_BURKINA_FASO|EN_TCL_CAMEROON|EN_TCL_GUINEA|EN_TCL_MALI|EN_TCL_NIGER|EN_TCL_SENEGAL")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_FRENCH"));
        }else if(isMatched(matchesValue,"EN_TCL_AUSTRIA|EN_TCL_GERMANY|EN_TCL_SWITZERLAND")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_GERMAN"));
        }else if(isMatched(matchesValue,"EN_TCL_CYPRUS|EN_TCL_GREECE")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_GREEK"));
        }else if(isMatched(matchesValue,"EN_TCL_HUNGARY")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_HUNGARIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_ICELAND")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_ICELANDIC"));
        }else if(isMatched(matchesValue,"EN_TCL_INDONESIA")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_INDONESIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_ITALY")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_ITALIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_JAPAN")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_JAPANESE"));
        }else if(isMatched(matchesValue,"EN_TCL_NORTH_KOREA|EN_TCL_SOUTHKOREA")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_KOREAN"));
        }else if(isMatched(matchesValue,"EN_TCL_LATVIA")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_LATVIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_LITHUANIA")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_LITHUANIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_MACEDONIA")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_MACEDONIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_MONGOLIA")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_MONGOLIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_NORWAY")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_NORWEGIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_IRAN")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_PERSIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_POLAND")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_POLISH"));
        }else if(isMatched(matchesValue,"EN_TCL_ANGOLA|EN_TCL_BRAZIL|EN_TCL_PORTUGAL")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_PORTUGUESE"));
        }else if(isMatched(matchesValue,"EN_TCL_MOLDOVA|EN_TCL_ROMANIA")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_ROMANIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_ARMENIA|EN_TCL_GEORGIA|EN_TCL_KAZAKSTAN|EN_TCL_KYRGYZSTAN|EN_TCL_RUSSIA|EN_TCL_TAJIKSTAN|EN_TCL_ABKHAZ")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_RUSSIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_MONTENEGRO|EN_TCL_SERBIA")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_SERBIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_SLOVAKIA")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_SLOVAK"));
        }else if(isMatched(matchesValue,"EN_TCL_SLOVENIA")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_SLOVENIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_ARGENTINA|EN_TCL_BOLIVIA|EN_TCL_CHILE|EN_TCL_COLOMBIA|EN_TCL_COSTARICA|EN_TCL_CUBA|EN_TCL_DOMINICAN|EN_TCL_ECUADOR|EN_TCL_GUATEMALA|EN_TCL_HONDURAS|EN_TCL_MEXICO|EN_TCL_NICARAGUA|EN_TCL_PANAMA|EN_TCL_PARAGUAY|EN_TCL_PERU|EN_TCL_SALVADO|EN_TCL_SPAIN|EN_TCL_URUGUAY|EN_TCL_VENEZUELA")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_SPANISH"));
        }else if(isMatched(matchesValue,"EN_TCL_SWEDEN")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_SWEDISH"));
        }else if(isMatched(matchesValue,"EN_TCL_THAILAND")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_THAI"));
        }else if(isMatched(matchesValue,"EN_TCL_TURKEY")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_TURKISH"));
        }else if(isMatched(matchesValue,"EN_TCL_UZBEKISTAN")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_UZBEK"));
        }else if(isMatched(matchesValue,"EN_TCL_VIETNAM")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_VIETNAMESE"));
        }else if(isMatched(matchesValue,"EN_TCL_UKRAINE")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_UKRAINIAN"));
        }else if(isMatched(matchesValue,"EN_TCL_BELGIUM")){
            array = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_DUTCH"));
        }

        return array;
    }



    /**
     * Primary subtitle language per country. The table follows getlanguage1, except that Hong Kong
     * and Taiwan get the traditional Chinese name instead of plain Chinese. Each branch returns at
     * once, so the first match ends the search.
     */
    private ArrayList getsubtitle1() {
        ArrayList output = new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_ENGLISH"}));
        StringBuffer cinput5 = new StringBuffer();
        String country5 = getCountry();
        Log.d("AreaConfiger.AreaJson", "getsubtitle1...regionOrCountryString = " + country5);
        cinput5.append(country5);

        cinput5.append('@');
        cinput5.deleteCharAt(cinput5.length() - 1);
        String matchesValue5 = cinput5.toString();
        Log.d("AreaConfiger.AreaJson", "getsubtitle1...matchesValue = " + matchesValue5);

        // isMatched returns a Boolean, so each test here unboxes it with booleanValue().
        if (isMatched(matchesValue5, "EN_TCL_ALBANIA|EN_TCL_KOSOVO").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_ALBANIAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_AFGHANISTAN|EN_TCL_BAHRAIN|EN_TCL_EGYPT|EN_TCL_JORDAN|EN_TCL_KUWAIT|EN_TCL_LEBANON|EN_TCL_LIBYA|EN_TCL_MOROCCO|EN_TCL_OMAN|EN_TCL_PALESTINE|EN_TCL_QATAR|EN_TCL_SAUDI_ARABIA|EN_TCL_SUDAN|EN_TCL_SYRIA|EN_TCL_YEMEN").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_ARABIC"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_BOSNIA_HERCEGOVINA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_BOSNIAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_BULGARIA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_BULGARIAN"}));
        }
        // Here Hong Kong and Taiwan differ from getlanguage1.
        if (isMatched(matchesValue5, "EN_TCL_HONGKONG|EN_TCL_TAIWAN").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_CHINESE_TRADITIONAL"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_CROATIA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_CROATIAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_CZECH").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_CZECH"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_DENMARK").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_DANISH"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_NETHERLANDS").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_DUTCH"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_ANTIGUA|EN_TCL_ARUBA|EN_TCL_AUSTRALIA|EN_TCL_BANGLADESH|EN_TCL_BARBADOS|EN_TCL_BELIZE|EN_TCL_BURMA|EN_TCL_CURACAO|EN_TCL_ETHIOPIA|EN_TCL_FIJI|EN_TCL_GHANA|EN_TCL_GRENADA|EN_TCL_GUYANA|EN_TCL_INDIA|EN_TCL_IRAQ|EN_TCL_ISRAEL|EN_TCL_IVORY_COAST|EN_TCL_JAMAICA|EN_TCL_KENYA|EN_TCL_LIBERIA|EN_TCL_MALAYSIA|EN_TCL_MALDIVES|EN_TCL_MALTA|EN_TCL_MOZAMBIQUE|EN_TCL_NEPAL|EN_TCL_NEWZEALAND|EN_TCL_NIGERIA|EN_TCL_PAKISTAN|EN_TCL_PHILIPPINES|EN_TCL_PUERTO|EN_TCL_SINGAPORE|EN_TCL_SOUTHAFRICA|EN_TCL_SRI_LANKA|EN_TCL_ST_KITTS|EN_TCL_ST_LUCIA|EN_TCL_ST_VINCENT|EN_TCL_SURINAME|EN_TCL_TANZANIA|EN_TCL_TRINIDAD|EN_TCL_TURKMENISTAN|EN_TCL_UAE|EN_TCL_UK|EN_TCL_US|EN_TCL_ZAMBIA|EN_TCL_ZIMBABWE|EN_TCL_BONAIRE|EN_TCL_DOMINICA|EN_TCL_IRELAND|EN_TCL_CANADA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_ENGLISH"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_ESTONIA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_ESTONIAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_FINLAND").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_FINNISH"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_ALGERIA|EN_TCL_BENIN|EN_TCL_CONGO|EN_TCL_DEMOCRATIC_CONGO|EN_TCL_FRANCE|EN_TCL_LUXEMBOURG|EN_TCL_MAURITIUS|EN_TCL_NEW_CALEDONIA|EN_TCL_POLYNESIA|EN_TCL_TUNISIA|EN_TCL_GABON|EN_TCL_BURKINA_FASO|EN_TCL_CAMEROON|EN_TCL_GUINEA|EN_TCL_MALI|EN_TCL_NIGER|EN_TCL_SENEGAL").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_FRENCH"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_AUSTRIA|EN_TCL_GERMANY|EN_TCL_SWITZERLAND").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_GERMAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_CYPRUS|EN_TCL_GREECE").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_GREEK"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_HUNGARY").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_HUNGARIAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_ICELAND").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_ICELANDIC"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_INDONESIA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_INDONESIAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_ITALY").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_ITALIAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_JAPAN").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_JAPANESE"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_NORTH_KOREA|EN_TCL_SOUTHKOREA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_KOREAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_LATVIA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_LATVIAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_LITHUANIA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_LITHUANIAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_MACEDONIA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_MACEDONIAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_MONGOLIA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_MONGOLIAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_NORWAY").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_NORWEGIAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_IRAN").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_PERSIAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_POLAND").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_POLISH"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_ANGOLA|EN_TCL_BRAZIL|EN_TCL_PORTUGAL").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_PORTUGUESE"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_MOLDOVA|EN_TCL_ROMANIA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_ROMANIAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_ARMENIA|EN_TCL_GEORGIA|EN_TCL_KAZAKSTAN|EN_TCL_KYRGYZSTAN|EN_TCL_RUSSIA|EN_TCL_TAJIKSTAN|EN_TCL_ABKHAZ").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_RUSSIAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_MONTENEGRO|EN_TCL_SERBIA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_SERBIAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_SLOVAKIA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_SLOVAK"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_SLOVENIA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_SLOVENIAN"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_ARGENTINA|EN_TCL_BOLIVIA|EN_TCL_CHILE|EN_TCL_COLOMBIA|EN_TCL_COSTARICA|EN_TCL_CUBA|EN_TCL_DOMINICAN|EN_TCL_ECUADOR|EN_TCL_GUATEMALA|EN_TCL_HONDURAS|EN_TCL_MEXICO|EN_TCL_NICARAGUA|EN_TCL_PANAMA|EN_TCL_PARAGUAY|EN_TCL_PERU|EN_TCL_SALVADO|EN_TCL_SPAIN|EN_TCL_URUGUAY|EN_TCL_VENEZUELA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_SPANISH"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_SWEDEN").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_SWEDISH"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_THAILAND").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_THAI"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_TURKEY").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_TURKISH"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_UZBEKISTAN").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_UZBEK"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_VIETNAM").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_VIETNAMESE"}));
        }
        if (isMatched(matchesValue5, "EN_TCL_UKRAINE").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_UKRAINIAN"}));
        }
        // Belgium again maps to Dutch.
        if (isMatched(matchesValue5, "EN_TCL_BELGIUM").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_DUTCH"}));
        }
        // A country without a branch, including an empty one, keeps English.
        return output;
    }

    /**
     * Secondary language per country; English unless one of six listed countries matches. Slovakia
     * and Czech map crosswise, each to the other's language.
     */
    private ArrayList getlanguage2() {
        ArrayList output2 = new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_ENGLISH"}));
        StringBuffer cinput2 = new StringBuffer();
        String country2 = getCountry();
        Log.d("AreaConfiger.AreaJson", "getlanguage2...regionOrCountryString = " + country2);
        cinput2.append(country2);

        cinput2.append('@');
        cinput2.deleteCharAt(cinput2.length() - 1);
        String matchesValue2 = cinput2.toString();
        Log.d("AreaConfiger.AreaJson", "getlanguage2...matchesValue = " + matchesValue2);

        // UK and Mexico return English, the same text as the fallback, but the method returns at
        // once.
        if (isMatched(matchesValue2, "EN_TCL_UK|EN_TCL_MEXICO").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_ENGLISH"}));
        }
        if (isMatched(matchesValue2, "EN_TCL_IRELAND").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_IRISH"}));
        }
        if (isMatched(matchesValue2, "EN_TCL_US").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_SPANISH"}));
        }
        if (isMatched(matchesValue2, "EN_TCL_CANADA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_FRENCH"}));
        }
        // Slovakia gets Czech and, two branches below, Czech gets Slovak.
        if (isMatched(matchesValue2, "EN_TCL_SLOVAKIA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_CZECH"}));
        }
        if (isMatched(matchesValue2, "EN_TCL_CZECH").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_SLOVAK"}));
        }
        return output2;
    }

    /**
     * Same table as getlanguage2, used for the second subtitle language.
     */
    private ArrayList getsubtitle2() {
        ArrayList output3 = new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_ENGLISH"}));
        StringBuffer cinput3 = new StringBuffer();
        String country3 = getCountry();
        Log.d("AreaConfiger.AreaJson", "getsubtitle2...regionOrCountryString = " + country3);
        cinput3.append(country3);

        cinput3.append('@');
        cinput3.deleteCharAt(cinput3.length() - 1);
        String matchesValue3 = cinput3.toString();
        Log.d("AreaConfiger.AreaJson", "getsubtitle2...matchesValue = " + matchesValue3);

        if (isMatched(matchesValue3, "EN_TCL_UK|EN_TCL_MEXICO").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_ENGLISH"}));
        }
        if (isMatched(matchesValue3, "EN_TCL_IRELAND").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_IRISH"}));
        }
        if (isMatched(matchesValue3, "EN_TCL_US").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_SPANISH"}));
        }
        if (isMatched(matchesValue3, "EN_TCL_CANADA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_FRENCH"}));
        }
        if (isMatched(matchesValue3, "EN_TCL_SLOVAKIA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_CZECH"}));
        }
        if (isMatched(matchesValue3, "EN_TCL_CZECH").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_SLOVAK"}));
        }
        return output3;
    }

    /**
     * Network-upgrade policy keyed as COUNTRY@AREA with three outcomes: true, false, or ignore for
     * unmatched keys. Every test returns at once, so where two patterns could match, the earlier
     * one decides.
     */
    private ArrayList getDVB_network_upgrade() {
        ArrayList output4 = new ArrayList(Arrays.asList(new String[]{"ignore"}));
        StringBuffer cinput4 = new StringBuffer();
        String country4 = getCountry();
        Log.d("AreaConfiger.AreaJson", "getDVB_network_upgrade...regionOrCountryString = " + country4);
        cinput4.append(country4);

        cinput4.append('@');
        // The area follows the country here, the reverse of the subtitle and audio getters.
        String area4 = getArea();
        Log.d("AreaConfiger.AreaJson", "getDVB_network_upgrade...areaString = " + area4);
        cinput4.append(area4);

        cinput4.append('@');
        cinput4.deleteCharAt(cinput4.length() - 1);
        String matchesValue4 = cinput4.toString();
        Log.d("AreaConfiger.AreaJson", "getDVB_network_upgrade...matchesValue = " + matchesValue4);

        // Italy is tested first and gets true explicitly; the four false countries after it must
        // come before the general EU test, or they would also become true.
        if (isMatched(matchesValue4, "EN_TCL_ITALY@EU").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"true"}));
        }
        if (isMatched(matchesValue4, "EN_TCL_BELARUS@EU").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"false"}));
        }
        if (isMatched(matchesValue4, "EN_TCL_GERMANY@EU").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"false"}));
        }
        if (isMatched(matchesValue4, "EN_TCL_IRELAND@EU").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"false"}));
        }
        if (isMatched(matchesValue4, "EN_TCL_SPAIN@EU").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"false"}));
        }
        // Any other EU-area country is true.
        if (isMatched(matchesValue4, ".*@EU").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"true"}));
        }
        // Vietnam is false in every area and is tested before the AP/ME rule, which would
        // otherwise make a Vietnam device in AP or ME true.
        if (isMatched(matchesValue4, "EN_TCL_VIETNAM@.*").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"false"}));
        }
        // Every remaining AP or ME device is true.
        if (isMatched(matchesValue4, ".*@(AP|ME)").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"true"}));
        }
        // Everything else, including the LA, CA, NA, AU and JP areas and an empty area, reports
        // ignore.
        return output4;
    }


    /* Maps the current country to its default timezone.
     * Returns a list holding "NULL" when no country matches.
     */
    private ArrayList gettimezone() {
        // Each branch returns as soon as its country matches. Because matches() compares the whole
        // key, constants that share a prefix, such as Niger and Nigeria or Dominica and Dominican,
        // never catch each other, so the order among branches does not change results.
        ArrayList timezoneList = new ArrayList(Arrays.asList(new String[]{"NULL"}));
        StringBuffer sb = new StringBuffer();
        // Define one country String for matching with diff timezone
        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "gettimezone...regionOrCountryString = " + regionOrCountryString);
        sb.append(regionOrCountryString);
        char splitChar = '@';
        sb.append(splitChar);
        // Same trailing-separator removal as in the other getters, leaving only the country.
        sb.deleteCharAt(sb.length() - 1);
        String matchesValue = sb.toString();
        Log.d("AreaConfiger.AreaJson", "gettimezone...matchesValue = " + matchesValue);
        // Abkhaz and Georgia map to the same zone ID.
        if (isMatched(matchesValue, "EN_TCL_ABKHAZ").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Tbilisi"}));
            //@Asia/Tbilisi
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_AFGHANISTAN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Kabul"}));
            //Asia/Kabul
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_ALBANIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Tirane"}));
            //Europe/Tirane
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_ALGERIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Algiers"}));
            //Africa/Algiers
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_ANGOLA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Luanda"}));
            //Africa/Luanda
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_ANTIGUA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Antigua"}));
            //America/Antigua
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_ARGENTINA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Argentina/Buenos_Aires"}));
            //America/Argentina/Buenos_Aires
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_ARMENIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Yerevan"}));
            //Asia/Yerevan
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_ARUBA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Aruba"}));
            //America/Aruba
            return timezoneList;
        }

        // Countries that span several zones, such as Australia, Canada, the US or Russia, each get
        // one fixed ID in this table.
        if (isMatched(matchesValue, "EN_TCL_AUSTRALIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Australia/Sydney"}));
            //Australia/Sydney
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_AZERBAIJAN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Baku"}));
            //Asia/Baku
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_AUSTRIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Vienna"}));
            //Europe/Vienna
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_BAHRAIN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Bahrain"}));
            //Asia/Bahrain
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_BANGLADESH").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Dhaka"}));
            //Asia/Dhaka
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_BARBADOS").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Barbados"}));
            //America/Barbados
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_BELGIUM").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Brussels"}));
            //Europe/Brussels
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_BELARUS").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Minsk"}));
            //Europe/Minsk
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_BELIZE").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Belize"}));
            //America/Belize
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_BENIN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Porto-Novo"}));
            //Africa/Porto-Novo
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_BOLIVIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/La_Paz"}));
            //America/La_Paz
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_BONAIRE").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Kralendijk"}));
            //America/Kralendijk
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_BOSNIA_HERCEGOVINA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Sarajevo"}));
            //Europe/Sarajevo
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_BRAZIL").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Sao_Paulo"}));
            //America/Sao_Paulo
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_BULGARIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Sofia"}));
            //Europe/Sofia
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_BURKINA_FASO").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Ouagadougou"}));
            //Africa/Ouagadougou
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_BURMA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Yangon"}));
            //Asia/Yangon
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_CAMBODIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Phnom_Penh"}));
            //Asia/Phnom_Penh
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_CAMEROON").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Douala"}));
            //Africa/Douala
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_CANADA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Toronto"}));
            //America/Toronto
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_CHILE").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Santiago"}));
            //America/Santiago
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_COLOMBIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Bogota"}));
            //America/Bogota
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_CONGO").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Brazzaville"}));
            //Africa/Brazzaville
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_COSTARICA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Costa_Rica"}));
            //America/Costa_Rica
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_CROATIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Zagreb"}));
            //Europe/Zagreb
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_CUBA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Havana"}));
            //America/Havana
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_CURACAO").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Curacao"}));
            //America/Curacao
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_CYPRUS").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Nicosia"}));
            //Asia/Nicosia
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_CZECH").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Prague"}));
            //Europe/Prague
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_DEMOCRATIC_CONGO").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Kinshasa"}));
            //Africa/Kinshasa
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_DENMARK").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Copenhagen"}));
            //Europe/Copenhagen
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_DOMINICA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Dominica"}));
            //America/Dominica
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_DOMINICAN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Santo_Domingo"}));
            //America/Santo_Domingo
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_ECUADOR").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Guayaquil"}));
            //America/Guayaquil
            return timezoneList;
        }


        if (isMatched(matchesValue, "EN_TCL_EGYPT").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Cairo"}));
            //Africa/Cairo
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_ESTONIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Tallinn"}));
            //Europe/Tallinn
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_ETHIOPIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Addis_Ababa"}));
            //Africa/Addis_Ababa
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_FIJI").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Pacific/Fiji"}));
            //Pacific/Fiji
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_FINLAND").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Helsinki"}));
            //Europe/Helsinki
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_GABON").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Libreville"}));
            //Africa/Libreville
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_FRANCE").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Paris"}));
            //Europe/Paris
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_GEORGIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Tbilisi"}));
            //Asia/Tbilisi
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_GERMANY").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Berlin"}));
            //Europe/Berlin
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_GHANA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Accra"}));
            //Africa/Accra
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_GREECE").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Athens"}));
            //Europe/Athens
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_GRENADA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Grenada"}));
            //America/Grenada
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_GUATEMALA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Guatemala"}));
            //America/Guatemala
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_GUINEA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Conakry"}));
            //Africa/Conakry
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_GUYANA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Guyana"}));
            //America/Guyana
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_HAITI").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Port-au-Prince"}));
            //America/Port-au-Prince
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_HONDURAS").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Tegucigalpa"}));
            //America/Tegucigalpa
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_HONGKONG").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Hong_Kong"}));
            //Asia/Hong_Kong
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_HUNGARY").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Budapest"}));
            //Europe/Budapest
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_ICELAND").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Atlantic/Reykjavik"}));
            //Atlantic/Reykjavik
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_INDIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Kolkata"}));
            //Asia/Kolkata
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_INDONESIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Jakarta"}));
            //Asia/Jakarta
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_IRAN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Tehran"}));
            //Asia/Tehran
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_IRAQ").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Baghdad"}));
            //Asia/Baghdad
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_IRELAND").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Dublin"}));
            //Europe/Dublin
            return timezoneList;
        }


        if (isMatched(matchesValue, "EN_TCL_ISRAEL").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Jerusalem"}));
            //Asia/Jerusalem
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_ITALY").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Rome"}));
            //Europe/Rome
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_IVORY_COAST").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Abidjan"}));
            //Africa/Abidjan
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_JAMAICA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Jamaica"}));
            //America/Jamaica
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_JAPAN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Tokyo"}));
            //Asia/Tokyo
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_JORDAN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Amman"}));
            //Asia/Amman
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_KAZAKSTAN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Almaty"}));
            //Asia/Almaty
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_KENYA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Nairobi"}));
            //Africa/Nairobi
            return timezoneList;
        }

        // Kosovo shares its zone ID with Serbia.
        if (isMatched(matchesValue, "EN_TCL_KOSOVO").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Belgrade"}));
            //Europe/Belgrade
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_KUWAIT").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Kuwait"}));
            //Asia/Kuwait
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_KYRGYZSTAN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Bishkek"}));
            //Asia/Bishkek
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_LATVIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Riga"}));
            //Europe/Riga
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_LEBANON").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Beirut"}));
            //Asia/Beirut
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_LIBERIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Monrovia"}));
            //Africa/Monrovia
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_LIBYA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Tripoli"}));
            //Africa/Tripoli
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_LITHUANIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Vilnius"}));
            //Europe/Vilnius
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_LUXEMBOURG").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Luxembourg"}));
            //Europe/Luxembourg
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_MACEDONIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Skopje"}));
            //Europe/Skopje
            return timezoneList;
        }


        if (isMatched(matchesValue, "EN_TCL_MALAYSIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Kuala_Lumpur"}));
            //Asia/Kuala_Lumpur
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_MALDIVES").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Indian/Maldives"}));
            //Indian/Maldives
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_MALI").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Bamako"}));
            //Africa/Bamako
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_MALTA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Malta"}));
            //Europe/Malta
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_MAURITIUS").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Indian/Mauritius"}));
            //Indian/Mauritius
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_MEXICO").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Mexico_City"}));
            //America/Mexico_City
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_MOLDOVA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Chisinau"}));
            //Europe/Chisinau
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_MONGOLIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Ulaanbaatar"}));
            //Asia/Ulaanbaatar
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_MONTENEGRO").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Podgorica"}));
            //Europe/Podgorica
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_MOROCCO").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Casablanca"}));
            //Africa/Casablanca
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_MOZAMBIQUE").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Maputo"}));
            //Africa/Maputo
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_NEPAL").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Kathmandu"}));
            //Asia/Kathmandu
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_NETHERLANDS").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Amsterdam"}));
            //Europe/Amsterdam
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_NEW_CALEDONIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Pacific/Noumea"}));
            //Pacific/Noumea
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_NEWZEALAND").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Pacific/Auckland"}));
            //Pacific/Auckland
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_NICARAGUA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Managua"}));
            //America/Managua
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_NIGER").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Niamey"}));
            //Africa/Niamey
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_NIGERIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Lagos"}));
            //Africa/Lagos
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_NORTH_KOREA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Pyongyang"}));
            //Asia/Pyongyang
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_NORWAY").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Oslo"}));
            //Europe/Oslo
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_OMAN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Muscat"}));
            //Asia/Muscat
            return timezoneList;
        }

        // The OTHERS entry, which ends the AP/ME and CA country lists, gets the same zone ID as
        // Dominica.
        if (isMatched(matchesValue, "EN_TCL_OTHERS").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Dominica"}));
            //America/Dominica
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_PAKISTAN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Karachi"}));
            //Asia/Karachi
            return timezoneList;
        }

        // Palestine shares the zone ID used for Israel.
        if (isMatched(matchesValue, "EN_TCL_PALESTINE").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Jerusalem"}));
            //Asia/Jerusalem
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_PANAMA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Panama"}));
            //America/Panama
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_PARAGUAY").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Asuncion"}));
            //America/Asuncion
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_PERU").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Lima"}));
            //America/Lima
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_PHILIPPINES").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Manila"}));
            //Asia/Manila
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_POLAND").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Warsaw"}));
            //Europe/Warsaw
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_POLYNESIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Pacific/Tahiti"}));
            //Pacific/Tahiti
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_PORTUGAL").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Lisbon"}));
            //Europe/Lisbon
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_PUERTO").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Puerto_Rico"}));
            //America/Puerto_Rico
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_QATAR").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Qatar"}));
            //Asia/Qatar
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_ROMANIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Bucharest"}));
            //Europe/Bucharest
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_RUSSIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Moscow"}));
            //Europe/Moscow
            return timezoneList;
        }


        if (isMatched(matchesValue, "EN_TCL_SALVADO").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/El_Salvador"}));
            //America/El_Salvador
            return timezoneList;
        }


        if (isMatched(matchesValue, "EN_TCL_SAUDI_ARABIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Riyadh"}));
            //Asia/Riyadh
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_SENEGAL").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Dakar"}));
            //Africa/Dakar
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_SERBIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Belgrade"}));
            //Europe/Belgrade
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_SINGAPORE").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Singapore"}));
            //Asia/Singapore
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_SLOVAKIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Bratislava"}));
            //Europe/Bratislava
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_SLOVENIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Ljubljana"}));
            //Europe/Ljubljana
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_SOMALIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Mogadishu"}));
            //Africa/Mogadishu
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_SOUTHAFRICA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Johannesburg"}));
            //Africa/Johannesburg
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_SOUTHKOREA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Seoul"}));
            //Asia/Seoul
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_SPAIN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Madrid"}));
            //Europe/Madrid
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_SRI_LANKA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Colombo"}));
            //Asia/Colombo
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_ST_KITTS").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/St_Kitts"}));
            //America/St_Kitts
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_ST_LUCIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/St_Lucia"}));
            //America/St_Lucia
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_ST_VINCENT").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/St_Vincent"}));
            //America/St_Vincent
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_SUDAN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Khartoum"}));
            //Africa/Khartoum
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_SURINAME").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Paramaribo"}));
            //America/Paramaribo
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_SWEDEN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Stockholm"}));
            //Europe/Stockholm
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_SWITZERLAND").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Zurich"}));
            //Europe/Zurich
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_SYRIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Damascus"}));
            //Asia/Damascus
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_TAIWAN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Taipei"}));
            //Asia/Taipei
            return timezoneList;
        }


        if (isMatched(matchesValue, "EN_TCL_TAJIKSTAN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Dushanbe"}));
            //Asia/Dushanbe
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_TANZANIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Dar_es_Salaam"}));
            //Africa/Dar_es_Salaam
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_THAILAND").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Bangkok"}));
            //Asia/Bangkok
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_TRINIDAD").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Port_of_Spain"}));
            //America/Port_of_Spain
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_TUNISIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Tunis"}));
            //Africa/Tunis
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_TURKEY").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Istanbul"}));
            //Europe/Istanbul
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_TURKMENISTAN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Ashgabat"}));
            //Asia/Ashgabat
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_UAE").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Dubai"}));
            //Asia/Dubai
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_UK").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/London"}));
            //Europe/London
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_UKRAINE").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Europe/Kiev"}));
            //Europe/Kiev
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_URUGUAY").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Montevideo"}));
            //America/Montevideo
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_US").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/New_York"}));
            //America/New_York
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_UZBEKISTAN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Tashkent"}));
            //Asia/Tashkent
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_VENEZUELA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"America/Caracas"}));
            //America/Caracas
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_VIETNAM").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Ho_Chi_Minh"}));
            //Asia/Ho_Chi_Minh
            return timezoneList;
        }

        if (isMatched(matchesValue, "EN_TCL_YEMEN").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Asia/Aden"}));
            //Asia/Aden
            return timezoneList;
        }


        if (isMatched(matchesValue, "EN_TCL_ZAMBIA").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Lusaka"}));
            //Africa/Lusaka
            return timezoneList;
        }


        // The last branch does not return early; it falls through to the shared return, which
        // gives the same result.
        if (isMatched(matchesValue, "EN_TCL_ZIMBABWE").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Harare"}));
        }
        // An unmatched or empty country returns the NULL list.
        return timezoneList;
    }


    /**
     * Chooses a support web address from a COUNTRY@AREA@PRODUCT key. The if-else chain stops at
     * the first match, so specific country-and-brand rules placed above broader country rules,
     * such as Vietnam with one brand before Vietnam with any brand, are what give them effect.
     */
    private ArrayList getnetwork(){
        //return : ArrayList<String>
        ArrayList return_temp = new ArrayList<String>(Arrays.asList("NULL"));

        // regionOrCountryString@areaString@productString@
        StringBuffer xString = new StringBuffer();

        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "getnetwork...regionOrCountryString = " + regionOrCountryString);
        xString.append(regionOrCountryString);
        xString.append('@');

        // The area goes in the middle of the key here, unlike gettelephone, where the product
        // does.
        String areaString = getArea();
        Log.d("AreaConfiger.AreaJson", "getnetwork...areaString = " + areaString);
        xString.append(areaString);
        xString.append('@');

        String productString = getProduct();
        Log.d("AreaConfiger.AreaJson", "getnetwork...productString = " + productString);
        xString.append(productString);
        xString.append('@');

        // Removes the last '@', leaving exactly two separators when none of the parts contains
        // one, for example the country, @EU and @ followed by the upper-case product.
        xString.deleteCharAt(xString.length() - 1);
        String matchesValue = xString.toString();
        Log.d("AreaConfiger.AreaJson", "getnetwork...matchesValue = " + matchesValue);

        // The first test matches any key whose product part is that one name, whatever the country
        // and area, and keeps NULL, so that product never reaches the country rules below. Because
        // .* can also match '@', a pattern like COUNTRY@.* accepts any area and product for that
        // country.
        if (isMatched(matchesValue,".*@.*@ROWA")) return_temp = new ArrayList<String>(Arrays.asList("NULL"));
        else if (isMatched(matchesValue,"EN_TCL_INDONESIA@.*")) return_temp = new ArrayList<String>(Arrays.asList("www.facebook.com/vendor.regional.page"));
        else if (isMatched(matchesValue,"EN_TCL_NEWZEALAND@AU@.*")) return_temp = new ArrayList<String>(Arrays.asList("www.vendor-nz.example"));
        else if (isMatched(matchesValue,"EN_TCL_PAKISTAN@.*")) return_temp = new ArrayList<String>(Arrays.asList("www.vendor-pk.example"));
        else if (isMatched(matchesValue,"EN_TCL_PHILIPPINES@AP@TCL")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/ph/en.html"));
        else if (isMatched(matchesValue,"EN_TCL_PHILIPPINES@LA@TCL")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/ph/en.html"));
        else if (isMatched(matchesValue,"EN_TCL_VIETNAM@.*@IFFLCON")) return_temp = new ArrayList<String>(Arrays.asList("https://www.brand-b-vn.example/"));
        else if (isMatched(matchesValue,"EN_TCL_VIETNAM@.*")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/vn/vi.html"));
        else if (isMatched(matchesValue,"EN_TCL_TURKEY@.*@TCL")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/tr"));
        else if (isMatched(matchesValue,"EN_TCL_MEXICO@.*@.*")) return_temp = new ArrayList<String>(Arrays.asList("www.vendor.example/mx"));
        else if (isMatched(matchesValue,"EN_TCL_MONGOLIA@.*@TCL")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/mn/mn.html"));
        else if (isMatched(matchesValue,"EN_TCL_TAJIKSTAN@.*@TCL")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/tj/ru.html"));
        else if (isMatched(matchesValue,"EN_TCL_KYRGYZSTAN@.*@TCL")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/gk/ru.html"));
        else if (isMatched(matchesValue,".*@EU@TCL")) return_temp = new ArrayList<String>(Arrays.asList("www.vendor.example"));
        else if (isMatched(matchesValue,".*@EU@THOMSON")) return_temp = new ArrayList<String>(Arrays.asList("www.brand-a.example"));
        else if (isMatched(matchesValue,".*@EU@IFFLCON")) return_temp = new ArrayList<String>(Arrays.asList("www.brand-b.example"));
        else if (isMatched(matchesValue,"EN_TCL_HONGKONG@.*@TCL")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/hk/en.html"));
        else if (isMatched(matchesValue,"EN_TCL_MALAYSIA@.*")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/my/my.html"));
        else if (isMatched(matchesValue,"EN_TCL_SINGAPORE@.*")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/sg/en.html"));
        else if (isMatched(matchesValue,"EN_TCL_CAMBODIA@.*")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/kh/en.html"));
        else if (isMatched(matchesValue,"EN_TCL_GEORGIA@.*")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/ge/ru.html"));
        else if (isMatched(matchesValue,"EN_TCL_ARMENIA@.*")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/am/ru.html"));
        else if (isMatched(matchesValue,"EN_TCL_AZERBAIJAN@.*")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/az/ru.html"));
        else if (isMatched(matchesValue,"EN_TCL_KAZAKSTAN@.*")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/kz/ru.html"));
        else if (isMatched(matchesValue,"EN_TCL_SRI_LANKA@.*")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/lk/en.html"));
        else if (isMatched(matchesValue,"EN_TCL_MALDIVES@.*")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/mv/en.html"));
        else if (isMatched(matchesValue,"EN_TCL_NEPAL@.*")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/np/en.html"));
        else if (isMatched(matchesValue,"EN_TCL_UZBEKISTAN@.*")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/uz/ru.html"));
        else if (isMatched(matchesValue,"EN_TCL_TAJIKSTAN@.*")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/tj/ru.html"));
        else if (isMatched(matchesValue,"EN_TCL_TURKMENISTAN@.*")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/tm/ru.html"));
        else if (isMatched(matchesValue,"EN_TCL_POLYNESIA@.*")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/pf/fr.html"));
        else if (isMatched(matchesValue,"EN_TCL_AUSTRALIA@AP@.*")) return_temp = new ArrayList<String>(Arrays.asList("https://www.vendor.example/au/en.html"));
        else if (isMatched(matchesValue,"EN_TCL_AUSTRALIA@AU@IFFLCON")) return_temp = new ArrayList<String>(Arrays.asList("www.brand-b-au.example"));
        else if (isMatched(matchesValue,"EN_TCL_AUSTRALIA@AU@TCL")) return_temp = new ArrayList<String>(Arrays.asList("www.vendor.example/au"));

        // A key that no branch matches keeps NULL.
        return return_temp;
    }

    /**
     * Chooses a support telephone number from a COUNTRY@PRODUCT@AREA key; the product sits in the
     * middle here, unlike getnetwork, where the area does.
     */
    private ArrayList gettelephone(){
        //return : ArrayList<String>
        ArrayList return_temp = new ArrayList<String>(Arrays.asList("NULL"));

        // regionOrCountryString@productString@areaString@
        StringBuffer xString = new StringBuffer();

        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "gettelephone...regionOrCountryString = " + regionOrCountryString);
        xString.append(regionOrCountryString);
        xString.append('@');

        String productString = getProduct();
        Log.d("AreaConfiger.AreaJson", "gettelephone...productString = " + productString);
        xString.append(productString);
        xString.append('@');

        String areaString = getArea();
        Log.d("AreaConfiger.AreaJson", "gettelephone...areaString = " + areaString);
        xString.append(areaString);
        xString.append('@');

        // The key ends with two separators: the country, the upper-case product, then the area.
        xString.deleteCharAt(xString.length() - 1);
        String matchesValue = xString.toString();
        Log.d("AreaConfiger.AreaJson", "gettelephone...matchesValue = " + matchesValue);
        // Only the two Australia branches check the area (AU); the others accept any area through
        // .*, and Mexico accepts any product and area. The first matching branch ends the chain.
        if (isMatched(matchesValue,"EN_TCL_AUSTRALIA@TCL@AU")) return_temp = new ArrayList<String>(Arrays.asList("1300 000 001"));
        else if (isMatched(matchesValue,"EN_TCL_AUSTRALIA@IFFLCON@AU")) return_temp = new ArrayList<String>(Arrays.asList("1300 000 002"));
        else if (isMatched(matchesValue,"EN_TCL_FRANCE@TCL@.*")) return_temp = new ArrayList<String>(Arrays.asList("01 0000 0001"));
        else if (isMatched(matchesValue,"EN_TCL_FRANCE@THOMSON@.*")) return_temp = new ArrayList<String>(Arrays.asList("01 0000 0002"));
        else if (isMatched(matchesValue,"EN_TCL_GERMANY@TCL@.*")) return_temp = new ArrayList<String>(Arrays.asList("0211 0000 0001"));
        else if (isMatched(matchesValue,"EN_TCL_GERMANY@THOMSON@.*")) return_temp = new ArrayList<String>(Arrays.asList("0211 0000 0002"));
        else if (isMatched(matchesValue,"EN_TCL_HONGKONG@TCL@.*")) return_temp = new ArrayList<String>(Arrays.asList("0085200000001"));
        else if (isMatched(matchesValue,"EN_TCL_ITALY@TCL@.*")) return_temp = new ArrayList<String>(Arrays.asList("0600000001"));
        else if (isMatched(matchesValue,"EN_TCL_ITALY@THOMSON@.*")) return_temp = new ArrayList<String>(Arrays.asList("0600000002"));
        else if (isMatched(matchesValue,"EN_TCL_POLAND@TCL@.*")) return_temp = new ArrayList<String>(Arrays.asList("222 000 001"));
        else if (isMatched(matchesValue,"EN_TCL_POLAND@THOMSON@.*")) return_temp = new ArrayList<String>(Arrays.asList("222 000 002"));
        else if (isMatched(matchesValue,"EN_TCL_PORTUGAL@TCL@.*")) return_temp = new ArrayList<String>(Arrays.asList("211 000 001"));
        else if (isMatched(matchesValue,"EN_TCL_PORTUGAL@THOMSON@.*")) return_temp = new ArrayList<String>(Arrays.asList("211 000 002"));
        else if (isMatched(matchesValue,"EN_TCL_ROMANIA@THOMSON@.*")) return_temp = new ArrayList<String>(Arrays.asList("210000001"));
        else if (isMatched(matchesValue,"EN_TCL_SPAIN@TCL@.*")) return_temp = new ArrayList<String>(Arrays.asList("910 000 001"));
        else if (isMatched(matchesValue,"EN_TCL_SPAIN@THOMSON@.*")) return_temp = new ArrayList<String>(Arrays.asList("910 000 002"));
        else if (isMatched(matchesValue,"EN_TCL_IRELAND@TCL@.*")) return_temp = new ArrayList<String>(Arrays.asList("01 000 0001"));
        else if (isMatched(matchesValue,"EN_TCL_IRELAND@IFFLCON@.*")) return_temp = new ArrayList<String>(Arrays.asList("01 000 0002"));
        else if (isMatched(matchesValue,"EN_TCL_UK@TCL@.*")) return_temp = new ArrayList<String>(Arrays.asList("0203 000 0001"));
        else if (isMatched(matchesValue,"EN_TCL_UK@THOMSON@.*")) return_temp = new ArrayList<String>(Arrays.asList("0203 000 0002"));
        else if (isMatched(matchesValue,"EN_TCL_MEXICO@.*@.*")) return_temp = new ArrayList<String>(Arrays.asList("800-000-00-01"));
        else if (isMatched(matchesValue,"EN_TCL_TURKEY@TCL@.*")) return_temp = new ArrayList<String>(Arrays.asList("90 000 000 0001"));
        else if (isMatched(matchesValue,"EN_TCL_GREECE@THOMSON@.*")) return_temp = new ArrayList<String>(Arrays.asList("211-0000001"));
        else if (isMatched(matchesValue,"EN_TCL_CZECH@THOMSON@.*")) return_temp = new ArrayList<String>(Arrays.asList("420000000001"));
        else if (isMatched(matchesValue,"EN_TCL_CZECH@TCL@.*")) return_temp = new ArrayList<String>(Arrays.asList("420000000002"));
        else if (isMatched(matchesValue,"EN_TCL_SLOVAKIA@THOMSON@.*")) return_temp = new ArrayList<String>(Arrays.asList("421000000001"));
        else if (isMatched(matchesValue,"EN_TCL_SLOVAKIA@TCL@.*")) return_temp = new ArrayList<String>(Arrays.asList("421000000002"));

        // A country and product pair without a branch keeps NULL.
        return return_temp;
    }

    /**
     * True for four countries, false for all others.
     */
    private ArrayList getis_show_region_window(){
        //return : ArrayList<String>
        ArrayList return_temp = new ArrayList<String>(Arrays.asList("false"));

        // regionOrCountryString@
        StringBuffer xString = new StringBuffer();

        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "getis_show_region_window...regionOrCountryString = " + regionOrCountryString);
        xString.append(regionOrCountryString);
        xString.append('@');

        xString.deleteCharAt(xString.length() - 1);
        String matchesValue = xString.toString();
        Log.d("AreaConfiger.AreaJson", "getis_show_region_window...matchesValue = " + matchesValue);
        // The if has no braces, so only the assignment on this line depends on the test.
        if (isMatched(matchesValue,"EN_TCL_MALAYSIA|EN_TCL_SINGAPORE|EN_TCL_NEWZEALAND|EN_TCL_UK")) return_temp = new ArrayList<String>(Arrays.asList("true"));

        return return_temp;
    }

    /**
     * Shown everywhere except the UK.
     */
    private ArrayList getis_show_channel_organise(){
        //return : ArrayList<String>
        ArrayList return_temp = new ArrayList<String>(Arrays.asList("true"));

        // regionOrCountryString@
        StringBuffer xString = new StringBuffer();

        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "getis_show_channel_organise...regionOrCountryString = " + regionOrCountryString);
        xString.append(regionOrCountryString);
        xString.append('@');

        xString.deleteCharAt(xString.length() - 1);
        String matchesValue = xString.toString();
        Log.d("AreaConfiger.AreaJson", "getis_show_channel_organise...matchesValue = " + matchesValue);
        if (isMatched(matchesValue,"EN_TCL_UK")) return_temp = new ArrayList<String>(Arrays.asList("false"));

        return return_temp;
    }

    /**
     * Advanced sport mode is hidden in the EU and JP areas only.
     */
    private ArrayList getis_show_advanced_sport_mode(){
        //return : ArrayList<String>
        ArrayList return_temp = new ArrayList<String>(Arrays.asList("true"));

        // areaString@
        StringBuffer xString = new StringBuffer();

        String areaString = getArea();
        Log.d("AreaConfiger.AreaJson", "getis_show_advanced_sport_mode...areaString = " + areaString);
        xString.append(areaString);
        xString.append('@');

        xString.deleteCharAt(xString.length() - 1);
        String matchesValue = xString.toString();
        Log.d("AreaConfiger.AreaJson", "getis_show_advanced_sport_mode...matchesValue = " + matchesValue);
        if (isMatched(matchesValue,"EU|JP")) return_temp = new ArrayList<String>(Arrays.asList("false"));

        return return_temp;
    }

    /**
     * JP gets its own policy key; every other area, including an empty one, gets the common key.
     */
    private ArrayList getprivacy_policy(){
        //return : ArrayList<String>
        ArrayList return_temp = new ArrayList<String>(Arrays.asList("COMMON_PRIVACY_POLICY"));

        // areaString@
        StringBuffer xString = new StringBuffer();

        String areaString = getArea();
        Log.d("AreaConfiger.AreaJson", "getprivacy_policy...areaString = " + areaString);
        xString.append(areaString);
        xString.append('@');

        xString.deleteCharAt(xString.length() - 1);
        String matchesValue = xString.toString();
        Log.d("AreaConfiger.AreaJson", "getprivacy_policy...matchesValue = " + matchesValue);
        if (isMatched(matchesValue,"JP")) return_temp = new ArrayList<String>(Arrays.asList("JP_PRIVACY_POLICY"));

        return return_temp;
    }

    /**
     * Privacy-notice key from AREA@PRODUCT. The first three branches share one five-name product
     * group and differ only by area; the last uses three other names in any area. A product
     * outside both groups keeps the common default.
     */
    private ArrayList getprivacy_notice(){
        //return : ArrayList<String>
        ArrayList return_temp = new ArrayList<String>(Arrays.asList("TCL_COMMON_privacy_notice"));

        // areaString@productString@
        StringBuffer xString = new StringBuffer();

        String areaString = getArea();
        Log.d("AreaConfiger.AreaJson", "getprivacy_notice...areaString = " + areaString);
        xString.append(areaString);
        xString.append('@');

        String productString = getProduct();
        Log.d("AreaConfiger.AreaJson", "getprivacy_notice...productString = " + productString);
        xString.append(productString);
        xString.append('@');

        xString.deleteCharAt(xString.length() - 1);
        String matchesValue = xString.toString();
        Log.d("AreaConfiger.AreaJson", "getprivacy_notice...matchesValue = " + matchesValue);
        // Each area alternative must equal the whole area part, so at most one of the first three
        // branches can match and their order does not change results.
        if (isMatched(matchesValue,"EU@(TCL|THOMSON|IFFLCON|LINETV|ROWA)")) return_temp = new ArrayList<String>(Arrays.asList("TCL_EU_privacy_notice"));
        else if (isMatched(matchesValue,"JP@(TCL|THOMSON|IFFLCON|LINETV|ROWA)")) return_temp = new ArrayList<String>(Arrays.asList("TCL_JP_privacy_notice"));
        else if (isMatched(matchesValue,"(AP|AU|ME|LA|CA|NA)@(TCL|THOMSON|IFFLCON|LINETV|ROWA)")) return_temp = new ArrayList<String>(Arrays.asList("TCL_COMMON_privacy_notice"));
        else if (isMatched(matchesValue,".*@(HITACHI|RCA|SEMP)")) return_temp = new ArrayList<String>(Arrays.asList("NOT_TCL_privacy_notice"));

        return return_temp;
    }

    /**
     * Only the JP area shows this.
     */
    private ArrayList getis_show_root_certification(){
        //return : ArrayList<String>
        ArrayList return_temp = new ArrayList<String>(Arrays.asList("false"));

        // areaString@
        StringBuffer xString = new StringBuffer();

        String areaString = getArea();
        Log.d("AreaConfiger.AreaJson", "getis_show_root_certification...areaString = " + areaString);
        xString.append(areaString);
        xString.append('@');

        xString.deleteCharAt(xString.length() - 1);
        String matchesValue = xString.toString();
        Log.d("AreaConfiger.AreaJson", "getis_show_root_certification...matchesValue = " + matchesValue);
        if (isMatched(matchesValue,"JP")) return_temp = new ArrayList<String>(Arrays.asList("true"));

        return return_temp;
    }

    /**
     * Same JP-only rule as getis_show_root_certification.
     */
    private ArrayList getis_show_license_certification(){
        //return : ArrayList<String>
        ArrayList return_temp = new ArrayList<String>(Arrays.asList("false"));

        // areaString@
        StringBuffer xString = new StringBuffer();

        String areaString = getArea();
        Log.d("AreaConfiger.AreaJson", "getis_show_license_certification...areaString = " + areaString);
        xString.append(areaString);
        xString.append('@');

        xString.deleteCharAt(xString.length() - 1);
        String matchesValue = xString.toString();
        Log.d("AreaConfiger.AreaJson", "getis_show_license_certification...matchesValue = " + matchesValue);
        if (isMatched(matchesValue,"JP")) return_temp = new ArrayList<String>(Arrays.asList("true"));

        return return_temp;
    }

    /**
     * Denmark, Finland, Ireland, Norway and Sweden need a channel id; every other country gets
     * false.
     */
    private ArrayList getis_need_channel_id(){
        //return : ArrayList<String>
        ArrayList return_temp = new ArrayList<String>(Arrays.asList("false"));

        // regionOrCountryString@
        StringBuffer xString = new StringBuffer();

        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "getis_need_channel_id...regionOrCountryString = " + regionOrCountryString);
        xString.append(regionOrCountryString);
        xString.append('@');

        xString.deleteCharAt(xString.length() - 1);
        String matchesValue = xString.toString();
        Log.d("AreaConfiger.AreaJson", "getis_need_channel_id...matchesValue = " + matchesValue);
        if (isMatched(matchesValue,"EN_TCL_DENMARK|EN_TCL_FINLAND|EN_TCL_IRELAND|EN_TCL_NORWAY|EN_TCL_SWEDEN")) return_temp = new ArrayList<String>(Arrays.asList("true"));

        return return_temp;
    }

    /**
     * UK only.
     */
    private ArrayList getis_show_freeviewplay_checkbox(){
        //return : ArrayList<String>
        ArrayList return_temp = new ArrayList<String>(Arrays.asList("false"));

        // regionOrCountryString@
        StringBuffer xString = new StringBuffer();

        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "getis_show_freeviewplay_checkbox...regionOrCountryString = " + regionOrCountryString);
        xString.append(regionOrCountryString);
        xString.append('@');

        xString.deleteCharAt(xString.length() - 1);
        String matchesValue = xString.toString();
        Log.d("AreaConfiger.AreaJson", "getis_show_freeviewplay_checkbox...matchesValue = " + matchesValue);
        if (isMatched(matchesValue,"EN_TCL_UK")) return_temp = new ArrayList<String>(Arrays.asList("true"));

        return return_temp;
    }

    /**
     * Returns true only for the JP area.
     */
    private ArrayList getauto_standby_nosignal_15min(){
        //return : ArrayList<String>
        ArrayList return_temp = new ArrayList<String>(Arrays.asList("false"));

        // areaString@
        StringBuffer xString = new StringBuffer();

        String areaString = getArea();
        Log.d("AreaConfiger.AreaJson", "getauto_standby_nosignal_15min...areaString = " + areaString);
        xString.append(areaString);
        xString.append('@');

        xString.deleteCharAt(xString.length() - 1);
        String matchesValue = xString.toString();
        Log.d("AreaConfiger.AreaJson", "getauto_standby_nosignal_15min...matchesValue = " + matchesValue);
        if (isMatched(matchesValue,"JP")) return_temp = new ArrayList<String>(Arrays.asList("true"));

        return return_temp;
    }


    /**
     * True for Singapore and Malaysia. Each branch builds and returns its own list, so the default
     * list is returned only when nothing matches.
     */
    private ArrayList getis_show_audiosubtilelang_shortname() {
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("false"));
        StringBuffer regionOrCountry = new StringBuffer();
        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "getis_show_audiosubtilelang_shortname...regionOrCountryString = " + regionOrCountryString);
        regionOrCountry.append(regionOrCountryString).append('@');
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getis_show_audiosubtilelang_shortname...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, "EN_TCL_SINGAPORE|EN_TCL_MALAYSIA")) {
            // The cast to a raw ArrayList and back to ArrayList<String> has no run-time effect,
            // since generic types are erased.
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("true"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * True only for the Netherlands.
     */
    private ArrayList getis_support_ziggo() {
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("false"));
        StringBuffer regionOrCountry = new StringBuffer();
        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "getis_support_ziggo...regionOrCountryString = " + regionOrCountryString);
        regionOrCountry.append(regionOrCountryString).append('@');
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getis_support_ziggo...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, "EN_TCL_NETHERLANDS")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("true"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * True only for the UK, the same rule as getis_show_freeviewplay_checkbox.
     */
    private ArrayList getis_support_freeviewplay() {
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("false"));
        StringBuffer regionOrCountry = new StringBuffer();
        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "getis_support_freeviewplay...regionOrCountryString = " + regionOrCountryString);
        regionOrCountry.append(regionOrCountryString).append('@');
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getis_support_freeviewplay...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, "EN_TCL_UK")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("true"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * Teletext character set per country, WEST by default. The first branch also returns WEST, for
     * the countries listed explicitly; each later branch covers one language group, and an
     * unlisted or empty country keeps WEST.
     */
    private ArrayList getteletext_decoding_language() {
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("EN_TCL_TELETEXT_LANG_WEST"));
        StringBuffer regionOrCountry = new StringBuffer();
        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "getteletext_decoding_language...regionOrCountryString = " + regionOrCountryString);
        regionOrCountry.append(regionOrCountryString).append('@');
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getteletext_decoding_language...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, "EN_TCL_ALBANIA|EN_TCL_AUSTRIA|EN_TCL_BELGIUM|EN_TCL_DENMARK" +
                "|EN_TCL_FINLAND|EN_TCL_FRANCE|EN_TCL_GERMANY|EN_TCL_HUNGARY|EN_TCL_ICELAND" +
                "|EN_TCL_IRELAND|EN_TCL_ITALY|EN_TCL_LUXEMBOURG|EN_TCL_NETHERLANDS|EN_TCL_NORWAY" +
                "|EN_TCL_PORTUGAL|EN_TCL_SPAIN|EN_TCL_SWEDEN|EN_TCL_SWITZERLAND|EN_TCL_UK")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("EN_TCL_TELETEXT_LANG_WEST"));
            return booleanValueList;
        } else if (isMatched(matchesValue,"EN_TCL_BELARUS")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("EN_TCL_TELETEXT_LANG_BYELORUSSIAN"));
            return booleanValueList;
        } else if (isMatched(matchesValue,"EN_TCL_BOSNIA_HERCEGOVINA|EN_TCL_BULGARIA|EN_TCL_CROATIA" +
                "|EN_TCL_CYPRUS|EN_TCL_CZECH|EN_TCL_ESTONIA|EN_TCL_KOSOVO|EN_TCL_LATVIA|" +
                "EN_TCL_LITHUANIA|EN_TCL_MACEDONIA|EN_TCL_MALTA|EN_TCL_MOLDOVA|EN_TCL_MONTENEGRO|" +
                "EN_TCL_POLAND|EN_TCL_ROMANIA|EN_TCL_SERBIA|EN_TCL_SLOVAKIA|EN_TCL_SLOVENIA")) {
            // The eastern set covers the central and south-eastern European countries in the
            // alternation.
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("EN_TCL_TELETEXT_LANG_EAST"));
            return booleanValueList;
        } else if (isMatched(matchesValue,"EN_TCL_GREECE")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("EN_TCL_TELETEXT_LANG_GREEK"));
            return booleanValueList;
        } else if (isMatched(matchesValue,"EN_TCL_RUSSIA|EN_TCL_UKRAINE")) {
            // Russia and Ukraine share the Russian set; Belarus has its own set in the branch
            // above.
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("EN_TCL_TELETEXT_LANG_RUSSIAN"));
            return booleanValueList;
        } else if (isMatched(matchesValue,"EN_TCL_TURKEY")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("EN_TCL_TELETEXT_LANG_TURKISH"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * The local variable is named for the country, but it holds the area: EU and NA hide online
     * diagnosis, and all other areas show it.
     */
    private ArrayList getis_show_diagnose_online() {
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("true"));
        StringBuffer regionOrCountry = new StringBuffer();
        String regionOrCountryString = getArea();
        Log.d("AreaConfiger.AreaJson", "getis_show_diagnose_online...areaString = " + regionOrCountryString);
        regionOrCountry.append(regionOrCountryString).append('@');
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getis_show_diagnose_online...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, "EU|NA")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("false"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * True only for Indonesia.
     */
    private ArrayList getis_show_local_postal_codes() {
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("false"));
        StringBuffer regionOrCountry = new StringBuffer();
        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "getis_show_local_postal_codes...regionOrCountryString = " + regionOrCountryString);
        regionOrCountry.append(regionOrCountryString).append('@');
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getis_show_local_postal_codes...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, "EN_TCL_INDONESIA")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("true"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * True only for the NA area; the local variable holds the area despite its name.
     */
    private ArrayList getis_NorthAmerica_special_name() {
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("false"));
        StringBuffer regionOrCountry = new StringBuffer();
        String regionOrCountryString = getArea();
        Log.d("AreaConfiger.AreaJson", "getis_NorthAmerica_special_name...areaString = " + regionOrCountryString);
        regionOrCountry.append(regionOrCountryString).append('@');
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getis_NorthAmerica_special_name...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, "NA")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("true"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * PVR support is true except in NA; getEnable_pvr is a separate key with its own three-way
     * rule.
     */
    private ArrayList getis_support_pvr() {
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("true"));
        StringBuffer regionOrCountry = new StringBuffer();
        String regionOrCountryString = getArea();
        Log.d("AreaConfiger.AreaJson", "getis_support_pvr...areaString = " + regionOrCountryString);
        regionOrCountry.append(regionOrCountryString).append('@');
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getis_support_pvr...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, "NA")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("false"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * Hidden only in NA, the same NA-only rule as getis_support_pvr.
     */
    private ArrayList getis_show_rgb_mode() {
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("true"));
        StringBuffer regionOrCountry = new StringBuffer();
        String regionOrCountryString = getArea();
        Log.d("AreaConfiger.AreaJson", "getis_show_rgb_mode...areaString = " + regionOrCountryString);
        regionOrCountry.append(regionOrCountryString).append('@');
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getis_show_rgb_mode...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, "NA")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("false"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * Disabled only in NA, the same rule as getis_show_rgb_mode.
     */
    private ArrayList getis_leftrightkey_adjust_volume() {
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("true"));
        StringBuffer regionOrCountry = new StringBuffer();
        String regionOrCountryString = getArea();
        Log.d("AreaConfiger.AreaJson", "getis_leftrightkey_adjust_volume...areaString = " + regionOrCountryString);
        regionOrCountry.append(regionOrCountryString).append('@');
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getis_leftrightkey_adjust_volume...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, "NA")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("false"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * NA gets six modes, with Live in place of Game, Sport and Personal; every other area gets
     * eight.
     */
    private ArrayList getsound_mode_list() {
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("Dynamic",
                "Standard", "Movie", "Music", "Voice", "Game", "Sport", "Personal"));
        StringBuffer regionOrCountry = new StringBuffer();
        String regionOrCountryString = getArea();
        Log.d("AreaConfiger.AreaJson", "getsound_mode_list...areaString = " + regionOrCountryString);
        regionOrCountry.append(regionOrCountryString).append('@');
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getsound_mode_list...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, "NA")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("Dynamic",
                    "Standard", "Movie", "Music", "Voice", "Live"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * NA keeps only the first and last of the seven default entries, Sound mode and Reset.
     */
    private ArrayList getsound_preset_list() {
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("Sound mode",
                "Surround virtualizer", "Bass enhancer", "Dialog enhancer",
                "Definition", "Graphic EQ", "Reset"));
        StringBuffer regionOrCountry = new StringBuffer();
        String regionOrCountryString = getArea();
        Log.d("AreaConfiger.AreaJson", "getsound_preset_list...areaString = " + regionOrCountryString);
        regionOrCountry.append(regionOrCountryString).append('@');
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getsound_preset_list...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, "NA")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("Sound mode", "Reset"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * Shown only in the AU area.
     */
    private ArrayList getis_show_meps() {
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("false"));
        StringBuffer regionOrCountry = new StringBuffer();
        String regionOrCountryString = getArea();
        Log.d("AreaConfiger.AreaJson", "getis_show_meps...areaString = " + regionOrCountryString);
        regionOrCountry.append(regionOrCountryString).append('@');
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getis_show_meps...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, "AU")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("true"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * COUNTRY@AREA key: any EU-area device is active, and Russia, Jordan and the UAE are active in
     * any area.
     */
    private ArrayList getis_auto_standby_active() {
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("false"));
        StringBuffer regionOrCountry = new StringBuffer();
        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "getis_auto_standby_active...regionOrCountryString = " + regionOrCountryString);
        regionOrCountry.append(regionOrCountryString).append('@');
        String regionOrCountryString1 = getArea();
        Log.d("AreaConfiger.AreaJson", "getis_auto_standby_active...areaString = " + regionOrCountryString1);
        regionOrCountry.append(regionOrCountryString1).append('@');
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getis_auto_standby_active...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, ".*@EU")) {
            ArrayList<String> booleanValueList = new ArrayList(Arrays.asList("true"));
            return booleanValueList;
        }

        // Tested after the EU rule, so an EU-area device from one of these countries has already
        // returned true above; the result is the same either way.
        if (isMatched(matchesValue, "(EN_TCL_RUSSIA|EN_TCL_JORDAN|EN_TCL_UAE)@.*")) {
            ArrayList<String> booleanValueList = new ArrayList(Arrays.asList("true"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * Hidden only in NA.
     */
    private ArrayList getis_show_hdmi_tip() {
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("true"));
        StringBuffer regionOrCountry = new StringBuffer();
        String regionOrCountryString = getArea();
        Log.d("AreaConfiger.AreaJson", "getis_show_hdmi_tip...areaString = " + regionOrCountryString);
        regionOrCountry.append(regionOrCountryString).append('@');
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getis_show_hdmi_tip...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, "NA")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("false"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * Disabled only in NA.
     */
    private ArrayList getEnable_Game_mode() {
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("true"));
        StringBuffer regionOrCountry = new StringBuffer();
        String regionOrCountryString = getArea();
        Log.d("AreaConfiger.AreaJson", "getEnable_Game_mode...areaString = " + regionOrCountryString);
        regionOrCountry.append(regionOrCountryString).append('@');
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_Game_mode...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, "NA")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("false"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    private ArrayList getdebug_advanced_sport_mode() {
        // Default is false; a match against the literal pattern below returns a new list holding
        // true.
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("false"));
        StringBuffer regionOrCountry = new StringBuffer();
        // nothing is appended here, so there may be no trailing '@' to drop
        if (regionOrCountry.length() > 0) {
            regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        }
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getdebug_advanced_sport_mode...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, "V8-R851T02-LF1@28")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("true"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * Public entry point: maps a setting key to the getter that computes it. Keys are
     * case-sensitive and must equal a case label exactly. An unknown key returns an empty list
     * rather than a NULL entry, so a caller can tell an unknown key from an unset value. A null
     * key makes the string switch throw NullPointerException.
     */
    public ArrayList getReturnValue(String key) {
        // The empty list is what any key without a case receives.
        ArrayList returnValue = new ArrayList();

        Log.d("AreaConfiger.AreaJson", " getReturnValue key = " + key);

        // Every call recomputes from scratch; apart from the cached area and product nothing is
        // kept, so the country is read again for each country-keyed setting.
        switch (key) {
            case "version":
                // The version is fixed and needs neither the configurer nor the device.
                returnValue = getversion();
                break;
            case "languagelist":
                returnValue = getlanguagelist();
                break;
            case "subtitlelist":
                returnValue = getsubtitlelist();
                break;
            case "teletextDigitalLanguageList":
                returnValue = getteletextDigitalLanguageList();
                break;
            case "audioLanguageList":
                // Audio and country lists come back as fresh copies; the other getters return the
                // list they built.
                returnValue = getaudioLanguageList();
                break;
            case "countrylist":
                // The country list depends only on the area, so it works even when the country
                // lookup fails.
                returnValue = getcountrylist();
                break;
            case "DVBCOperator":
                // The two cable entries return JSON object strings that the caller has to parse.
                returnValue = getDVBCOperator();
                break;
            case "DVBCInfo":
                returnValue = getDVBCInfo();
                break;
            case "ageRating":
                returnValue = getageRating();
                break;
            case "Enable_subtitle":
                returnValue = getEnable_subtitle();
                break;
            case "Enable_pvr":
                returnValue = getEnable_pvr();
                break;
            case "Enable_hbbtv":
                returnValue = getEnable_hbbtv();
                break;
            case "Enable_parental_rating":
                returnValue = getEnable_parental_rating();
                break;
            case "Enable_ChannelUpDownSwitchSource":
                returnValue = getEnable_ChannelUpDownSwitchSource();
                break;
            case "FiltrateTunerMode":
                returnValue = getFiltrateTunerMode();
                break;
            case "Enable_audio_des":
                // This is the only setting that reads the scan standard.
                returnValue = getEnable_audio_des();
                break;
            case "Enable_smartQ":
                returnValue = getEnable_smartQ();
                break;
            case "Enable_show_clientType":
                returnValue = getEnable_show_clientType();
                break;
            case "Enable_sports_mode":
                returnValue = getEnable_sports_mode();
                break;
            case "Enable_environment":
                returnValue = getEnable_environment();
                break;
            case "Enable_demo_mode":
                returnValue = getEnable_demo_mode();
                break;
            case "Enable_STR":
                returnValue = getEnable_STR();
                break;
            case "Enable_BT_soundbox":
                returnValue = getEnable_BT_soundbox();
                break;
            case "Enable_auto_shop_mode":
                returnValue = getEnable_auto_shop_mode();
                break;
            case "auto_shop_mode_default_status":
                returnValue = getauto_shop_mode_default_status();
                break;
            case "Enable_ginga":
                returnValue = getEnable_ginga();
                break;
            case "Enable_DynamicBacklightInStandardPicturePreset":
                returnValue = getEnable_DynamicBacklightInStandardPicturePreset();
                break;
            case "hbbtv_default_statue":
                returnValue = gethbbtv_default_statue();
                break;
            case "showDateInTVBarInfo":
                returnValue = getshowDateInTVBarInfo();
                break;
            case "channel_number_type":
                returnValue = getchannel_number_type();
                break;
            case "put_device_to_sleep":
                returnValue = getput_device_to_sleep();
                break;
            case "is_channel_number_continuous":
                returnValue = getis_channel_number_continuous();
                break;
            case "EpgAction":
                returnValue = getEpgAction();
                break;
            case "showModelName":
                returnValue = getshowModelName();
                break;
            case "showModelCode":
                returnValue = getshowModelCode();
                break;
            case "hbbtv_guildkey_convertto":
                returnValue = gethbbtv_guildkey_convertto();
                break;
            case "talkback_selfmgr_apps":
                returnValue = gettalkback_selfmgr_apps();
                break;
            case "language1":
                // The first language and subtitle come from large per-country tables, the second
                // ones from a short six-country table.
                returnValue = getlanguage1();
                break;
            case "subtitle1":
                returnValue = getsubtitle1();
                break;
            case "language2":
                returnValue = getlanguage2();
                break;
            case "subtitle2":
                returnValue = getsubtitle2();
                break;
            case "DVB_network_upgrade":
                returnValue = getDVB_network_upgrade();
                break;
            case "timezone":
                // Time zone IDs come from the country alone; an unknown country yields NULL.
                returnValue = gettimezone();
                break;
            case "network":
                // The web address and telephone use three-part keys in different orders; see the
                // comments on those getters before changing a pattern.
                returnValue = getnetwork();
                break;
            case "telephone":
                returnValue = gettelephone();
                break;
            case "is_show_region_window":
                returnValue = getis_show_region_window();
                break;
            case "is_show_channel_organise":
                returnValue = getis_show_channel_organise();
                break;
            case "is_show_advanced_sport_mode":
                returnValue = getis_show_advanced_sport_mode();
                break;
            case "privacy_policy":
                returnValue = getprivacy_policy();
                break;
            case "privacy_notice":
                returnValue = getprivacy_notice();
                break;
            case "is_show_root_certification":
                returnValue = getis_show_root_certification();
                break;
            case "is_show_license_certification":
                returnValue = getis_show_license_certification();
                break;
            case "is_need_channel_id":
                returnValue = getis_need_channel_id();
                break;
            case "is_show_freeviewplay_checkbox":
                returnValue = getis_show_freeviewplay_checkbox();
                break;
            case "auto_standby_nosignal_15min":
                returnValue = getauto_standby_nosignal_15min();
                break;
            case "is_show_audiosubtilelang_shortname":
                returnValue = getis_show_audiosubtilelang_shortname();
                break;
            case "is_support_ziggo":
                returnValue = getis_support_ziggo();
                break;
            case "is_support_freeviewplay":
                returnValue = getis_support_freeviewplay();
                break;
            case "teletext_decoding_language":
                returnValue = getteletext_decoding_language();
                break;
            case "is_show_diagnose_online":
                returnValue = getis_show_diagnose_online();
                break;
            case "is_show_local_postal_codes":
                returnValue = getis_show_local_postal_codes();
                break;
            case "is_NorthAmerica_special_name":
                returnValue = getis_NorthAmerica_special_name();
                break;
            case "is_support_pvr":
                returnValue = getis_support_pvr();
                break;
            case "is_show_rgb_mode":
                returnValue = getis_show_rgb_mode();
                break;
            case "is_leftrightkey_adjust_volume":
                returnValue = getis_leftrightkey_adjust_volume();
                break;
            case "sound_mode_list":
                returnValue = getsound_mode_list();
                break;
            case "sound_preset_list":
                returnValue = getsound_preset_list();
                break;
            case "is_show_meps":
                returnValue = getis_show_meps();
                break;
            case "is_auto_standby_active":
                returnValue = getis_auto_standby_active();
                break;
            case "is_show_hdmi_tip":
                returnValue = getis_show_hdmi_tip();
                break;
            case "Enable_Game_mode":
                returnValue = getEnable_Game_mode();
                break;
            case "debug_advanced_sport_mode":
                // Takes no input and returns the false default unless its literal pattern matches.
                returnValue = getdebug_advanced_sport_mode();
                break;
            default:
                // An unrecognised key leaves returnValue as the empty list created at the top.
                break;
        }
        return returnValue;
    }

}
