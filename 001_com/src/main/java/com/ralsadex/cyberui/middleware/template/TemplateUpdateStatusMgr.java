/*
 * Starts this app's update service by action name and holds no state. If starting it throws, a
 * debug build rethrows a RuntimeException and any other build only logs the error.
 */
package com.ralsadex.cyberui.middleware.template;

import android.content.Context;
import android.content.Intent;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;

public final class TemplateUpdateStatusMgr {
    private static final String TAG = "middle."
            + TemplateUpdateStatusMgr.class.getSimpleName();

    private TemplateUpdateStatusMgr() {

    }

    public static void startUpdateTemplateService(Context ctx) {
        try {
            Intent intent = new Intent("com.ralsadex.cyberui.data.manager.CyberService");
            // Setting the package limits intent resolution to a service inside the caller's own
            // package.
            intent.setPackage(ctx.getPackageName());
            ctx.startService(intent);
        } catch (Exception e) {
            if (ContextUtil.isDebug())
                throw new RuntimeException();
            Logger.d(TAG, e.toString());
        }
    }
}
