package bi.com.tcl.bi;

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
        Configuration config = context.getResources().getConfiguration();
        if ((config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            return Const.PLATFORM.TV;
        }
        return config.smallestScreenWidthDp >= 600
                ? Const.PLATFORM.PAD : Const.PLATFORM.PHONE;
    }
}
