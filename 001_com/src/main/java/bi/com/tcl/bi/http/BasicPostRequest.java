/*
 * A Runnable that HTTPServer runs on its executor. It url-encodes the parameter map as a form
 * body, posts it, reads the whole reply, and then gives the status and body to the handler once,
 * on that executor thread, whether the request worked or not.
 */
package bi.com.tcl.bi.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** A form POST of its parameters to its URL; the answer goes to the handler. */
public class BasicPostRequest implements Runnable {
    /**
     * 10 seconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 10000;
    private final String url;
    private final Map<String, String> params;
    private final HttpResponseHandler handler;

    public BasicPostRequest(String url, Map<String, String> params, HttpResponseHandler handler) {
        this.url = url;
        this.params = params;
        this.handler = handler;
    }

    @Override
    public void run() {
        // These defaults remain when the request fails before any status comes. A failure while
        // reading the body keeps the real status but replaces the body with the exception message.
        int code = -1;
        String body = "";
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // '&' goes only between pairs: {a=1, b="x y"} gives "a=1&b=x+y". The order follows
                // the map's iteration.
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null key or value makes URLEncoder throw, which lands in the catch with code
                // -1 before anything is sent.
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(TIMEOUT);
            c.setReadTimeout(TIMEOUT);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            code = c.getResponseCode();
            // Statuses from 400 up are read from the error stream, which may be null; the loop
            // checks for that.
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; in != null && (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                body = buf.toString("UTF-8");
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null".
            body = String.valueOf(e.getMessage());
        }
        // With no handler the response is simply dropped.
        if (handler != null) {
            handler.onResponse(code, body);
        }
    }
}
