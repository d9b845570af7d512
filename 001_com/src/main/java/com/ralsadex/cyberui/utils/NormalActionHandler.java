/*
 * Abstract ActionHandler that matches an action against the fixed list given to its constructor
 * and never asks to skip handling; any other ActionHandler methods are left to subclasses.
 */
package com.ralsadex.cyberui.utils;

import android.content.Context;
import android.text.TextUtils;

public abstract class NormalActionHandler implements ActionHandler {
    private final String[] action;

    public NormalActionHandler(String... action) {
        this.action = action;
    }

    @Override
    public boolean match(String action) {
        // A null action never matches, even if null was passed to the constructor, because
        // TextUtils.equals would treat two nulls as equal.
        if (action == null) {
            return false;
        }
        for (String a : this.action) {
            if (TextUtils.equals(action, a)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean skipHandle(Context context) {
        return false;
    }

}
