package com.google.android.play.core.splitinstall;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the split-install framework's factory: one manager per process, of the class that
 * the application's meta-data "split_install_manager" names (else SplitInstallManagerImpl),
 * attached to the framework's service.
 */
public class SplitInstallManagerFactory {
    public static final String META_MANAGER = "split_install_manager";
    private static SplitInstallManager sManager;

    public static synchronized SplitInstallManager create(Context context) {
        if (sManager == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            SplitInstallManagerImpl manager;
            try {
                ApplicationInfo info = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                String name = info.metaData == null ? null : info.metaData.getString(META_MANAGER);
                manager = name == null ? new SplitInstallManagerImpl()
                        : (SplitInstallManagerImpl) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException("cannot create the split install manager", e);
            }
            manager.attatchService(SplitInstallService.get(), app);
            sManager = manager;
        }
        return sManager;
    }
}
