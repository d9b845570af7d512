/*
 * Contract for items that expose a title and an integer view type.
 */
package com.ss.android.ott.uisdk.data;

public interface Describable2 {
    String getTitle();

    int getViewType();

}
