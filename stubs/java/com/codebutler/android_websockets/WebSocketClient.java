package com.codebutler.android_websockets;

import org.apache.http.NameValuePair;

import java.net.URI;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * Replacement for the android-websockets client (not served by any registry): the members that
 * the SDK's H5 WebSocket bridge calls, handed on to OkHttp's WebSocket.
 */
public class WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private static TrustManager[] trustManagers;

    private final URI uri;
    private final Listener listener;
    private final List<? extends NameValuePair> extraHeaders;
    private volatile WebSocket socket;
    private volatile boolean connected;

    public WebSocketClient(URI uri, Listener listener, List<? extends NameValuePair> extraHeaders, String id) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
    }

    public static void setTrustManagers(TrustManager[] tm) {
        trustManagers = tm;
    }

    /**
     * Each call here opens a new socket and replaces the one held in socket, even while an earlier
     * one is still open, unlike the android-websockets client, whose connect returns at once while
     * its connection thread is still alive.
     */
    public void connect() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            if (trustManagers != null && trustManagers.length > 0 && trustManagers[0] instanceof X509TrustManager) {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, trustManagers, null);
                builder.sslSocketFactory(context.getSocketFactory(), (X509TrustManager) trustManagers[0]);
            }
            // OkHttp knows the http(s) schemes for a WebSocket's URL, not ws(s).
            String url = uri.toString().replaceFirst("^ws:", "http:").replaceFirst("^wss:", "https:");
            Request.Builder request = new Request.Builder().url(url);
            if (extraHeaders != null) {
                for (NameValuePair header : extraHeaders) {
                    request.addHeader(header.getName(), header.getValue());
                }
            }
            socket = builder.build().newWebSocket(request.build(), new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    connected = true;
                    listener.onConnect();
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    listener.onMessage(text);
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    listener.onMessage(bytes.toByteArray());
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    connected = false;
                    listener.onDisconnect(code, reason);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    connected = false;
                    listener.onError(t instanceof Exception ? (Exception) t : new Exception(t));
                }
            });
        } catch (Exception e) {
            listener.onError(e);
        }
    }

    public void disconnect() {
        WebSocket s = socket;
        if (s != null) {
            s.close(1000, "");
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void send(String text) {
        WebSocket s = socket;
        if (s != null) {
            s.send(text);
        }
    }
}
