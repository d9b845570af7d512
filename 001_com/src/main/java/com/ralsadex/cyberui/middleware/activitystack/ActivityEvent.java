/*
 * Lifecycle stages passed to observers with each activity event.
 */
package com.ralsadex.cyberui.middleware.activitystack;

public enum  ActivityEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY,
    WINDOWFOCUS;
}
