/*
 * Declares a callback told when a Leanback item's view holder becomes hidden or shown.
 */
package androidx.leanback.util;

import androidx.leanback.widget.Presenter;

public interface OnHiddenChanngedCallbackForLeanback {
    void onHiddenChanged(Presenter.ViewHolder itemViewHolder, boolean hidden);
}
