/*
 * Reads a mode-list reply: code 1 hands the parcelable list under mode_list to the list-taking
 * requestSuccess, and any other code goes to requestFail, which subclasses must implement.
 */
package com.ralsadex.multimodemanager.sdk.listener;

import android.os.Bundle;

import com.ralsadex.multimodemanager.Mode;

import java.util.List;

public abstract class GetModeListResponseListener extends  ResponseListener {

    @Override
    public void requestSuccess(int code) {

    }


    @Override
    public abstract void requestFail(int code, String message);

    @Override
    public void response(Bundle bundle) {
        int code = bundle.getInt("code", -1);
        if (1 == code) {
            // The list is null if the key is absent and is passed on unchanged.
            List<Mode> modes = bundle.getParcelableArrayList("mode_list");
            this.requestSuccess(code, modes);
        } else {
            requestFail(code, "has some error");
        }
    }

    public abstract void requestSuccess(int code, List<Mode> modeList);

}
