/*
 * Runs an incoming mode-change Intent through a fixed chain of interceptors held by a lazily
 * created singleton. intercept asks each member in list order and stops at the first one that
 * returns true. If no member claims the Intent, the result is false and the caller carries on with
 * normal handling.
 */
package com.ralsadex.cyberui.modechange.intercept;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ModeChangeInterceptor implements IModeChangeInterceptor {

    private List<IModeChangeInterceptor> interceptorList = new ArrayList<>();
    private static ModeChangeInterceptor mInstance;

    private ModeChangeInterceptor() {
        // The chain is fixed at construction, and VenusSceneInterceptor is its only member.
        interceptorList.add(new VenusSceneInterceptor());
    }

    public static ModeChangeInterceptor getInstance() {
        if (mInstance == null) {
            synchronized (ModeChangeInterceptor.class) {
                if (mInstance == null) {
                    mInstance = new ModeChangeInterceptor();
                }
            }
        }
        return mInstance;
    }

    @Override
    public boolean intercept(Intent intent) {
        if (interceptorList != null) {
            for (IModeChangeInterceptor interceptor : interceptorList) {
                if (interceptor.intercept(intent)) {
                    return true;
                }
            }
        }
        return false;
    }
}
