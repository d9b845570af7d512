/*
 * A single check that reports whether some condition holds.
 */
package com.ss.android.ott.uisdk.listener;

public interface Condition {
    boolean isSatisfied();

}
