package tcl.jsonpreparse;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Maps the key built from getCountry() (and getArea() where used) to a setting value. Every method
 * returns a single-element ArrayList of strings and never returns null.
 */
public class AreaJson {

    /**
     * Returns the subtitle language for the current country. Countries that match no group fall
     * through to English.
     */
    private ArrayList getsubtitle1() {
        // This is the fallback list, returned only when no pattern below matches.
        ArrayList output = new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_ENGLISH"}));
        StringBuffer cinput5 = new StringBuffer();
        // If getCountry() returns null, StringBuffer.append writes the text "null", so the match
        // key becomes "null" and not a null reference.
        String country5 = getCountry();
        Log.d("AreaConfiger.AreaJson", "getsubtitle1...regionOrCountryString = " + country5);
        cinput5.append(country5);

        // Adding the '@' and then deleting the last character leaves only the country. For
        // example, "EN_TCL_FRANCE" becomes "EN_TCL_FRANCE@" and then "EN_TCL_FRANCE" again.
        // Because the '@' is always appended first, deleteCharAt never runs on an empty buffer,
        // even when the country is empty.
        cinput5.append('@');
        cinput5.deleteCharAt(cinput5.length() - 1);
        String matchesValue5 = cinput5.toString();
        Log.d("AreaConfiger.AreaJson", "getsubtitle1...matchesValue = " + matchesValue5);

        // Groups are tested from top to bottom and the first hit returns. A country key listed in
        // two groups gets the language of the earlier one.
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
        // This group sits after all others, so any earlier pattern that also matches Belgium takes
        // precedence. It returns the same value as the Netherlands group.
        if (isMatched(matchesValue5, "EN_TCL_BELGIUM").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_DUTCH"}));
        }
        return output;
    }

    /**
     * Returns the second audio language for the country. Only the six countries below differ from
     * the English default.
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

        // The UK and Mexico return the same value as the default. They are listed explicitly so
        // they return before any later pattern is tried.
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
        // The Slovakia and Czech entries each return the other country's language, not their own.
        if (isMatched(matchesValue2, "EN_TCL_SLOVAKIA").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_CZECH"}));
        }
        if (isMatched(matchesValue2, "EN_TCL_CZECH").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"EN_TCL_LANGUAGE_SLOVAK"}));
        }
        return output2;
    }

    /**
     * This table matches getlanguage2 entry for entry. A change to one method does not carry over
     * to the other.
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
     * Returns "true", "false" or "ignore" as a string in a one-element list. The key combines
     * country and area, for example "EN_TCL_ITALY@EU".
     */
    private ArrayList getDVB_network_upgrade() {
        // "ignore" is returned only when no pattern below matches.
        ArrayList output4 = new ArrayList(Arrays.asList(new String[]{"ignore"}));
        StringBuffer cinput4 = new StringBuffer();
        String country4 = getCountry();
        Log.d("AreaConfiger.AreaJson", "getDVB_network_upgrade...regionOrCountryString = " + country4);
        cinput4.append(country4);

        // The '@' separates country from area. Patterns below depend on it, such as ".*@EU" and
        // "EN_TCL_VIETNAM@.*".
        cinput4.append('@');
        String area4 = getArea();
        Log.d("AreaConfiger.AreaJson", "getDVB_network_upgrade...areaString = " + area4);
        cinput4.append(area4);

        // This '@' is removed again on the next line. With country "EN_TCL_ITALY" and area "EU",
        // the buffer goes from "EN_TCL_ITALY@EU@" to "EN_TCL_ITALY@EU".
        cinput4.append('@');
        cinput4.deleteCharAt(cinput4.length() - 1);
        String matchesValue4 = cinput4.toString();
        Log.d("AreaConfiger.AreaJson", "getDVB_network_upgrade...matchesValue = " + matchesValue4);

        // Italy returns the same value as the area-wide EU rule further down.
        if (isMatched(matchesValue4, "EN_TCL_ITALY@EU").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"true"}));
        }
        // These specific EU countries must stay above the ".*@EU" catch-all. If a country is moved
        // below it, the earlier catch-all can answer first and return "true" instead of "false".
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
        // Any EU key not handled above ends here, so adding an EU exception means inserting it
        // before this line.
        if (isMatched(matchesValue4, ".*@EU").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"true"}));
        }
        // This comes before the AP/ME rule, so Vietnam returns "false" for any area. That includes
        // AP and ME, which would otherwise give "true".
        if (isMatched(matchesValue4, "EN_TCL_VIETNAM@.*").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"false"}));
        }
        // The AP and ME areas share one rule. Countries in other areas with no specific entry get
        // "ignore".
        if (isMatched(matchesValue4, ".*@(AP|ME)").booleanValue()) {
            return new ArrayList(Arrays.asList(new String[]{"true"}));
        }
        // This is reached for keys matching no pattern, including an empty or "null" country,
        // unless isMatched accepts those keys.
        return output4;
    }
}
