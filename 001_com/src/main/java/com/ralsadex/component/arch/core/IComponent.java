package com.ralsadex.component.arch.core;

import android.app.Application;

import java.util.Map;

/**
 * A component registered with CA: attach sets it up with the application and its registered
 * params, detach releases it.
 */
public interface IComponent {
    void attach(Application application, Map<String, String> config);

    void detach();
}
