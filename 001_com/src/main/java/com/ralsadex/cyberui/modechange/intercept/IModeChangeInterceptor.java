package com.ralsadex.cyberui.modechange.intercept;

import android.content.Intent;

/**
 * Mode Change Interceptor.
 *
 * If returns true, means the Intent will be intercepted, no need to pass to the later interceptors,
 * vice versa.
 */
public interface IModeChangeInterceptor {

    /**
     * Implementations are asked in list order by ModeChangeInterceptor.
     */
    boolean intercept(Intent intent);
}
