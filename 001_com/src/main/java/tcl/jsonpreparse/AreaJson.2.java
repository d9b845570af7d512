package tcl.jsonpreparse;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the audio language and country choices for the current area. Both methods test the key
 * against patterns in a fixed order, keep the first match, and fall back to a default list.
 */
public class AreaJson {

    // Picks the audio language list from a key of the form "AREA@COUNTRY"; falls back to "NULL".
    private ArrayList getaudioLanguageList(){
	    // This one-entry list is the result when no branch matches. Examples are the JP area,
	    // which has no audio branch, and LA countries other than Colombia and Panama.
	    List<String> list=new ArrayList<String>(Arrays.asList("NULL"));
	    String areaString="";
	    String regionOrCountryString="";
	    StringBuffer areaStringbuffer = new StringBuffer();
	    areaString=getArea();
	    Log.d("AreaConfiger.AreaJson", "getaudioLanguageList...areaString = "+areaString);
	    areaStringbuffer.append(areaString).append('@');
	    regionOrCountryString=getCountry();
	    Log.d("AreaConfiger.AreaJson", "getaudioLanguageList...regionOrCountryString = "+regionOrCountryString);
	    areaStringbuffer.append(regionOrCountryString).append('@');
	
	    // Every part is appended with a trailing '@', so the last one is removed here. For
	    // example, area "EU" and country "EN_TCL_UK" give "EU@EN_TCL_UK@", which becomes
	    // "EU@EN_TCL_UK". If both parts are empty, the key is just "@".
	    areaStringbuffer.deleteCharAt(areaStringbuffer.length() - 1);
        String matchesValue = areaStringbuffer.toString();
	    Log.d("AreaConfiger.AreaJson", "getaudioLanguageList...matchesValue = "+matchesValue);
	
	
	 
	    // Branches are tried in order and only the first match is used. This UK check comes before
	    // the wider "EU@.*" branch, so the UK key gets this longer list instead of the EU one.
	    // Keep it ahead of "EU@.*" when reordering.
	    if (isMatched(matchesValue,".*@EN_TCL_UK"))
	    {
	        // This is the EU list plus Gaelic, Welsh, AD and QAA.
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
	        // This is the same as the AU list below, plus EN_TCL_LANGUAGE_ALTERNATIVE_LANGUAGE_A
	        // at the end.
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
	        // CA and NA share one audio list, although getcountrylist gives them different country
	        // lists.
	        list = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_ENGLISH","EN_TCL_LANGUAGE_FRENCH","EN_TCL_LANGUAGE_KOREAN","EN_TCL_LANGUAGE_SPANISH",
	        		"EN_TCL_LANGUAGE_CHINESE","EN_TCL_LANGUAGE_GERMAN"));
	    } else if (isMatched(matchesValue,"(AP|ME)@.*"))//"ME@EN_TCL_QATAR"
	    {
	        list = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_ARABIC","EN_TCL_LANGUAGE_ARABIC_EGYPT","EN_TCL_LANGUAGE_CHINESE","EN_TCL_LANGUAGE_CANTONESE",
	        		"EN_TCL_LANGUAGE_ENGLISH","EN_TCL_LANGUAGE_FRENCH","EN_TCL_LANGUAGE_HEBREW","EN_TCL_LANGUAGE_INDONESIAN",
	        		"EN_TCL_LANGUAGE_MALAY","EN_TCL_LANGUAGE_MONGOLIAN",
	        		"EN_TCL_LANGUAGE_PERSIAN","EN_TCL_LANGUAGE_RUSSIAN","EN_TCL_LANGUAGE_SPANISH","EN_TCL_LANGUAGE_TAMIL",
	        		"EN_TCL_LANGUAGE_THAI","EN_TCL_LANGUAGE_TURKISH","EN_TCL_LANGUAGE_UZBEK","EN_TCL_LANGUAGE_VIETNAMESE",
	        		"EN_TCL_LANGUAGE_QAA","EN_TCL_LANGUAGE_QAB","EN_TCL_LANGUAGE_QAC","EN_TCL_LANGUAGE_UNDETERMINED",
	        		"EN_TCL_LANGUAGE_AD"));
	    } else if (isMatched(matchesValue,"LA@(EN_TCL_COLOMBIA|EN_TCL_PANAMA)"))//"LA@EN_TCL_COLOMBIA","LA@EN_TCL_PANAMA"
	    {
	        list = new ArrayList<String>(Arrays.asList("EN_TCL_LANGUAGE_SPANISH","EN_TCL_LANGUAGE_PORTUGUESE","EN_TCL_LANGUAGE_ENGLISH"));
	    }
	
	    // Returns a fresh copy, so callers can change the result without touching the list built
	    // above.
	    return new ArrayList(list);
    }
   
    // Picks the country list for the current area; falls back to the European list.
    private ArrayList getcountrylist(){
    	// The default is the same as the EU list, so an area matching no branch below is treated
    	// as European.
    	List<String> listreturn=new ArrayList<String>(Arrays.asList("EN_TCL_ALBANIA","EN_TCL_AUSTRIA","EN_TCL_BELARUS","EN_TCL_BELGIUM",
    			"EN_TCL_BOSNIA_HERCEGOVINA","EN_TCL_BULGARIA","EN_TCL_CROATIA","EN_TCL_CYPRUS","EN_TCL_CZECH","EN_TCL_DENMARK","EN_TCL_ESTONIA","EN_TCL_FINLAND",
    			"EN_TCL_FRANCE","EN_TCL_GERMANY","EN_TCL_GREECE","EN_TCL_HUNGARY","EN_TCL_ICELAND","EN_TCL_IRELAND","EN_TCL_ITALY","EN_TCL_KOSOVO","EN_TCL_LATVIA",
    			"EN_TCL_LITHUANIA","EN_TCL_LUXEMBOURG","EN_TCL_MACEDONIA","EN_TCL_MALTA","EN_TCL_MOLDOVA","EN_TCL_MONTENEGRO","EN_TCL_NETHERLANDS","EN_TCL_NORWAY",
    			"EN_TCL_POLAND","EN_TCL_PORTUGAL","EN_TCL_ROMANIA","EN_TCL_RUSSIA","EN_TCL_SERBIA","EN_TCL_SLOVAKIA","EN_TCL_SLOVENIA","EN_TCL_SPAIN","EN_TCL_SWEDEN",
    			"EN_TCL_SWITZERLAND","EN_TCL_TURKEY","EN_TCL_UK","EN_TCL_UKRAINE"));
    	
    	String areaString="";
   	 StringBuffer areaStringbuffer = new StringBuffer();
	 areaString=getArea();
	 Log.d("AreaConfiger.AreaJson", "getcountrylist...areaString = "+areaString);
	 areaStringbuffer.append(areaString).append('@');
	
	 // Only the area is appended, so removing the trailing '@' leaves the bare area code ("EU@"
	 // becomes "EU"). That is why the patterns below carry no "@" or country part. An empty area
	 // leaves "", which matches no branch and keeps the default European list.
	 areaStringbuffer.deleteCharAt(areaStringbuffer.length() - 1);
   String matchesValue = areaStringbuffer.toString();
	 Log.d("AreaConfiger.AreaJson", "getcountrylist...matchesValue = "+matchesValue);
    	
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
		listreturn  = new ArrayList<String>(Arrays.asList("EN_TCL_AUSTRALIA","EN_TCL_NEWZEALAND"
																));
	} else if  (isMatched(matchesValue,"LA"))
	{
		listreturn  = new ArrayList<String>(Arrays.asList("EN_TCL_ARGENTINA","EN_TCL_BOLIVIA","EN_TCL_BRAZIL","EN_TCL_CHILE",
									 "EN_TCL_COLOMBIA","EN_TCL_COSTARICA","EN_TCL_ECUADOR","EN_TCL_GUATEMALA","EN_TCL_HONDURAS",
									 "EN_TCL_NICARAGUA","EN_TCL_PARAGUAY","EN_TCL_PANAMA","EN_TCL_PERU","EN_TCL_PHILIPPINES",
									 "EN_TCL_SALVADO","EN_TCL_URUGUAY","EN_TCL_VENEZUELA"));
	} else if  (isMatched(matchesValue,"AP|ME"))
	{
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
		listreturn = new ArrayList<String>(Arrays.asList("EN_TCL_ANTIGUA","EN_TCL_ARUBA","EN_TCL_BARBADOS","EN_TCL_BELIZE","EN_TCL_BONAIRE",
                               "EN_TCL_CANADA","EN_TCL_COSTARICA","EN_TCL_CURACAO","EN_TCL_DOMINICA","EN_TCL_DOMINICAN",
                               "EN_TCL_GRENADA","EN_TCL_GUATEMALA","EN_TCL_GUYANA","EN_TCL_HAITI","EN_TCL_HONDURAS","EN_TCL_JAMAICA","EN_TCL_MEXICO",
                               "EN_TCL_NICARAGUA","EN_TCL_PANAMA","EN_TCL_PUERTO","EN_TCL_SALVADO","EN_TCL_SOUTHKOREA","EN_TCL_ST_KITTS","EN_TCL_ST_LUCIA","EN_TCL_ST_VINCENT",
                               "EN_TCL_SURINAME","EN_TCL_TRINIDAD","EN_TCL_US",
                               "EN_TCL_OTHERS"));
	}
	 else  if   (isMatched(matchesValue,"JP"))
	{
		listreturn = new ArrayList<String>(Arrays.asList(
                               "EN_TCL_JAPAN"));
	} else  if   (isMatched(matchesValue,"NA"))
	{
		listreturn = new ArrayList<String>(Arrays.asList(
                               "EN_TCL_US","EN_TCL_CANADA","EN_TCL_MEXICO"));
	}
	
	 // Returns a fresh copy of whichever list was chosen.
	 return new ArrayList(listreturn);

    	
    	
    }

}
