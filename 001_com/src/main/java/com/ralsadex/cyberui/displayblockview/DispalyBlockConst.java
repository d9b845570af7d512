/*
 * A process-wide flag, volatile for cross-thread visibility, starting false.
 */
package com.ralsadex.cyberui.displayblockview;

public class DispalyBlockConst {
    public static volatile boolean isServerReq = false;
}
