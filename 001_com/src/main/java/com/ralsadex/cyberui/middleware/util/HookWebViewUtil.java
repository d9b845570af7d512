/*
 * Builds the WebView provider through reflection on android.webkit.WebViewFactory and stores it in
 * the factory's static sProviderInstance, so later WebView creation finds a provider already in
 * place. Both the provider class lookup and the way the instance is made depend on the SDK level.
 * hookWebInit becomes true only after a successful store, so a failed or thrown attempt is tried
 * again on the next call.
 */
package com.ralsadex.cyberui.middleware.util;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HookWebViewUtil {
    private static final String TAG = "cyber.LauncherApp";

    private static boolean hookWebInit = false;

    public static void hookWebView() {
        if (!hookWebInit) {
            int sdkInt = Build.VERSION.SDK_INT;
            try {
                Class factoryClass = Class.forName("android.webkit.WebViewFactory");
                Field sProviderInstanceField = factoryClass.getDeclaredField("sProviderInstance");
                sProviderInstanceField.setAccessible(true);
                Object sProviderInstance = sProviderInstanceField.get(null);
                // An existing provider means nothing needs building; this returns without setting
                // hookWebInit, so the field is read again on each later call.
                if (sProviderInstance != null) {
                    Log.v(TAG, "sProviderInstance isn't null");
                    return;
                }

                Method getProviderClassMethod = null;
                // API 23 and up name the lookup getProviderClass and API 22 names it
                // getFactoryClass; below 22 nothing is done.
                if (sdkInt > 22) {
                    getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
                } else if (sdkInt == 22) {
                    getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
                } else {
                    Log.v(TAG, "Don't need to Hook WebView");
                    return;
                }
                getProviderClassMethod.setAccessible(true);
                // The method is static, so the receiver passed to invoke is ignored.
                Class<?> providerClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
                Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
                Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
                delegateConstructor.setAccessible(true);
                // Before API 26 the provider is made through its public constructor that takes a
                // WebViewDelegate. From 26 on it is made through the static factory method whose
                // name the factory field holds, with "create" used if that field is null.
                if (sdkInt < 26) {
                    Constructor<?> providerConstructor = providerClass.getConstructor(delegateClass);
                    if (providerConstructor != null) {
                        providerConstructor.setAccessible(true);
                        sProviderInstance = providerConstructor.newInstance(delegateConstructor.newInstance());
                    }
                } else {
                    Field chromiumMethodName = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                    chromiumMethodName.setAccessible(true);
                    String chromiumMethodNameStr = (String)chromiumMethodName.get(null);
                    if (chromiumMethodNameStr == null) {
                        chromiumMethodNameStr = "create";
                    }
                    Method staticFactory = providerClass.getMethod(chromiumMethodNameStr, delegateClass);
                    if (staticFactory != null) {
                        sProviderInstance = staticFactory.invoke(null, delegateConstructor.newInstance());
                    }
                }

                if (sProviderInstance != null) {
                    // The field is static, so the first argument to set is ignored and the value
                    // goes to the class field.
                    sProviderInstanceField.set("sProviderInstance", sProviderInstance);
                    Log.v(TAG, "Hook success!");
                    hookWebInit = true;
                } else {
                    Log.v(TAG, "Hook failed!");
                }
            } catch (Throwable e) {
                Log.w(TAG, e);
            }
        }
    }
}
