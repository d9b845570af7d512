/*
 * Reads and writes Android system properties through reflection on android.os.SystemProperties,
 * with a private SharedPreferences store used instead for callers that do not run as uid 1000.
 * getInstance builds the single object and hands it the application context, and that context
 * decides isSystemUser. set and get then branch on that flag: a non-system caller writes only to
 * the preference file, and reads it first before falling back to the real property. get also
 * recovers values from an older key through PropertiesRepairUtil and copies a recovered value
 * forward with set.
 */
package com.ralsadex.cyberui.middleware.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MSystemProperties {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static volatile MSystemProperties sSp;
    private String TAG = "MSystemProperties";
    /**
     * Stays null when the class cannot be loaded; getReal then returns an empty string and set on
     * the system path does nothing.
     */
    private Class<?> clas = null;
    private Context mApplicationContext;

    private MSystemProperties() {
        try {
            clas = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static synchronized MSystemProperties getInstance() {
        if (sSp == null) {
            sSp = new MSystemProperties();
            sSp.setApplicationContext(ContextUtil.getApplication());
        }
        return sSp;
    }

    /**
     * Turns true only in setApplicationContext when the uid is 1000, Android's system uid, and is
     * never reset; until a context is given it stays false, so set and get take the preference
     * path.
     */
    private boolean isSystemUser = false;

    public void setApplicationContext(Context context) {
        Log.v(TAG, "setApplicationContext: " + context);
        if (null != context) {
            mApplicationContext = context;
            int uid = mApplicationContext.getApplicationInfo().uid;
            if (uid == 1000) {
                isSystemUser = true;
            }
            Log.v(TAG, "uid: " + mApplicationContext.getApplicationInfo().uid + ", isSystemUser = " + isSystemUser);
        }
    }


    private final String SP_CyberuiProperties = "cyberuiproperties";

    public void writeSP(String key, String value) {
        if (mApplicationContext != null) {
            // MODE_MULTI_PROCESS lets other processes using the same file see updates, and commit
            // writes synchronously, so the value is stored before writeSP returns.
            SharedPreferences share = mApplicationContext.getSharedPreferences(SP_CyberuiProperties, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor ed = share.edit();

            ed.putString(key, value);
            ed.commit();
            Log.v(TAG, "_____writeSP: key = " + key + ",   _____value = " + value);
        }
    }

    public String readSP(String key, String defvalue) {
        String ret;
        if (mApplicationContext != null) {
            SharedPreferences share = mApplicationContext.getSharedPreferences(SP_CyberuiProperties, Context.MODE_MULTI_PROCESS);
            ret = share.getString(key, defvalue);
            Log.v(TAG, "readSP: key = " + key + ", getvalue = " + ret);
        } else {
            // Without a context the result is this fixed text, not defvalue.
            ret = "readSP: mApplicationContext == null";
        }
        return ret;
    }

    public void set(String key, String value) {
        // Non-system callers keep the value in the preference file; only a uid-1000 process
        // reaches the reflective SystemProperties.set.
        if (!isSystemUser) {
            writeSP(key, value);
        } else {
            Log.v(TAG, "");
            if (clas == null) return;
            try {
                Method mSet = clas.getMethod("set", new Class[]{
                        String.class,
                        String.class
                });
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) { // Android P 以下通过实例调用
                    mSet.invoke(clas.newInstance(), key, value);
                } else { // Android P 及以上静态调用
                    mSet.invoke(null, key, value);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Lookup order. A non-system caller's non-empty preference wins. Otherwise the real property
     * is read. If that is empty and the key is on the repair list, the old key is tried, then
     * defValue. A value found under the old key is stored under the new key through set(), so the
     * next call finds it; defValue is never stored.
     */
    public String get(String key, String defValue) {
        String ret = defValue;
        if (!isSystemUser) {
            ret = readSP(key, "");
            if (ret != null && ret.length() > 0) {
                return ret;
            }
            Log.v(TAG, "readSP: ______readvalue = " + ret + ", call  android.os.SystemProperties.get()");
        }
        // Passing an empty default makes an empty result mean the property is unset, which is what
        // triggers the repair lookup below.
        ret = getReal(key, "");
        if (TextUtils.isEmpty(ret)) {
            if (PropertiesRepairUtil.checkList(key)) {
                // Example: the new key reads empty, the key is on the repair list and its old key
                // holds "1"; get returns "1" and set stores it (in preferences for a non-system
                // caller), so the next get returns it from readSP.
                ret = getReal(PropertiesRepairUtil.getOldKey(key), "");
                if (TextUtils.isEmpty(ret)) {
                    ret = defValue;
                } else {
                    set(key, ret);
                }
            } else {
                ret = defValue;
            }
        }

        return ret;
    }

    /**
     * def goes straight to SystemProperties.get; the result is an empty string if the class was
     * not loaded or any reflection step throws, and the only caller here passes an empty def.
     */
    private String getReal(String key, String def) {
        String ret = "";
        if (clas == null) return ret;
        try {
            Method mGet = clas.getMethod("get", new Class[]{
                    String.class,
                    String.class
            });
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) { // Android P 以下通过实例调用
                ret = (String) mGet.invoke(clas.newInstance(), key, def);
            } else { // Android P 及以上静态调用
                ret = (String) mGet.invoke(null, key, def);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
