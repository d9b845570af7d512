package com.bytedance.ttnet.http;

/** Stand-in for TTNet's IRequestHolder: a handle that aborts a running request. */
public interface IRequestHolder {
    void abort();
}
