package tcl.jsonpreparse;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Maps a country key to a single timezone ID. Every value is an IANA Area/City ID, such as
 * "Europe/Paris", in the form java.util.TimeZone.getTimeZone accepts.
 */
public class AreaJson {

    /* Maps the current country to its default timezone.
     * Returns a list holding "NULL" when no country matches.
     */
    private ArrayList gettimezone() {
        // This is the result when no key matches. It holds the four-letter text "NULL", not a null
        // reference, so callers must compare the element's text. If "NULL" reaches
        // TimeZone.getTimeZone, it is an unknown ID and gives GMT.
        ArrayList timezoneList = new ArrayList(Arrays.asList(new String[]{"NULL"}));
        // The buffer ends up holding only the country text. The '@' added below is removed again
        // before the buffer is read.
        StringBuffer sb = new StringBuffer();
        // Define one country String for matching with diff timezone
        String regionOrCountryString = getCountry();
        Log.d("AreaConfiger.AreaJson", "gettimezone...regionOrCountryString = " + regionOrCountryString);
        // StringBuffer.append writes a null country as the text "null". That text, not a null
        // reference, is what isMatched receives.
        sb.append(regionOrCountryString);
        char splitChar = '@';
        sb.append(splitChar);
        // This always removes the '@' appended just above. The buffer is never empty here, so
        // length - 1 is at least 0. For example, "EN_TCL_FRANCE" becomes "EN_TCL_FRANCE@" and then
        // "EN_TCL_FRANCE" again.
        sb.deleteCharAt(sb.length() - 1);
        String matchesValue = sb.toString();
        Log.d("AreaConfiger.AreaJson", "gettimezone...matchesValue = " + matchesValue);
        // Checks run top to bottom, and the first key isMatched accepts returns at once. If a
        // country value could satisfy more than one key, moving a block changes the result. ABKHAZ
        // shares Asia/Tbilisi with GEORGIA further down.
        if (isMatched(matchesValue, "EN_TCL_ABKHAZ").booleanValue()) {
            // Each branch builds a fresh list. A caller may change the returned list without
            // affecting later calls. Copying Arrays.asList into new ArrayList makes the list
            // resizable; a bare Arrays.asList would throw on add or remove.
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

        // Only one ID is returned per key, even for countries with several zones. Australia gets
        // Sydney, Canada Toronto, the US New_York, Russia Moscow and Brazil Sao_Paulo.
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

        // EN_TCL_DOMINICA is a prefix of EN_TCL_DOMINICAN just below. If isMatched ever accepts
        // prefixes, a DOMINICAN value would stop here with America/Dominica, so move these two
        // blocks together.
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

        // GEORGIA gives the same zone as ABKHAZ at the top of the chain.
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

        // KOSOVO shares Europe/Belgrade with SERBIA further down.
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

        // EN_TCL_NIGER is a prefix of EN_TCL_NIGERIA just below. If isMatched ever accepts
        // prefixes, a NIGERIA value would stop here with Africa/Niamey, so keep their order in
        // mind when editing.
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

        // EN_TCL_OTHERS gets a real zone, America/Dominica, the same as EN_TCL_DOMINICA. Only a
        // value that matches no key at all yields the "NULL" list.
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

        // PALESTINE shares Asia/Jerusalem with ISRAEL above.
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

        // SERBIA gives the same zone as KOSOVO above.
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

        // EN_TCL_UK is a prefix of EN_TCL_UKRAINE just below. If isMatched ever accepts prefixes,
        // a UKRAINE value would stop here with Europe/London, so move these two blocks together.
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


        // This last branch only reassigns the list. The shared return below hands back either
        // Africa/Harare or the "NULL" default.
        if (isMatched(matchesValue, "EN_TCL_ZIMBABWE").booleanValue()) {
            timezoneList = new ArrayList(Arrays.asList(new String[]{"Africa/Harare"}));
        }
        // Every path returns a new one-element list, never null or empty. Its element is either a
        // timezone ID or the text "NULL".
        return timezoneList;
    }
}
