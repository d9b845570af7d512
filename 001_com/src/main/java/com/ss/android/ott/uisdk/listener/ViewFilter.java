/*
 * Decides whether an item view is accepted, given a list of related views.
 */
package com.ss.android.ott.uisdk.listener;

import android.view.View;

import java.util.List;

public interface ViewFilter {
    boolean accept(View itemView, List<View> unionViews);

}
