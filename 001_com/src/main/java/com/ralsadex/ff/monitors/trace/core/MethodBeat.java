/*
 * Static hooks for an activity or a method id; every body is empty, so calls do nothing.
 */
package com.ralsadex.ff.monitors.trace.core;

import android.app.Activity;

public class MethodBeat {

    public static void at(Activity activity, boolean flag) {

    }

    public static void i(int methodId) {

    }

    public static void o(int methodId) {

    }
}
