/*
 * Extends the base page handler: after the base class reports the click, a click on the mode that
 * is already current just closes the page. Otherwise ModeChangeApiImpl switches to the clicked
 * mode using the host activity, with "launcher" as the source. It always returns true, so the
 * click counts as handled.
 */
package com.ralsadex.cyberui.modechange.impl.uiconfig;

import android.util.Log;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.impl.ModeChangeApiImpl;
import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;

public class CyberUIModePageEventHandlerImpl extends ModePageEventHandlerImpl {

    private static final String TAG = CyberUIModePageEventHandlerImpl.class.getSimpleName();

    @Override
    public boolean onModeItemClicked(BaseModeItem modeItem, int position) {
        Logger.d(TAG, "onModeItemClicked: mode " + modeItem);
        super.onModeItemClicked(modeItem, position);
        if (modeItem != null) {
            Log.v(TAG, "onClickBean: " + modeItem.getModeName());

            String currentMode = ModeChangeApiImpl.getInstance().getModeStateManagerApi()
                    .getTabMode();
            // The comparison ignores case. getTabMode must return non-null because
            // equalsIgnoreCase is called on it.
            if (currentMode.equalsIgnoreCase(modeItem.getModeUID())) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                return true;
            }
            if (getActivity() != null) {
                ModeChangeApiImpl.getInstance()
                        .changeModeService(modeItem.getModeUID(), getActivity(), true,
                                "launcher", "");
            }
        }
        return true;
    }
}
