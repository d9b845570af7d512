package com.tencent.ktsdk.vipcharge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tencent.ktsdk.common.log.CommonLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lets an H5 page open WebSockets through Java (window.WebSocketFactory.getInstance(url)): each
 * socket is exposed to the page under its id and connected at once.
 */
public class WebSocketFactory {
    private final WebView appView;
    private final List<WebSocket> sockets = new ArrayList<WebSocket>();

    public WebSocketFactory(WebView appView) {
        this.appView = appView;
    }

    @JavascriptInterface
    public WebSocket getInstance(String url) {
        final String id = "WEBSOCKET." + UUID.randomUUID();
        try {
            final WebSocket socket = new WebSocket(appView, new URI(url), WebSocket.Draft.DRAFT17, id);
            // This runs on the JavaScript bridge thread; the WebView takes calls on its UI thread only.
            appView.post(new Runnable() {
                @Override
                public void run() {
                    appView.addJavascriptInterface(socket, id);
                }
            });
            synchronized (sockets) {
                sockets.add(socket);
            }
            socket.connect();
            return socket;
        } catch (Exception e) {
            CommonLog.error("WebSocketFactory", "### getInstance url: " + url + ", ex: " + e);
            return null;
        }
    }

    /** Closes every socket that the page opened. */
    public void closeSocket() {
        synchronized (sockets) {
            for (WebSocket socket : sockets) {
                socket.close();
            }
            sockets.clear();
        }
    }
}
