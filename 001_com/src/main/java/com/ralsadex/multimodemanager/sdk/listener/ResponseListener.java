/*
 * Base reply handler: it reads the bundle's code and calls requestSuccess for 1, otherwise
 * requestFail with a fixed message, with a missing key counting as -1; subclasses override
 * response to read more fields.
 */
package com.ralsadex.multimodemanager.sdk.listener;

import android.os.Bundle;

import com.ralsadex.multimodemanager.sdk.IResponse;

public abstract class ResponseListener implements IResponse<String> {
    public abstract void requestSuccess(int code);
    public abstract void requestFail(int code, String message);

    @Override
    public void response(Bundle bundle) {
        int code = bundle.getInt("code", -1);
        if (1 == code) {
            this.requestSuccess(code);
        } else {
            this.requestFail(code, "has some error");
        }
    }
}
