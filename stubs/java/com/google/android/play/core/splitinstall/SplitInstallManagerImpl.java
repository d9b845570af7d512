package com.google.android.play.core.splitinstall;

import android.content.Context;

import com.google.android.play.core.tasks.Task;

import java.util.Set;

/**
 * Stand-in for the split-install framework's manager: hands each call to the framework's service
 * that it is attached to. The framework knows no update source of its own, so its update check
 * finds none; a host's manager (named in the manifest, see SplitInstallManagerFactory) brings one.
 */
public class SplitInstallManagerImpl implements SplitInstallManager {
    private SplitInstallService service;

    public void attatchService(SplitInstallService service, Context context) {
        this.service = service;
    }

    @Override
    public Task<Integer> startInstall(SplitInstallRequest request) {
        return service.install(request.getModuleNames());
    }

    @Override
    public Set<String> getInstalledModules() {
        return service.installedModules();
    }

    @Override
    public void registerListener(SplitInstallStateUpdatedListener listener) {
        service.registerListener(listener);
    }

    @Override
    public void unregisterListener(SplitInstallStateUpdatedListener listener) {
        service.unregisterListener(listener);
    }

    @Override
    public void checkUpdate(Context context, SplitUpdateCallBack updateCallBack) {
        updateCallBack.onUpdateResult(null, false);
    }

    @Override
    public String getVersionsBySplitName(String name) {
        return service.version(name);
    }
}
