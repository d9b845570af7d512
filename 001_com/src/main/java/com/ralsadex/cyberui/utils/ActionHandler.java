/*
 * Handler contract: match an action, optionally skip it, otherwise handle it.
 */
package com.ralsadex.cyberui.utils;

import android.content.Context;

/**
 * 处理事件，但返回可处理或不可处理
 */
public interface ActionHandler {
    boolean match(String string);

    boolean skipHandle(Context context);

    void onHandle(Context context);
}
