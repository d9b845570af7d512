/*
 * Holds BI reporting constants: platform names, API paths, batching limits and report hosts. The
 * host fields start as Base64 text, and the static block replaces each with its decoded string
 * when the class initializes, so readers outside the class get the decoded values.
 */
package bi.com.tcl.bi;

public class Const {

    public static class PLATFORM {
        public final static String TV = "TV";
        public final static String PHONE = "Phone";
        public final static String PAD = "Pad";
    }

    /**
     * Not final so the static block can overwrite it with the decoded value; the same holds for
     * the other host fields.
     */
    public static String ERROR_URL_DEBUG_HOST = "aHR0cHM6Ly9xbXMtcmVwb3J0LXQuYXBpLmxlaW5pYW8uY29t";
    public static final String ERROR_URL_API = "/report/custom";
    public static String ERROR_URL_REGULAR_HOST = "aHR0cHM6Ly9xbXMtcmVwb3J0LW8uYXBpLmxlaW5pYW8uY29t";

    /**
     * Public and mutable, so callers can change these batching values at runtime.
     */
    public static int NETWORK_SEND_MIN_COUNTS = 18;
    public static int NETWORK_SEND_SIZE = 1500;
    //    1分钟一次
    public static int PEROID_NETWORK_TIME = 60 * 1000;

    public static String URL_DEBUG_CN_HOST = "aHR0cHM6Ly9kYy10LmFwaS5sZWluaWFvLmNvbQ==";

    public static String URL_REGULAR_CN_HOST = "aHR0cHM6Ly9kYy1vLmFwaS5sZWluaWFvLmNvbQ";

    public static String URL_DEBUG_UO_HOST = "aHR0cHM6Ly9kYy11dC5hcGkubGVpbmlhby5jb20=";

    public static String URL_REGULAR_UO_HOST = "aHR0cHM6Ly9kYy11by5hcGkubGVpbmlhby5jb20=";

    /**
     * Report path; the phone and pad paths below differ from it only by suffix.
     */
    public static final String URL_PORT = "/report/custom";

    public static final String URL_PORT_PHONE = "/report/custom_phone";

    public static final String URL_PORT_PAD = "/report/custom_pad";

    public static final String TYPE = "type";

    static {
        // Decoding runs once, when the class initializes, and replaces each encoded host in place.
        ERROR_URL_DEBUG_HOST = EncodeUtils.base64Decode2String(ERROR_URL_DEBUG_HOST);
        ERROR_URL_REGULAR_HOST =  EncodeUtils.base64Decode2String(ERROR_URL_REGULAR_HOST);
        URL_DEBUG_CN_HOST = EncodeUtils.base64Decode2String(URL_DEBUG_CN_HOST);
        URL_REGULAR_CN_HOST = EncodeUtils.base64Decode2String(URL_REGULAR_CN_HOST);
        URL_DEBUG_UO_HOST = EncodeUtils.base64Decode2String(URL_DEBUG_UO_HOST);
        URL_REGULAR_UO_HOST = EncodeUtils.base64Decode2String(URL_REGULAR_UO_HOST);
    }
}
