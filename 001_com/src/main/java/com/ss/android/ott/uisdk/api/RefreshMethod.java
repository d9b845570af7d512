package com.ss.android.ott.uisdk.api;

/** The names that requests and events give to how a list was loaded. */
public class RefreshMethod {
    public static String toName(int method) {
        switch (method) {
            case 0:
                return "enter_auto";
            case 1:
                return "load_more";
            case 2:
                return "click";
            case 7:
                return "pull";
            default:
                return "refresh_" + method;
        }
    }
}
