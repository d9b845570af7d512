/*
 * Declares a hook for views that accept a Leanback item click listener.
 */
package com.ralsadex.cyberui.application.listener;

import androidx.leanback.widget.OnItemViewClickedListener;

public interface ItemClickable {
    void setOnItemClickListener(OnItemViewClickedListener listener);
}
