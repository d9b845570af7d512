package com.bytedance.frameworks.baselib.network.dispatcher;

/** Stand-in for the ByteDance network baselib request interface: its priorities. */
public interface IRequest {
    enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }
}
