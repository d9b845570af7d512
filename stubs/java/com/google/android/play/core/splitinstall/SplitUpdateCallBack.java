package com.google.android.play.core.splitinstall;

import java.util.List;

/**
 * Stand-in for the split-install framework's answer to an update check (the plug-in loader's
 * variant of the Play Core split-install API, which no registry serves): the splits that can be
 * updated, and whether there is any.
 */
public interface SplitUpdateCallBack {
    void onUpdateResult(List<String> list, boolean isHaveModuleUpdate);
}
