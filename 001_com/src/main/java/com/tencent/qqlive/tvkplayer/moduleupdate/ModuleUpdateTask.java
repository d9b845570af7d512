package com.tencent.qqlive.tvkplayer.moduleupdate;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

import java.io.File;

class ModuleUpdateTask implements Runnable {

    /**
     * The owning manager; moduleName, tempDir, downloader and listener are all read from it when
     * run executes.
     */
    final ModuleUpdateManager manager;

    final String cpuArch;
    /**
     * Module info known before this task runs; null means none, which turns a successful update
     * into a hot update.
     */
    final TVKModuleInfo moduleInfo;
    final String currentVersion;

    ModuleUpdateTask(final ModuleUpdateManager manager, final String currentVersion, final String cpuArch, final TVKModuleInfo moduleInfo) {
        this.manager = manager;
        this.currentVersion = currentVersion;
        this.cpuArch = cpuArch;
        this.moduleInfo = moduleInfo;
    }

    @Override
    public void run() {
        String serverVersion;
        try {
            serverVersion = manager.download(currentVersion, manager.moduleName, cpuArch);
        } catch (Exception e) {
            com.tencent.qqlive.tvkplayer.tools.utils.Logger2.printException("TPModuleU[TVKModuleUpdateMgr]", e);
            // This placeholder lets needsUpdate decide even without a server answer; whether an
            // update then follows depends only on needsUpdate.
            serverVersion = "V0.0.0.0";
        }
        com.tencent.qqlive.tvkplayer.tools.utils.Logger2.info("TPModuleU[TVKModuleUpdateMgr]", "current version:" + currentVersion + ", lastest version:" + serverVersion + "， moduleName:" + manager.moduleName + ", cpu arch:" + cpuArch);
        if (ModuleUpdateManager.needsUpdate(currentVersion, serverVersion)) {
            try {
                String moduleDir = manager.tempDir + File.separator + manager.moduleName;
                File dir = new File(moduleDir);
                if (!dir.exists()) {
                    // A mkdirs failure is only logged, and the download is still attempted.
                    if (!dir.mkdirs()) {
                        com.tencent.qqlive.tvkplayer.tools.utils.Logger2.info("TPModuleU[TVKModuleUpdateMgr]", "mkdir failed!.");
                    }
                }
                // Downloads into the module folder with a 30000 ms timeout; any exception jumps to
                // the catch below.
                manager.downloader.downloadModule(moduleDir, manager.moduleName, 30000);
                // This local shadows the moduleInfo field, so the check below reads the field
                // through this.moduleInfo.
                TVKModuleInfo moduleInfo = new TVKModuleInfo();
                moduleInfo.setCpuArch(cpuArch);
                moduleInfo.setModuleName(manager.moduleName);
                moduleInfo.setVersion(serverVersion);
                moduleInfo.setSdkVersion(com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo.getSdkVersion());
                com.tencent.qqlive.tvkplayer.tools.utils.Logger2.info("TPModuleU[TVKModuleUpdateMgr]", moduleInfo.toString());
                // lib.config is written in tempDir itself, beside the module folder, and records
                // the server version and current SDK version.
                ModuleUpdateManager.saveModuleInfo(manager.tempDir + File.separator + "lib.config", moduleInfo);
                boolean hotUpdate = false;
                if (this.moduleInfo == null) {
                    manager.prepare();
                    hotUpdate = true;
                    com.tencent.qqlive.tvkplayer.tools.utils.Logger2.info("TPModuleU[TVKModuleUpdateMgr]", "init, copyModuleAndCleanUp, hotUpdate:" + hotUpdate + ", moduleName:" + manager.moduleName);
                }
                final ModuleUpdateManager.ModuleInfoCallback listener = manager.listener;
                if (listener != null) {
                    com.tencent.qqlive.tvkplayer.tools.utils.Logger2.info("TPModuleU[TVKModuleUpdateMgr]", "init, updateModuleInfo, moduleName:" + manager.moduleName);
                    listener.onUpdate(manager.moduleName, moduleInfo, hotUpdate);
                }
            } catch (Throwable e) {
                com.tencent.qqlive.tvkplayer.tools.utils.Logger2.printException("TPModuleU[TVKModuleUpdateMgr]", e);
                final ModuleUpdateManager.ModuleInfoCallback listener2 = manager.listener;
                if (listener2 != null) {
                    listener2.onUpdate(manager.moduleName, null, false);
                }
            }
        } else {
            // No update is needed, yet the listener still receives null info with hotUpdate false.
            final ModuleUpdateManager.ModuleInfoCallback listener3 = manager.listener;
            if (listener3 != null) {
                listener3.onUpdate(manager.moduleName, null, false);
            }
        }
    }

}
