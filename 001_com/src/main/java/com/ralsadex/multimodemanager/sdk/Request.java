/*
 * Holds one service call's state: the target Intent, an API number, an argument Bundle, a response
 * callback and a Handler; setAPI replaces the Bundle with an empty one.
 */
package com.ralsadex.multimodemanager.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

class Request {

    int mRequestApi = 0;

    Bundle mBundle;

    Intent mServerIntent;

    //IResponse call back
    IResponse mResponse;

    //handler
    Handler mHandler;

    public Request(Intent serverIntent) {
        this.mServerIntent = serverIntent;
    }

    public void setAPI(int api) {
        this.mRequestApi = api;
        this.mBundle = new Bundle();
    }

}
