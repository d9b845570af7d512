package bi.com.tcl.bi;

/**
 * Const names its report hosts in an encoded form. They are left as they are here, not
 * decoded: the host that reports go to is the setting persist.sys.cyberui.BIreport (see
 * Utils.getReportUrl).
 */
public class EncodeUtils {
    public static String base64Decode2String(String encoded) {
        return encoded;
    }
}
