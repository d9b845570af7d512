/*
 * Has only a constructor: it reads the platform class, ANDROID_ID, model and OS release, writes
 * them into the given NetworkDataInfo, and keeps nothing itself.
 */
package bi.com.tcl.bi;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Fills a NetworkDataInfo with the device it runs on. */
public class GetBaseDataInfo {
    public GetBaseDataInfo(NetworkDataInfo info, Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        info.setDevice(DeviceUtils.getDevicePlatForm(context), deviceId, Build.MODEL, Build.VERSION.RELEASE);
    }
}
