package com.tencent.qqlive.tvkplayer.moduleupdate.updater;

/** Asks the module server for a player module's latest version and downloads it. */
public interface ModuleHelper {
    /** Downloads the module (whose latest version was asked for) and unpacks it into path. */
    void downloadModule(String path, String moduleName, int timeoutMs) throws Exception;

    /** The server's latest version of the module for the CPU, or null when it has none. */
    String requestLatestVersion(String moduleName, String curModuleVer, String cpuArch) throws Exception;
}
