/*
 * Holds one process-wide mutable counter, starting at zero.
 */
package com.tencent.ktsdk.common.config;

public class ConfigCounter {
    public static int count = 0;
}
