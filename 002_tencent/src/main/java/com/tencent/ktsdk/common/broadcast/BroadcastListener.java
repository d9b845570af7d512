package com.tencent.ktsdk.common.broadcast;

/** Told of a broadcast action that it registered for with BroadcastMng. */
public interface BroadcastListener {
    void onEvent(String action, Object data);
}
