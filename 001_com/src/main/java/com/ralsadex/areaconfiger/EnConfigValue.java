/*
 * Holds string-valued enums for configuration options and the names of digital TV standards. It
 * also maps each standard name to an EnTCLDtvType. Each enum constant stores its configuration
 * string in mValue. getEnTCLDtvType compares a key, ignoring case, against the standard-name
 * fields in turn and returns the matching tuner type. It returns null when nothing matches.
 */
package com.ralsadex.areaconfiger;

import android.util.Log;

import com.ralsadex.tvmanager.vo.EnTCLDtvType;

public class EnConfigValue {
    private static String TAG = EnConfigValue.class.getName();
    /**
     * mValue holds the configuration string; being protected, it is readable inside this package.
     */
    public static enum EnSearchingSignalStyle {
        GRAY("gray"),
        SNOWVIEW("snowview");
        protected String mValue;

        EnSearchingSignalStyle(String value) {
            this.mValue = value;
        }
    }

    /**
     * Each constant's string is the same as its name.
     */
    public static enum EnManufacturerName {
        TCL("TCL"),
        RCA("RCA"),
        TOSHIBA("TOSHIBA"),
        PANASONIC("PANASONIC"),
        ROWA("ROWA"),
        SANYO("SANYO"),
        MEL("MEL"),
        IFFLCON("IFFLCON"),
        THOMSON("THOMSON");
        protected String mValue;

        EnManufacturerName(String value) {
            this.mValue = value;
        }
    }

    /**
     * MICRO_LOCAL, LOCAL, MICRO and NONE each carry their own name as their string.
     */
    public static enum EnDimmingType {
        /**
         * LOCAL_MICRO Dimming.
         */
        MICRO_LOCAL("MICRO_LOCAL"),
        LOCAL("LOCAL"),
        MICRO("MICRO"),
        NONE("NONE");
        protected String mValue;

        EnDimmingType(String value) {
            this.mValue = value;
        }
    }


    /**
     * Values are locale codes written as language_COUNTRY.
     */
    public static enum EnLanguage {
        ENGLISH_GB("en_GB"),
        CHINESE("zh_CN"),
        TRADITIONAL_HK("zh_HK"),
        ARABIC_EG("ar_EG"),
        ARABIC("ar_IL"),
        BULGARIAN("bg_BG"),
        BOSNIAN("bs_BA"),
        CZECH("cs_CZ"),
        DANISH("da_DK"),
        GERMAN("de_DE"),
        GREEK("el_GR"),
        ENGLISH_US("en_US"),
        IRISH("en_IE"),
        SPANISH_ES("es_ES"),
        SPANISH_US("es_US"),
        ESTONIAN("et_EE"),
        PERSIAN("fa_IR"),
        FINNISH("fi_FI"),
        FRENCH_CA("fr_CA"),
        FRENCH_FR("fr_FR"),
        HEBREW("he_IL"),
        CROATIAN("hr_HR"),
        HUNGARIAN("hu_HU"),
        INDONESIAN("id_ID"),
        ICELANDIC("is_IS"),
        ITALIAN("it_IT"),
        JAPANESE("ja_JP"),
        KOREAN("ko_KR"),
        LITHUANIAN("lt_LT"),
        LATVIAN("lv_LV"),
        MAORI("mi_NZ"),
        MACEDONIAN("mk_MK"),
        MONGOLIAN("mn_MN"),
        MALAY("ms_MY"),
        NORWEGIAN("nb_NO"),
        DUTCH("nl_NL"),
        POLISH("pl_PL"),
        PORTUGUESE_BR("pt_BR"),
        PORTUGUESE_PT("pt_PT"),
        ROMANIAN("ro_RO"),
        RUSSIAN("ru_RU"),
        SLOVAK("sk_SK"),
        SLOVENIAN("sl_SI"),
        ALBANIAN("sq_AL"),
        SERBIAN("sr_BA"),
        SWEDISH("sv_SE"),
        THAI("th_TH"),
        TURKISH("tr_TR"),
        UKRAINIAN("uk_UA"),
        UZBEK("uz_UZ"),
        VIETNAMESE("vi_VN"),
        TRADITIONAL_TW("zh_TW");
        /**
         * Public, unlike mValue in the other enums, so code outside this package can read the
         * locale code.
         */
        public String mValue;

        EnLanguage(String value) {
            this.mValue = value;
        }
    }



    /**
     * 无信号画面模式
     */
    public static enum EnNoSingalPicType {
        /**
         * These constants carry the numeric strings "0", "1" and "2" rather than their names.
         */
        ROOT("0"), FLOWER("1"), AMAZED("2");
        protected String mValue;

        private EnNoSingalPicType(String mValue) {
            this.mValue = mValue;
        }
    }

    /**
     * These fields are not final, so any reassignment changes what getEnTCLDtvType matches.
     */
    public static String DVBC = "DVB-C";
    public static String DVBT = "DVB-T";
    public static String DVBT2 = "DVB-T2";
    public static String DVBS = "DVB-S";
    public static String DTMB = "DTMB";
    public static String ISDBT = "ISDB-T";
    public static String ISDBC = "ISDB-C";
    public static String ATSCC = "ATSC-C";
    public static String ATSCT = "ATSC-T";

    /**
     * Whole strings are compared ignoring case: "dvb-t2" matches DVBT2 but not DVBT, so the order
     * of the tests does not matter. A null key matches nothing and yields null.
     */
    public static EnTCLDtvType getEnTCLDtvType(String key){
        EnTCLDtvType enTCLDtvType = null;
        if(DVBC.equalsIgnoreCase(key)){
            enTCLDtvType = EnTCLDtvType.EN_TCL_DVBC;
        }else if(DVBT.equalsIgnoreCase(key)){
            enTCLDtvType = EnTCLDtvType.EN_TCL_DVBT;
        }else if(DVBT2.equalsIgnoreCase(key)){
            enTCLDtvType = EnTCLDtvType.EN_TCL_DVBT2;
        }else if(DVBS.equalsIgnoreCase(key)){
            enTCLDtvType = EnTCLDtvType.EN_TCL_DVBS;
        }else if(DTMB.equalsIgnoreCase(key)){
            enTCLDtvType = EnTCLDtvType.EN_TCL_DTMB;
        }else if(ISDBT.equalsIgnoreCase(key)){
            // ISDB-T maps to EN_TCL_ISDB, with no suffix, while ISDB-C maps to EN_TCL_ISDB_C.
            enTCLDtvType = EnTCLDtvType.EN_TCL_ISDB;
        }else if(ISDBC.equalsIgnoreCase(key)){
            enTCLDtvType = EnTCLDtvType.EN_TCL_ISDB_C;
        }else if(ATSCC.equalsIgnoreCase(key)){
            // ATSC-C maps to EN_TCL_CQAM, and ATSC-T maps to EN_TCL_ATSC.
            enTCLDtvType = EnTCLDtvType.EN_TCL_CQAM;
        }else if(ATSCT.equalsIgnoreCase(key)){
            enTCLDtvType = EnTCLDtvType.EN_TCL_ATSC;
        }else{
            // Callers receive null here and must handle it.
            Log.e(TAG,"ERROR: can't found suitable data value = "+ key);
        }
        return enTCLDtvType;
    }


}
