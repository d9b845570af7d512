/*
 * Reads a boot-data reply: code 1 passes the boot_mode and boot_component strings to the
 * three-argument requestSuccess, and any other code calls requestFail; the one-argument success
 * hook is left empty.
 */
package com.ralsadex.multimodemanager.sdk.listener;

import android.os.Bundle;

public abstract class GetBootDataListener extends ResponseListener {

    @Override
    public void requestSuccess(int code) {

    }

    public abstract void requestSuccess(int code, String bootMode, String bootComponent);

    @Override
    public void requestFail(int code, String message) {

    }

    @Override
    public void response(Bundle bundle) {
        int code = bundle.getInt("code", -1);
        if (1 == code) {
            // Either value is null when its key is absent, and is passed on as is.
            String bootMode = bundle.getString("boot_mode");
            String bootComponent = bundle.getString("boot_component");
            requestSuccess(code, bootMode, bootComponent);
        } else {
            requestFail(code, "has some error");
        }
    }
}
