package tcl.jsonpreparse;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each private method builds a key from one or more of country, area, product and scan standard,
 * joined by '@'. It tests the key against patterns in order and returns a one-element list of
 * strings. The first branch that matches wins; if none match, the value set at the top of the
 * method is returned.
 */
public class AreaJson {

    /**
     * Returns the DVB-C operator choices for the country, one JSON object string per entry.
     * Netherlands gives "AUTO" as its symbol rate, where the other entries give a number or
     * nothing.
     */
    private ArrayList getDVBCOperator() {
        // "NULL" is a four-letter string, not a null reference. It is what the caller gets for any
        // country not listed below.
        ArrayList array = new ArrayList<>(Arrays.asList("NULL"));
        StringBuffer buffer = new StringBuffer();
        String ts = getCountry();

        Log.d("AreaConfiger.AreaJson","getDVBCOperator...regionOrCountryString = "+ts );
        // The key is the value followed by '@', with the trailing '@' then deleted. For example,
        // "EN_TCL_SWEDEN" becomes "EN_TCL_SWEDEN@" and then "EN_TCL_SWEDEN". With a single part
        // the key equals the value. A null value appends the text "null" and is matched as that
        // text.
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson","getDVBCOperator...matchesValue = "+matchesValue );
        if(isMatched(matchesValue, "EN_TCL_AUSTRIA|" +
                                    "EN_TCL_HUNGARY|" +
                                    "EN_TCL_IRELAND|" +
                                    "EN_TCL_POLAND|" +
                                    "EN_TCL_ROMANIA")) {
            // Each operator list ends with an entry that carries only a name. This group's UPC
            // entry leaves frequency, symbol rate and network id empty, while Switzerland below
            // fills them.
            array = new ArrayList<>(Arrays.asList(
                    "{\"name\":\"UPC\",\"frequency\":\"\",\"modulation\":\"AUTO\",\"symbolrate\":\"\",\"networkid\":\"\"}",
                    "{\"name\":\"Other\"}"));
        } else if(isMatched(matchesValue, "EN_TCL_SWITZERLAND")) {
            array = new ArrayList<>(Arrays.asList(
                    "{\"name\":\"UPC\",\"frequency\":\"306000\",\"modulation\":\"AUTO\",\"symbolrate\":\"6875\",\"networkid\":\"999\"}",
                    "{\"name\":\"Other\"}"));
        } else if(isMatched(matchesValue, "EN_TCL_NETHERLANDS")) {
            // Netherlands
            array = new ArrayList<>(Arrays.asList(
                    "{\"name\":\"Ziggo\",\"frequency\":\"474000\",\"modulation\":\"AUTO\",\"symbolrate\":\"AUTO\",\"networkid\":\"5555\"}",
                    "{\"name\":\"Other\"}"));
        }
        return array;
    }

    /**
     * Returns a single JSON object string with no name field. All values, numbers included, are
     * quoted strings, and networkid may be negative, as in "-10".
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
        // Belgium and Czech share one entry. It differs from France and Germany only in networkid.
        if (isMatched(matchesValue, "EN_TCL_BELGIUM|EN_TCL_CZECH")) {
            array = new ArrayList<>(Arrays.asList("{\"frequency\":\"306000\",\"modulation\":\"AUTO\",\"symbolrate\":\"6875\",\"networkid\":\"-10\"}"));
        } else if (isMatched(matchesValue, "EN_TCL_DENMARK")) {
            array = new ArrayList<>(Arrays.asList("{\"frequency\":\"450000\",\"modulation\":\"AUTO\",\"symbolrate\":\"6875\",\"networkid\":\"999\"}"));
        } else if (isMatched(matchesValue, "EN_TCL_FRANCE|EN_TCL_GERMANY")) {
            array = new ArrayList<>(Arrays.asList("{\"frequency\":\"306000\",\"modulation\":\"AUTO\",\"symbolrate\":\"6875\",\"networkid\":\"999\"}"));
        } else if (isMatched(matchesValue, "EN_TCL_NORWAY")) {
            array = new ArrayList<>(Arrays.asList("{\"frequency\":\"386000\",\"modulation\":\"AUTO\",\"symbolrate\":\"6900\",\"networkid\":\"-10\"}"));
        } else if (isMatched(matchesValue, "EN_TCL_SWEDEN")) {
            array = new ArrayList<>(Arrays.asList("{\"frequency\":\"362000\",\"modulation\":\"AUTO\",\"symbolrate\":\"6875\",\"networkid\":\"41001\"}"));
        }
        return array;
    }

    /**
     * Only area EU gives "18"; every other area gets "NULL".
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

        if (isMatched(matchesValue, "EU"))
            array = new ArrayList<>(Arrays.asList("18"));
        return array;
    }

    private ArrayList getEnable_subtitle() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getCountry();

        Log.d("AreaConfiger.AreaJson","getEnable_subtitle...regionOrCountryString = "+ts );
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_subtitle...matchesValue = " + matchesValue);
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
     * Keyed on area alone, not country.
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
            array = new ArrayList<>(Arrays.asList("false"));
        } else if (isMatched(matchesValue, "EU")) {
            // EU returns "byPVRStatus", a third value besides "true" and "false", so whatever
            // reads this result cannot treat it as a plain boolean.
            array = new ArrayList<>(Arrays.asList("byPVRStatus"));
        }
        return array;
    }

    private ArrayList getEnable_hbbtv() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getCountry();

        Log.d("AreaConfiger.AreaJson","getEnable_hbbtv...regionOrCountryString = "+ts );
        // The key is country then area, joined by '@'. For example, "EN_TCL_RUSSIA" and "ME" give
        // "EN_TCL_RUSSIA@ME". The patterns below put the country before the '@', so these two
        // appends must stay in this order.
        buffer.append(ts).append('@');
        ts = getArea();

        Log.d("AreaConfiger.AreaJson","getEnable_hbbtv...areaString = "+ts );
        buffer.append(ts).append('@');

        // Only the '@' after the area is removed. The one between country and area stays as the
        // separator the patterns rely on.
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_hbbtv...matchesValue = " + matchesValue);
        // Any country with area AU or EU gets "true". Russia gets "true" only with ME, and Iran
        // with any area.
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

    private ArrayList getEnable_parental_rating() {
        // On by default; only South Korea turns it off.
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
        // The six country checks sit ahead of the ".*@EU" branch because the else-if chain stops
        // at the first match. If they were moved below it, those countries would take "true" like
        // the rest of EU. AU keys also get "true", and any other key keeps "false".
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
            array = new ArrayList<>(Arrays.asList("true"));
        } else if (isMatched(matchesValue, ".*@AU")) {
            array = new ArrayList<>(Arrays.asList("true"));
        }
        // end ChannelUpDownSwitchSource
        return array;
    }

    /**
     * Egypt and Iran are limited to "DVB-C". Other countries get the "NULL" string.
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

    private ArrayList getEnable_audio_des() {
        ArrayList array = new ArrayList<>(Arrays.asList("true"));
        StringBuffer buffer = new StringBuffer();
        String ts = getCountry();

        Log.d("AreaConfiger.AreaJson","getEnable_audio_des...regionOrCountryString = "+ts );
        buffer.append(ts).append('@');
        // This key is country@scanStandard rather than country@area. Patterns here test the scan
        // standard after the '@'.
        buffer.append(getScanStandard()).append('@');

        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_audio_des...matchesValue = " + matchesValue);
        // South Korea is tested before the ATSC and ISDB checks, so it keeps "true" whatever scan
        // standard follows the '@'.
        if (isMatched(matchesValue, "EN_TCL_SOUTHKOREA@.*")) {
            array = new ArrayList<>(Arrays.asList("true"));
        } else if (isMatched(matchesValue, ".*@ATSC")) {
            array = new ArrayList<>(Arrays.asList("false"));
        } else if (isMatched(matchesValue, ".*@ISDB")) {
            array = new ArrayList<>(Arrays.asList("false"));
        }
        return array;
    }

    private ArrayList getEnable_smartQ() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getProduct();

        Log.d("AreaConfiger.AreaJson", "getEnable_smartQ...productString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_smartQ...matchesValue = " + matchesValue);
        // This same product list is repeated in the demo mode, STR, soundbox and sports mode
        // methods. Editing it here does not change those.
        if (isMatched(matchesValue, "TCL|THOMSON|IFFLCON|HITACHI|RCA|SEMP|LINETV|ROWA")) {
            array = new ArrayList<>(Arrays.asList("true"));
        }
        return array;
    }

    private ArrayList getEnable_show_clientType() {
        ArrayList array = new ArrayList<>(Arrays.asList("true"));
        StringBuffer buffer = new StringBuffer();
        String ts = getProduct();

        Log.d("AreaConfiger.AreaJson", "getEnable_show_clientType...productString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_show_clientType...matchesValue = " + matchesValue);
        // This is the reverse of the other product checks: the listed products turn the option
        // off, and all others keep "true".
        if (isMatched(matchesValue, "IFFLCON|ROWA")) {
            array = new ArrayList<>(Arrays.asList("false"));
        }
        return array;
    }

    private ArrayList getEnable_sports_mode() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getArea();

        Log.d("AreaConfiger.AreaJson", "getEnable_sports_mode...areaString = " + ts);
        buffer.append(ts).append('@');
        ts = getProduct();

        Log.d("AreaConfiger.AreaJson", "getEnable_sports_mode...productString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_sports_mode...matchesValue = " + matchesValue);
        // NA is tested first, so NA keeps "false" even when the product is in the list below.
        if (isMatched(matchesValue, "NA@.*")) {
            array = new ArrayList<>(Arrays.asList("false"));
        } else if (isMatched(matchesValue, ".*@(" + "TCL|THOMSON|IFFLCON|HITACHI|RCA|SEMP|LINETV|ROWA" + ")")) {
            array = new ArrayList<>(Arrays.asList("true"));
        }
        return array;
    }

    private ArrayList getEnable_environment() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getProduct();

        Log.d("AreaConfiger.AreaJson", "getEnable_environment...productString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_environment...matchesValue = " + matchesValue);
        // This list omits ROWA, which the smartQ, demo mode, STR and soundbox lists include.
        if (isMatched(matchesValue, "TCL|THOMSON|IFFLCON|HITACHI|RCA|SEMP|LINETV")) {
            array = new ArrayList<>(Arrays.asList("true"));
        }
        return array;
    }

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
        // NA gives "true" for any product. Other areas need one of the listed products after the
        // '@'.
        if (isMatched(matchesValue, "NA@.*")) {
            array = new ArrayList<>(Arrays.asList("true"));
        } else if(isMatched(matchesValue, ".*@(" + "TCL|THOMSON|IFFLCON|HITACHI|RCA|SEMP|LINETV" + ")")) {
            array = new ArrayList<>(Arrays.asList("true"));
        }
        return array;
    }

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
        // Only EU combined with one of these four products gives "on". Every other area and
        // product keeps "off".
        if(isMatched(matchesValue, "EU@(" + "TCL|THOMSON|IFFLCON|LINETV" + ")")) {
            array = new ArrayList<>(Arrays.asList("on"));
        }
        return array;
    }

    private ArrayList getEnable_ginga() {
        ArrayList array = new ArrayList<>(Arrays.asList("false"));
        StringBuffer buffer = new StringBuffer();
        String ts = getCountry();

        Log.d("AreaConfiger.AreaJson", "getEnable_ginga...regionOrCountryString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_ginga...matchesValue = " + matchesValue);
        // Only Brazil enables it; every other country keeps "false".
        if(isMatched(matchesValue, "EN_TCL_BRAZIL")) {
            array = new ArrayList<>(Arrays.asList("true"));
        }
        return array;
    }

    private ArrayList getEnable_DynamicBacklightInStandardPicturePreset() {
        ArrayList array = new ArrayList<>(Arrays.asList("true"));
        StringBuffer buffer = new StringBuffer();
        String ts = getCountry();

        Log.d("AreaConfiger.AreaJson", "getEnable_DynamicBacklightInStandardPicturePreset...regionOrCountryString = " + ts);
        buffer.append(ts).append('@');
        buffer.deleteCharAt(buffer.length() - 1); //delete the last '@'

        String matchesValue = buffer.toString();
        Log.d("AreaConfiger.AreaJson", "getEnable_DynamicBacklightInStandardPicturePreset...matchesValue = " + matchesValue);
        // On by default; only Thailand turns it off.
        if (isMatched(matchesValue, "EN_TCL_THAILAND")) {
            array = new ArrayList<>(Arrays.asList("false"));
        }
        return array;
    }

}
