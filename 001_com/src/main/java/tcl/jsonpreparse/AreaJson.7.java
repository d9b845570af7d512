package tcl.jsonpreparse;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Resolves per-device settings from the country, area and product strings. Each getter joins the
 * fields it needs with '@', tests that key against patterns in a fixed order, and returns a
 * one-element list. The element is a String even for yes/no flags ("true"/"false").
 */
public class AreaJson {

    /**
     * Returns the network address for this device, or "NULL" when no pattern matches. The key
     * order is country@area@product, for example "EN_TCL_UK@EU@TCL". Every pattern below must
     * follow this order, which differs from gettelephone.
     */
    private ArrayList getnetwork(){
        //return : ArrayList<String>
        ArrayList return_temp = new ArrayList<String>(Arrays.asList("NULL"));

        // regionOrCountryString@areaString@productString@
        StringBuffer xString = new StringBuffer();

        // StringBuffer.append writes a null String as the text "null", so a missing field shows up
        // in the key as that word rather than failing here.
        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "getnetwork...regionOrCountryString = " + regionOrCountryString);
        xString.append(regionOrCountryString);
        xString.append('@');

        String areaString = getArea();
        Log.d("AreaConfiger.AreaJson", "getnetwork...areaString = " + areaString);
        xString.append(areaString);
        xString.append('@');

        String productString = getProduct();
        Log.d("AreaConfiger.AreaJson", "getnetwork...productString = " + productString);
        xString.append(productString);
        xString.append('@');

        // Each field is followed by '@', so dropping the last character leaves separators only
        // between fields: "A@" + "B@" + "C@" becomes "A@B@C". At least one '@' has always been
        // appended, so the buffer is never empty here.
        xString.deleteCharAt(xString.length() - 1);
        String matchesValue = xString.toString();
        Log.d("AreaConfiger.AreaJson", "getnetwork...matchesValue = " + matchesValue);

        // The first matching pattern wins, so order matters. ROWA is tested first, so a ROWA
        // product gets "NULL" in every country. Product-specific rows come before the broader row
        // for the same country, for example VIETNAM with IFFLCON before VIETNAM@.*, and TAJIKSTAN
        // with TCL before the later TAJIKSTAN@.*. Country rows also come before the area-wide EU
        // rows. Moving a broader row up would hide the narrower ones. Any key matching none of the
        // rows keeps "NULL".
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

        return return_temp;
    }

    /**
     * Returns the support phone number, or "NULL" when no pattern matches. The key order here is
     * country@product@area, for example "EN_TCL_UK@TCL@EU". Product comes second, unlike in
     * getnetwork, so patterns cannot be copied between the two methods.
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

        // Strips the trailing '@' so the key ends with the area value and carries no separator
        // after it.
        xString.deleteCharAt(xString.length() - 1);
        String matchesValue = xString.toString();
        Log.d("AreaConfiger.AreaJson", "gettelephone...matchesValue = " + matchesValue);
        // The first match wins. Most rows fix country and product and accept any area. Only the
        // Australia rows also require area AU, and the Mexico row accepts any product. A country
        // listed for only some products, such as ROMANIA with THOMSON only, gets "NULL" for every
        // other product.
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

        return return_temp;
    }

    /**
     * Defaults to "false"; only the countries in the alternation below turn it on.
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

        // With a single field this removes the only separator, so the key is exactly the country
        // string.
        xString.deleteCharAt(xString.length() - 1);
        String matchesValue = xString.toString();
        Log.d("AreaConfiger.AreaJson", "getis_show_region_window...matchesValue = " + matchesValue);
        // The '|' alternatives list whole country values; adding a country means adding another
        // alternative here.
        if (isMatched(matchesValue,"EN_TCL_MALAYSIA|EN_TCL_SINGAPORE|EN_TCL_NEWZEALAND|EN_TCL_UK")) return_temp = new ArrayList<String>(Arrays.asList("true"));

        return return_temp;
    }

    /**
     * Defaults to "true"; only EN_TCL_UK turns it off.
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
     * Keyed by area alone. The result is "false" for EU and JP and stays "true" for every other
     * area value.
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
     * Keyed by area alone: "JP_PRIVACY_POLICY" for JP, "COMMON_PRIVACY_POLICY" for everything
     * else.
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
     * The key order is area@product, for example "EU@THOMSON". The default
     * "TCL_COMMON_privacy_notice" is kept for any pair that no row below matches.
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
        // Rows are tried in order. The first three rows only cover the five listed products, so
        // HITACHI, RCA or SEMP fall through to the last row and get the non-TCL notice in any
        // area, including EU and JP. A product that appears in neither list keeps the default,
        // even in EU.
        if (isMatched(matchesValue,"EU@(TCL|THOMSON|IFFLCON|LINETV|ROWA)")) return_temp = new ArrayList<String>(Arrays.asList("TCL_EU_privacy_notice"));
        else if (isMatched(matchesValue,"JP@(TCL|THOMSON|IFFLCON|LINETV|ROWA)")) return_temp = new ArrayList<String>(Arrays.asList("TCL_JP_privacy_notice"));
        else if (isMatched(matchesValue,"(AP|AU|ME|LA|CA|NA)@(TCL|THOMSON|IFFLCON|LINETV|ROWA)")) return_temp = new ArrayList<String>(Arrays.asList("TCL_COMMON_privacy_notice"));
        else if (isMatched(matchesValue,".*@(HITACHI|RCA|SEMP)")) return_temp = new ArrayList<String>(Arrays.asList("NOT_TCL_privacy_notice"));

        return return_temp;
    }

    /**
     * Keyed by area alone; "true" only for JP.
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
     * Keyed by area alone; "true" only for JP.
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
     * Defaults to "false"; only the five countries in the alternation below turn it on.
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
     * Defaults to "false"; only EN_TCL_UK turns it on.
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
     * Keyed by area alone; "true" only for JP, "false" for every other area.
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

}
