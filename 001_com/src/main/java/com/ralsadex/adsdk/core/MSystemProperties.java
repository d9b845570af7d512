/*
 * Reads and writes system properties through reflection, using one shared instance created when
 * the class loads. The constructor picks the properties class once by Android version and keeps
 * it. set and get look up the method on each call, invoke it statically or on a new instance, and
 * swallow any failure.
 */
package com.ralsadex.adsdk.core;

import android.os.Build;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class MSystemProperties {

    /**
     * Created eagerly when the class is loaded, so getInstance only returns it and never builds
     * it.
     */
    private static MSystemProperties sp = new MSystemProperties();
    private String TAG = "MSystemProperties";
    private Class<?> clas;

    private MSystemProperties() {
        clas = null;

        try {
            // From Android P on, a vendor class is used instead of the framework class. If the
            // chosen class is not found, clas stays null and both set and get do nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                clas = Class.forName("com.ralsadex.os.system.SystemProperties");
            } else {
                clas = Class.forName("android.os.SystemProperties");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    public synchronized static MSystemProperties getInstance() {
        return sp;
    }

    public void set(String key, String value) {
        if (clas == null) return;
        try {
            Method m = clas.getMethod("set", new Class<?>[]{String.class, String.class});
            // Static methods are called with a null receiver. Otherwise a new instance is made on
            // every call, which needs a no-argument constructor.
            m.invoke(Modifier.isStatic(m.getModifiers()) ? null : clas.newInstance(), new Object[]{key, value});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure returns "", not the caller's defaultValue. A null from the reflected call is
     * returned as is.
     */
    public String get(String key, String defaultValue) {
        if (clas != null) {
            try {
                Method m = clas.getMethod("get", new Class<?>[]{String.class, String.class});
                return (String) m.invoke(Modifier.isStatic(m.getModifiers()) ? null : clas.newInstance(), new Object[]{key, defaultValue});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
