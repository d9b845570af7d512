package com.google.android.play.core.splitinstall;

import android.content.Context;
import android.content.res.Resources;

/**
 * Stand-in for the split-install framework's helper, which adds an installed split's resources
 * and native libraries to a component. The splits' code and resources are built into this app,
 * so there are no resources to add; libraries load from the app.
 */
public class SplitInstallHelper {
    private SplitInstallHelper() {
    }

    public static void loadResources(Context context) {
    }

    public static void loadResources(Context context, Resources resources) {
    }

    public static void loadLibrary(Context context, String name) {
        System.loadLibrary(name);
    }
}
