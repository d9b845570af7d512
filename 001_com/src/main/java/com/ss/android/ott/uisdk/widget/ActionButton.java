package com.ss.android.ott.uisdk.widget;

/** A view that shows the count of an action (like, favourite) beside its button. */
public interface ActionButton {
}
