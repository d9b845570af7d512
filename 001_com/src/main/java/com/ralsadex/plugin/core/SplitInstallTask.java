/*
 * Holds one queued plugin load: the module name plus every callback waiting on it. Equality is by
 * module name, so the queue can merge repeated requests.
 */
package com.ralsadex.plugin.core;

import com.ralsadex.plugin.IPluginLoadCallBack;

import java.util.ArrayList;
import java.util.List;

public class SplitInstallTask {
    /**
     * 插件id
     */
    public String moduleName;

    /**
     * 回调
     */
    public List<IPluginLoadCallBack> callBacks;

    /**
     * 安装会话id
     */
    public int sessionId;

    public SplitInstallTask(String moduleName, IPluginLoadCallBack callBack) {
        this.moduleName = moduleName;
        addCallback(callBack);
    }

    /**
     * Null callbacks are skipped and the list is created on first use, so callBacks stays null for
     * a task created without a callback.
     */
    public void addCallback(IPluginLoadCallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (callBacks == null) {
            callBacks = new ArrayList<>();
        }
        callBacks.add(callBack);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SplitInstallTask)) {
            return false;
        }
        SplitInstallTask other = (SplitInstallTask) obj;
        // moduleName must be non-null for this comparison.
        return this.moduleName.equals(other.moduleName);
    }

}
