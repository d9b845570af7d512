package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the privacy page server (privacy.example) whose page the child-mode consent
 * dialog's link opens: /privacy/<path> answers the page stubs/data/privacy/<path>; a page that
 * isn't there gets 404. persist.sys.cyberui.privacy.url points the link at it.
 */
final class PrivacyServer {
    private static final String PREFIX = "/privacy/";

    private PrivacyServer() {
    }

    static void register() {
        StubServer.register(PREFIX, PrivacyServer::page);
    }

    private static void page(HttpExchange ex) throws IOException {
        String name = "privacy/" + ex.getRequestURI().getPath().substring(PREFIX.length());
        if (name.contains("..") || !new File(StubServer.dataDir(), name).isFile()) {
            StubServer.send(ex, 404, "text/plain", "no page " + name);
            return;
        }
        StubServer.send(ex, 200, "text/html", StubServer.readData(name));
    }
}
