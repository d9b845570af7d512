/*
 * Runs request steps in order, one per proceed call, and exposes how many steps have started.
 */
package com.ralsadex.upgrade.sdk.core.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * 链式调用的类
 * 查询 下载 安装
 */
public class RequestChain {
    private List<ValueHolder<?>> steps = new ArrayList<ValueHolder<?>>();

    <T> void addStep(ValueHolder<T> valueHolder) {
        steps.add(valueHolder);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private int currentIndex;

    public <T> void proceed() {
        if (currentIndex < steps.size()) {
            // The index rises before the step runs, so its callbacks see 1 during the first step;
            // once past the end, proceed does nothing.
            ValueHolder<T> valueHolder = (ValueHolder<T>) steps.get(currentIndex++);
            valueHolder.setValue(valueHolder.getValue());
        }
    }

}
