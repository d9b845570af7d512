package bi.com.tcl.bi;

/** The app's BI identity, read by BIInitializator from its resources or meta-data. */
public class BIOptions {
    public static String project_id;
    public static String user_id;
    public static String channel_Name;
}
