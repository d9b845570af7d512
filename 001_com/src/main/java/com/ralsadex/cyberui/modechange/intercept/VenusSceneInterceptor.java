/*
 * Mode-change interceptor that returns false for every Intent, so it never stops the chain in
 * ModeChangeInterceptor.
 */
package com.ralsadex.cyberui.modechange.intercept;

import android.content.Intent;

public class VenusSceneInterceptor implements IModeChangeInterceptor {

    private static final String TAG = VenusSceneInterceptor.class.getSimpleName();

    @Override
    public boolean intercept(Intent intent) {
        return false;
	}


}
