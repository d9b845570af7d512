package tcl.jsonpreparse;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

// Private helpers that pick settings values (HbbTV, TV bar date display, channel
// numbering, sleep, EPG action, model name and code, language) by matching the
// device's country or area against pipe-separated lists.
public class AreaJson {

    /**
     * Returns a one-element list holding "true" when the country is in the list below and "false"
     * for every other country. Each call builds a new mutable list, so a caller can change the
     * result without affecting later calls.
     */
    private ArrayList gethbbtv_default_statue(){
        // Default for every country not named in the pattern below.
        ArrayList<String> array = new ArrayList<String>(Arrays.asList("false"));

        StringBuffer sb = new StringBuffer();

        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "gethbbtv_default_statue...regionOrCountryString = " + regionOrCountryString);
        sb.append(regionOrCountryString);
        // Appending '@' and then deleting the last character leaves the buffer holding only the
        // country string, so matchesValue equals it unchanged. A null country does not throw: it
        // is appended as the text "null".
        sb.append('@');
        sb.deleteCharAt(sb.length() - 1);
        String matchesValue = sb.toString();

        Log.d("AreaConfiger.AreaJson", "gethbbtv_default_statue...matchesValue = " + matchesValue);
        // The pattern is a pipe-separated list of country keys, as in the other helpers here.
        // Enabling another country means adding its key to this string.
        if(isMatched(matchesValue,"EN_TCL_AUSTRALIA|EN_TCL_GERMANY|EN_TCL_NEWZEALAND|EN_TCL_UK|EN_TCL_NETHERLANDS|EN_TCL_ITALY|EN_TCL_CROATIA|EN_TCL_IRAN")){
            array = new ArrayList<String>(Arrays.asList("true"));
        }

        return array;
    }

    /**
     * Has the same shape as the HbbTV helper. It gives "true" only for the four listed countries
     * and "false" for all others.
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
     * Chooses the separator used in channel numbers. It gives "-" for the one listed country and
     * "." everywhere else.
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
     * Keyed on the area rather than the country. The default "4" and the override "off" are both
     * strings, so whoever reads this list must accept either form.
     */
    private ArrayList getput_device_to_sleep(){
        ArrayList<String> array = new ArrayList<String>(Arrays.asList("4"));

        StringBuffer sb = new StringBuffer();

        String areaString = getArea();
        Log.d("AreaConfiger.AreaJson", "getput_device_to_sleep...areaString = " + areaString);
        sb.append(areaString);
        // As in the country helpers, the '@' is removed again, so matchesValue is just the area
        // string.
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
     * Gives "true" only for the two listed countries and "false" for all others.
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
     * Keyed on area. The checks run in order, so an area matching the first pattern never reaches
     * the second. Areas in neither pattern keep the default action string, which differs from the
     * one returned for EU.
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
     * Keyed on area. It gives "false" for the listed areas and "true" for EU and for any area not
     * listed.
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
     * Same as getshowModelName, except that JP is also in the "false" list. So JP shows the model
     * name but not the model code.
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
     * Gives "RED" for one country, "GREEN" for another and "GUIDE" for all others. Each country
     * appears in only one branch, so swapping the two checks would not change the result.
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
     * Fixed list of six package names. Unlike the other helpers, it ignores country and area and
     * always returns the same contents.
     */
    private ArrayList gettalkback_selfmgr_apps(){
        ArrayList<String> array = new ArrayList<String>(Arrays.asList("com.ralsadex.settings", "com.ralsadex.tv", "com.ralsadex.sourcemananger", "com.ralsadex.inputmethod.international", "com.iflytek.xiri.ime", "com.android.inputmethod.pinyin"));

        return array;
    }

    /**
     * Picks one language key per country. Branches are tested from top to bottom and the first
     * match wins, so a country placed in two lists takes the language of the earlier one. A
     * country in no list falls back to English, the same value the explicit English list gives.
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
        // Two countries share one key here. Several later branches also map a group of countries
        // to a single language.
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

}
