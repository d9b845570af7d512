/*
 * Implements ICompat. Each device-type check calls DeviceType.getDeviceType afresh and compares
 * the result with one code. isOverseas takes the system country name from the TV channel manager
 * and falls back to the user.region property.
 */
package com.ralsadex.ff.component.utils.compat;

import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.ff.component.utils.compat.api.ICompat;
import com.ralsadex.tvmanager.TTvChannelManager;

public class TDeviceCompat implements ICompat {


    @Override
    public boolean isOverseas(Context ctx) {
        String countryStr = null;
        try {
            // Error is caught as well as Exception, so a missing class or a native failure leaves
            // countryStr null and sends control to the fallback.
            countryStr = TTvChannelManager.getInstance(ctx).getSystemCountry().name();

        } catch (Exception | Error e) {
            // fall back to the user.region system property below
        }
        //china version system property:      EN_TCL_CHINA
        if (!TextUtils.isEmpty(countryStr)) {
            return !"EN_TCL_CHINA".equalsIgnoreCase(countryStr) && !"CN".equalsIgnoreCase(countryStr);
        } else {
            countryStr = System.getProperty("user.region");
            // If user.region is unset, countryStr is null and both comparisons are false, so the
            // result is true. Example: "cn" matches case-insensitively and gives false.
            return !"EN_TCL_CHINA".equalsIgnoreCase(countryStr) && !"CN".equalsIgnoreCase(countryStr);
        }
    }

    @Override
    public boolean isTelevision(Context ctx) {
        return DeviceType.getDeviceType(ctx) == DeviceType.TELEVISION;
    }

    @Override
    public boolean isPhone(Context ctx) {
        return DeviceType.getDeviceType(ctx) == DeviceType.PHONE;
    }

    @Override
    public boolean isTablet(Context ctx) {
        return DeviceType.getDeviceType(ctx) == DeviceType.TABLET;
    }

    @Override
    public boolean isWatch(Context ctx) {
        return DeviceType.getDeviceType(ctx) == DeviceType.WATCH;
    }

}
