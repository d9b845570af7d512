package bi.com.tcl.bi;

/** The server's answer to a report sent with a callback. */
public interface ReportCallBack {
    void onSuccess(String message);

    void onFail(String message);
}
