/*
 * Handles modes that are not launcher modes by starting them as apps described by a ShortCutBean.
 * Support comes from ModeChangeHelper.checkSupportMode on that bean. Both the guide path and the
 * service path end in ModeChangeHelper.startAppMode followed by a report, and both are skipped
 * entirely when the mode is unsupported.
 */
package com.ralsadex.cyberui.modechange.processor;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.modechange.bean.ShortCutBean;
import com.ralsadex.cyberui.modechange.impl.ModeChangeApiImpl;
import com.ralsadex.cyberui.modechange.impl.ModeChangeHelper;

public class ModeChangeAppProcessor extends ModeChangeProcessor {

    private static final String TAG = ModeChangeAppProcessor.class.getSimpleName();
    /**
     * Mode parameters found by the factory; kept for the processor's lifetime and used for every
     * support check and start.
     */
    private ShortCutBean mShortCutBean;

    public ModeChangeAppProcessor(ShortCutBean shortCutBean) {
        this.mShortCutBean = shortCutBean;
    }


    @Override
    public void changeModeUsedGuide(String fromDialogOrSetting,
                                    String modeName,
                                    Context context,
                                    boolean isNightModeTip,
                                    String nameSpace,
                                    String queryId) {
        if (isSupportMode()) {
            // The second flag is true only when nameSpace is "com.ralsadex.walleve". Reporting happens
            // only after a supported start.
            ModeChangeHelper.startAppMode(context, ("com.ralsadex.walleve".equals(nameSpace)), mShortCutBean);
            report(nameSpace, fromDialogOrSetting, modeName, queryId);
        }
    }


    @Override
    public boolean isSupportMode() {
        boolean supportMode = ModeChangeHelper.checkSupportMode(mShortCutBean);
        Log.v(TAG, "isSupportMode: " + supportMode);
        return supportMode;
    }

    /**
     * The service path reports the current tab mode from the state manager as the
     * fromDialogOrSetting value.
     */
    @Override
    protected void changeModeServiceReal(String modeName, Context context, boolean isNightModeTip, String nameSpace, String queryId) {
        changeModeUsedGuide(ModeChangeApiImpl.getInstance().getModeStateManagerApi().getTabMode(), modeName, context, isNightModeTip, nameSpace, queryId);
    }
}
