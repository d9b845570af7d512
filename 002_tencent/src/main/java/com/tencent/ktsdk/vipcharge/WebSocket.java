/*
 * Bridges page script to a native WebSocket connection: each instance wraps one WebSocketClient
 * for a URI, exposes close, send and getId to script, and turns connection events into calls of
 * WebSocket.onopen, onmessage, onclose and onerror in the page. Listener callbacks post to the
 * WebView's thread and check appView again, so once close() nulls it, pending and later events are
 * dropped. send runs on a shared executor and writes only while connected, and its failures go
 * through the same error path. Every event carries the instance id as _target so the page can
 * route it.
 */
package com.tencent.ktsdk.vipcharge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.codebutler.android_websockets.WebSocketClient;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.security.SslBridge;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Java的Websocket，提供给JS调用接口
 *
 */
public class WebSocket implements Runnable {

    private final static String TAG = "WebSocket";

    /**
     * Hold reference to WebView.
     */
    private WebView appView;

    /**
     * Web socket URI (ex: wss://socket.example).
     */
    private URI uri;

    /**
     * WebSocket ID to associate JS onmessage() with specific JS WebSocket
     * instance.
     */
    private String id;

    private WebSocketClient webSocketClient;

    public enum Draft {
        DRAFT75, DRAFT76, DRAFT17
    }

    /**
     * Draft type.
     */
    private Draft draft;

    /**
     * Data passed to JavaScript for events without payload.
     */
    private static String BLANK_MESSAGE = "";

    /**
     * JavaScript event names.
     */
    private static String EVENT_ON_OPEN = "onopen";
    private static String EVENT_ON_MESSAGE = "onmessage";
    private static String EVENT_ON_CLOSE = "onclose";
    private static String EVENT_ON_ERROR = "onerror";

    /**
     * Creates a new instance connected to the passed in Web Socket server.
     *
     * @param appView
     *            WebView
     * @param uri
     *            Web Socket server URI to connect to.
     * @param draft
     *            Web Socket Draft protocol that describes which version of the
     *            Web Socket protocol we will used.
     * @param id
     *            Web Socket ID to associate JS onmessage() with specific JS
     *            instance.
     */
    protected WebSocket(WebView appView, URI uri, Draft draft, String id) {
        // The client is built here but not connected until connect(); setTrustManagers is called
        // on the WebSocketClient class, so it applies to its clients generally, not just this one.
        this.appView = appView;
        this.uri = uri;
        this.id = id;
        this.draft = draft;
        // The handshake carries a single fixed Cookie header.
        List<BasicNameValuePair> headers = Arrays.asList(new BasicNameValuePair("Cookie","session=abcd"));
        webSocketClient = new com.codebutler.android_websockets.WebSocketClient(uri, mListener, headers, id);
        WebSocketClient.setTrustManagers(SslBridge.getTrustManagers());
    }

    @Override
    public void run() {
    }

    /**
     * Starts the connection through the client; callers always receive null rather than a thread.
     */
    public Thread connect() throws IOException {
        CommonLog.info(TAG,"connect.");
        webSocketClient.connect();
        return null;
    }


    @JavascriptInterface
    public void close() {
        CommonLog.debug(TAG,"close.");
        if(webSocketClient != null) {
            webSocketClient.disconnect();
        }
        if (this.appView != null) {
            this.appView = null;
        }
    }

    @JavascriptInterface
    public void send(final String text) {
        CommonLog.info(TAG,"send.text="+text);
        ThreadPoolMng.getInstance().getCommonRtExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                if(webSocketClient.isConnected()) {
                    try {
                        webSocketClient.send(text);
                    } catch (Exception e) {
                        mListener.onError(e);
                    }
                }
            }
        });
    }


    @JavascriptInterface
    public String getId() {
        return this.id;
    }


    /**
     * Backslashes are escaped first so the later escapes are not doubled; for example, the data
     * it's becomes 'it\'s' inside WebSocket.onmessage({"_target":"<id>","data":'it\'s'}). The id
     * is placed unescaped inside double quotes.
     */
    private String buildJavaScriptData(String event, String _d) {

        //转义后放入JS单引号字符串
        _d = _d.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");

        String _c = "javascript:" + "WebSocket" + "."+ event +"({\"_target\":\"" + this.id + "\""+",\"data\":'"+ _d + "'})";
        CommonLog.debug(TAG,"buildJavaScriptData::_d: " + _c);
        return _c;
    }

    /**
     * As a field initializer it is assigned before the constructor body runs, so the client
     * receives a non-null listener.
     */
    private WebSocketClient.Listener mListener = new WebSocketClient.Listener() {
        @Override
        public void onMessage(final byte[] data) {
            // Bytes are turned into text with the platform default charset before delivery as
            // onmessage.
            if (WebSocket.this.appView != null) {
                WebSocket.this.appView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (WebSocket.this.appView != null) {
                            WebSocket.this.appView.loadUrl(buildJavaScriptData(EVENT_ON_MESSAGE, new String(data)));
                            CommonLog.info(TAG,"onMessage data");
                        }
                    }
                });
            }
        }

        @Override
        public void onMessage(final String message) {
            if (WebSocket.this.appView != null) {
                WebSocket.this.appView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (WebSocket.this.appView != null) {
                            WebSocket.this.appView.loadUrl(buildJavaScriptData(EVENT_ON_MESSAGE, message));
                            CommonLog.info(TAG,"onMessage message");
                        }
                    }
                });
            }
        }

        @Override
        public void onError(final Exception error) {
            // A null error or null message becomes empty data for onerror.
            if (WebSocket.this.appView != null) {
                WebSocket.this.appView.post(new Runnable() {
                    @Override
                    public void run() {
                        String msg = "";
                        if (error != null && error.getMessage() != null) {
                            msg = error.getMessage();
                        }
                        if (WebSocket.this.appView != null) {
                            WebSocket.this.appView.loadUrl(buildJavaScriptData(EVENT_ON_ERROR, msg));
                            CommonLog.info(TAG,"onMessage onError =" + msg);
                        }
                    }
                });
            }
        }

        @Override
        public void onDisconnect(int code, String reason) {
            // The code and reason are only logged; the page receives onclose with empty data.
            CommonLog.info(TAG,"### onDisconnect code:" + code + ", reason:" + reason);
            if (WebSocket.this.appView != null) {
                WebSocket.this.appView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (WebSocket.this.appView != null) {
                            WebSocket.this.appView.loadUrl(buildJavaScriptData(EVENT_ON_CLOSE, BLANK_MESSAGE));
                            CommonLog.info(TAG,"onMessage onDisconnect");
                        }
                    }
                });
            }
        }

        @Override
        public void onConnect() {
            if (WebSocket.this.appView != null) {
                WebSocket.this.appView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (WebSocket.this.appView != null) {
                            WebSocket.this.appView.loadUrl(buildJavaScriptData(EVENT_ON_OPEN, BLANK_MESSAGE));
                            CommonLog.info(TAG,"onMessage onConnect");
                        }
                    }
                });
            }

        }

    };

}
