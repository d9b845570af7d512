package com.bytedance.frameworks.baselib.network.dispatcher;

/** Stand-in for the ByteDance network baselib ApiThread: a request job run on its own thread. */
public abstract class ApiThread implements Runnable, IRequest {
    private final String name;
    private final Priority priority;

    protected ApiThread(String threadPoolName, Priority priority) {
        this.name = threadPoolName == null ? "ApiThread" : threadPoolName;
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }

    public void start() {
        new Thread(this, name).start();
    }
}
