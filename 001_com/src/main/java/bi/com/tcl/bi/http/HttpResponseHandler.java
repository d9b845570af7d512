package bi.com.tcl.bi.http;

/** The answer to a request: the HTTP status (-1 when none came) and the body. */
public interface HttpResponseHandler {
    void onResponse(int code, String responseStr);
}
