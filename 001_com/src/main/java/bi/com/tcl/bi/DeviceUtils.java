package bi.com.tcl.bi;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

/** What the BI SDK needs to know of the device. */
public class DeviceUtils {
    /** 1 when the user allows data collection (the default), 0 when the user has refused it. */
    public static int getGDPR(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "bi_gdpr_agree", 1);
    }

    /** "TV", "Pad" or "Phone". */
    public static String getDevicePlatForm(Context context) {
        UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return Const.PLATFORM.TV;
        }
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600
                ? Const.PLATFORM.PAD : Const.PLATFORM.PHONE;
    }
}
