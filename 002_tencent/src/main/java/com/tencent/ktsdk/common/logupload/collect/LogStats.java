/*
 * Plain mutable counters for log handling, with no behaviour of their own.
 */
package com.tencent.ktsdk.common.logupload.collect;

public class LogStats {
    public int count = 0;
    public int errorCount = 0;
    public int retryCount = 0;
}
