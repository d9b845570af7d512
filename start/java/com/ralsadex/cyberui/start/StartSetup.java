package com.ralsadex.cyberui.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubs.server.StubServer;

/**
 * What the start does before the application is built: starts the stub servers of stubs/ and
 * sets the system properties of start/system.properties, where ${server} stands for the stub
 * server's base URL, ${https} for its HTTPS base URL and ${httpshost} for the host:port of that. Tests that need the servers call it too.
 */
public final class StartSetup {
    private StartSetup() {
    }

    public static String beforeApplication() {
        try {
            String server = StubServer.start();
            File f = new File("start/system.properties");
            if (f.exists()) {
                for (String line : new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).split("\n")) {
                    line = line.trim();
                    int eq = line.indexOf('=');
                    if (line.isEmpty() || line.startsWith("#") || eq < 0) {
                        continue;
                    }
                    ShadowSystemProperties.override(line.substring(0, eq).trim(),
                            line.substring(eq + 1).trim().replace("${server}", server).replace("${https}", StubServer.httpsBaseUrl())
                                    .replace("${httpshost}", StubServer.httpsHost())
                                    .replace("${serverhost}", server.substring("http://".length())));
                }
            }
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("stub servers did not start", e);
        }
    }

    /**
     * Another app's service of stubs/: created, and bound and started by the actions given, as the
     * system would hand it on. The start's install line and tests use it.
     */
    public static Service installService(Application app, ComponentName cn, List<String> actions) {
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        spm.addServiceIfNotPresent(cn);
        Service service;
        try {
            service = Robolectric.buildService(Class.forName(cn.getClassName()).asSubclass(Service.class)).create().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(cn.getClassName() + " is not built", e);
        }
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String action : actions) {
            filter.addAction(action);
            Intent bind = new Intent(action).setPackage(cn.getPackageName());
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, cn, service.onBind(bind));
            // the same service bound by its component
            Intent named = new Intent(action).setComponent(cn);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(named, cn, service.onBind(named));
        }
        spm.addIntentFilterForService(cn, filter);
        return service;
    }
}
