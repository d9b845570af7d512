/*
 * Declares the mlmain component, which provides weather card data, app icon and app info lookups,
 * and weather animation lists. Each result is delivered through a callback rather than a return
 * value. The annotation names MlmainApiImpl as the implementation and makes this initiator depend
 * on the middleware initiator.
 */
package com.ralsadex.mllauncher.mlmain;

import android.content.Context;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;

@Component(impl = "com.ralsadex.mllauncher.mlmain.MlmainApiImpl",
        initiatorName = "com.ralsadex.mllauncher:mlmain",
        initiatorDependsOn = "com.ralsadex.mllauncher:middleware")
public interface MlmainApi extends IComponent {

    void getWeatherInfo(Context context, WeatherCardCallback callback);

    /**
     * Icon and info lookups share one callback type, so both deliver a string map keyed by
     * whatever MyAppManager fills in.
     */
    void getAppIconInfo(String packageName, AppIconInfoCallback appsInfoCallback);

    void getAppInfo(String packageName, AppIconInfoCallback appsInfoCallback);

    void getWeatherAnimationInfo(String currentItemId, WeatherAnimationInfoCallback weatherAnimationCallback);
}
