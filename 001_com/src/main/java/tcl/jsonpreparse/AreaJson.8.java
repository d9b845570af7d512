package tcl.jsonpreparse;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class AreaJson {

    /**
     * Returns a one-element list holding "true" or "false" as text, not as Boolean, like every
     * flag getter in this class. Each call builds a new list, so changing a returned list does not
     * affect later calls.
     */
    private ArrayList getis_show_audiosubtilelang_shortname() {
        ArrayList<String> defaultBooleanValueList = new ArrayList(Arrays.asList("false"));
        StringBuffer regionOrCountry = new StringBuffer();
        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "getis_show_audiosubtilelang_shortname...regionOrCountryString = " + regionOrCountryString);
        // Appending '@' and then deleting the last character leaves a single value unchanged. For
        // example, "EN_TCL_SINGAPORE@" gives back "EN_TCL_SINGAPORE". A null country is appended
        // by StringBuffer as the text "null", so no exception is thrown here. The default is
        // returned unless isMatched accepts "null".
        regionOrCountry.append(regionOrCountryString).append('@');
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getis_show_audiosubtilelang_shortname...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, "EN_TCL_SINGAPORE|EN_TCL_MALAYSIA")) {
            // '|' separates alternatives, so either of the two country keys selects "true".
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("true"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * "true" only for EN_TCL_NETHERLANDS. Every other country gets "false".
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
     * "true" only for EN_TCL_UK. Every other country gets "false".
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
     * Maps the country to a teletext language key rather than a flag. The default is the WEST key,
     * so a country listed in no group falls back to it.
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
            // This branch returns the same value as the default, so removing it would not change
            // the result for its countries as long as none of them appears in a later group.
            // Branches are tried top to bottom and the first match wins. A country placed in two
            // groups gets the earlier group's value.
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("EN_TCL_TELETEXT_LANG_WEST"));
            return booleanValueList;
        } else if (isMatched(matchesValue,"EN_TCL_BELARUS")) {
            // A single country has its own key here, separate from the RUSSIAN group further down.
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("EN_TCL_TELETEXT_LANG_BYELORUSSIAN"));
            return booleanValueList;
        } else if (isMatched(matchesValue,"EN_TCL_BOSNIA_HERCEGOVINA|EN_TCL_BULGARIA|EN_TCL_CROATIA" +
                "|EN_TCL_CYPRUS|EN_TCL_CZECH|EN_TCL_ESTONIA|EN_TCL_KOSOVO|EN_TCL_LATVIA|" +
                "EN_TCL_LITHUANIA|EN_TCL_MACEDONIA|EN_TCL_MALTA|EN_TCL_MOLDOVA|EN_TCL_MONTENEGRO|" +
                "EN_TCL_POLAND|EN_TCL_ROMANIA|EN_TCL_SERBIA|EN_TCL_SLOVAKIA|EN_TCL_SLOVENIA")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("EN_TCL_TELETEXT_LANG_EAST"));
            return booleanValueList;
        } else if (isMatched(matchesValue,"EN_TCL_GREECE")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("EN_TCL_TELETEXT_LANG_GREEK"));
            return booleanValueList;
        } else if (isMatched(matchesValue,"EN_TCL_RUSSIA|EN_TCL_UKRAINE")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("EN_TCL_TELETEXT_LANG_RUSSIAN"));
            return booleanValueList;
        } else if (isMatched(matchesValue,"EN_TCL_TURKEY")) {
            ArrayList<String> booleanValueList = (ArrayList)new ArrayList<String>(Arrays.asList("EN_TCL_TELETEXT_LANG_TURKISH"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * Keyed on getArea(), not on the country, despite the variable name. The default is "true",
     * and areas EU and NA turn it off.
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
     * "true" only for EN_TCL_INDONESIA. All other countries get "false".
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
     * Keyed on the area. "true" only for area NA.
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
     * Inverted default: "true" everywhere except area NA, which gets "false".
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
     * Same rule as getis_support_pvr: "true" unless the area is NA.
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
     * Same rule as getis_support_pvr: "true" unless the area is NA.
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
     * Returns a list of sound mode names rather than a flag. Area NA gets six entries ending in
     * "Live" instead of the default eight, which end in "Game", "Sport" and "Personal". The
     * entries are kept in the order written.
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
     * Area NA cuts the seven default entries down to "Sound mode" and "Reset". Every other area,
     * including an unmatched one, gets the full default list.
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
     * Keyed on the area. Only area AU gets "true".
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
     * Returns ["true"] when the area is EU or the country is one of the three listed, else
     * ["false"]. Unlike the other getters, it matches on country and area together in one composed
     * string.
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
        // Each part is followed by '@' and only the last '@' is dropped, so the parts end up
        // joined by single '@'s. With country EN_TCL_RUSSIA and area EU, the buffer holds
        // "EN_TCL_RUSSIA@EU@" and matchesValue becomes "EN_TCL_RUSSIA@EU". Both patterns below
        // assume country first and area second, so swapping the two appends would break them.
        regionOrCountry.deleteCharAt(regionOrCountry.length() - 1);
        String matchesValue = regionOrCountry.toString();
        Log.d("AreaConfiger.AreaJson", "getis_auto_standby_active...matchesValue = " + matchesValue);

        // matchesValue use regex,reference ".*@EU" means the first string can match any string,the second string must be "EU"
        if (isMatched(matchesValue, ".*@EU")) {
            // Any country whose area part is EU gets "true". This test runs first, so a listed
            // country that is also in area EU returns here with the same result.
            ArrayList<String> booleanValueList = new ArrayList(Arrays.asList("true"));
            return booleanValueList;
        }

        // The parentheses make "@.*" apply to every listed country. Without them the alternation
        // would split and "@.*" would attach only to EN_TCL_UAE. Only the country decides here,
        // and any area may follow the '@'.
        if (isMatched(matchesValue, "(EN_TCL_RUSSIA|EN_TCL_JORDAN|EN_TCL_UAE)@.*")) {
            ArrayList<String> booleanValueList = new ArrayList(Arrays.asList("true"));
            return booleanValueList;
        }

        return defaultBooleanValueList;
    }

    /**
     * Same rule as getis_support_pvr: "true" unless the area is NA.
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
     * Same rule as getis_support_pvr: "true" unless the area is NA.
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
     * Dispatches a config key to its getter. Keys are exact, case-sensitive strings. A null key
     * makes the switch throw NullPointerException, because switching on a String calls hashCode on
     * it.
     */
    public ArrayList getReturnValue(String key) {
        // Unknown keys reach the default case and get this empty list, never null. Every matched
        // case replaces it with its getter's list.
        ArrayList returnValue = new ArrayList();

        Log.d("AreaConfiger.AreaJson", " getReturnValue key = " + key);

        switch (key) {
            case "version":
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
                returnValue = getaudioLanguageList();
                break;
            case "countrylist":
                returnValue = getcountrylist();
                break;
            case "DVBCOperator":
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
                returnValue = gettimezone();
                break;
            case "network":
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
                returnValue = getdebug_advanced_sport_mode();
                break;
            // An unknown key is only visible in the key log line above; the caller receives an
            // empty list and no error.
            default:
                break;
        }
        return returnValue;
    }

}
