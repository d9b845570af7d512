/*
 * Holds the shared columns repository, set to the remote implementation when the class loads.
 */
package com.ralsadex.cyberui.displayblockview.block.rechangeblock;

public class RepoManager {

    public static IColumnsRepo columnsRepo;

    static {
        columnsRepo = new RemoteColumnsRepoImpl();
    }
}
