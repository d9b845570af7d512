/*
 * Adds mode item click and selection callbacks to the page lifecycle calls inherited from
 * ModeLifeCycle.
 */
package com.ralsadex.multimode.changeui.surface.event;

import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;

public interface ModePageEventHandler extends ModeLifeCycle {

    boolean onModeItemClicked(BaseModeItem item, int position);

    void onModeItemSelected(BaseModeItem modeItem, int position);
}
