/*
 * Supplies a fixed port number, 4900, to its callers.
 */
package com.tencent.ktsdk.common.common;

public class ConfigConstants {

    public static int getPort() {
        return 4900;
    }
}
