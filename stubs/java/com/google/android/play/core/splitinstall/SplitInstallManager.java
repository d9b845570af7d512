package com.google.android.play.core.splitinstall;

import android.content.Context;

import com.google.android.play.core.tasks.Task;

import java.util.Set;

/**
 * Stand-in for the split-install framework's manager (the plug-in loader's variant of the Play
 * Core split-install API, which no registry serves). Called members only.
 */
public interface SplitInstallManager {
    Task<Integer> startInstall(SplitInstallRequest request);

    Set<String> getInstalledModules();

    void registerListener(SplitInstallStateUpdatedListener listener);

    void unregisterListener(SplitInstallStateUpdatedListener listener);

    void checkUpdate(Context context, SplitUpdateCallBack updateCallBack);

    String getVersionsBySplitName(String name);
}
