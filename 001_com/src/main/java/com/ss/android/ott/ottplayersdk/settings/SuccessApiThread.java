/*
 * Base for ApiThread subclasses that adds a static success test on parsed response JSON, plus a
 * no-argument constructor that passes a null pool name and NORMAL priority.
 */
package com.ss.android.ott.ottplayersdk.settings;

import com.bytedance.frameworks.baselib.network.dispatcher.ApiThread;
import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base API thread with a check for a successful server response.
 */
public abstract class SuccessApiThread extends ApiThread {

    public static boolean isSuccess(JSONObject object) throws JSONException {
        // A null object short-circuits to false, and putting the literal first keeps equals safe
        // whatever optString returns.
        return object != null && "success".equals(object.optString("message"));
    }

    protected SuccessApiThread(String threadPoolName, IRequest.Priority priority) {
        super(threadPoolName, priority);
    }

    protected SuccessApiThread() {
        this(null, IRequest.Priority.NORMAL);
    }
}
