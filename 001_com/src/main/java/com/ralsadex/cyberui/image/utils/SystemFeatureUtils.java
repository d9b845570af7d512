/*
 * Reads platform settings that may be absent, through reflection so the code compiles and runs
 * without those classes. Each lookup loads a class by name, gets an object from it, reads a
 * declared field, and falls back to null, a default size or an empty string on any failure. It
 * also reads Android system properties, builds the Glide cache path and reads total RAM from
 * /proc/meminfo.
 */
package com.ralsadex.cyberui.image.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemFeatureUtils {

    private static String TAG = "SystemFeatureUtils";

    /**
     * Loads the class without initializing it and returns what its static getInstance gives, or
     * null if any step fails.
     */
    private static Object createObject(String className) {
        Object object;
        try {
            ClassLoader classLoader = SystemFeatureUtils.class.getClassLoader();
            Log.d(TAG, "classloader is " + classLoader);

            Class<?> cls = Class.forName(className, false, classLoader);
            object = cls.getMethod("getInstance").invoke(null);

            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as createObject, but creates the object with an accessible no-argument
     * constructor instead of getInstance.
     */
    private static Object createConstObject(String className) {
        Object object;
        try {
            ClassLoader classLoader = SystemFeatureUtils.class.getClassLoader();
            Log.d(TAG, "classloader is " + classLoader);

            Class<?> cls = Class.forName(className, false, classLoader);
            object = cls.newInstance();

            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getDeclaredField finds only fields declared on the object's own class, not inherited ones;
     * access checks are lifted before reading, and null comes back for a null object or any
     * failure.
     */
    private static Object getValue(Object obj,String fieldName){
        if(obj == null){
            return null;
        }

        Class cls = obj.getClass();
        Field field = null;
        Object value = null;
        try {
            field = cls.getDeclaredField(fieldName);
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            value = field.get(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;

    }

    public static String getClientType(){
        String client_type = null;
        //获取client_type方式
        Object objectPlatformInfo= createObject("com.ralsadex.cyber.common.sysprop.PlatformInfo");
        Object objectClientType = getValue(objectPlatformInfo, "client_type");
        if(objectClientType != null){
            client_type = objectClientType.toString();
        }

        return client_type;
    }

    /**
     * A missing class, missing field or non-Integer value gives 500 * 1024 * 1024, that is
     * 524288000.
     */
    public static int getCacheSize(){
        // 获取缓存大小
        Object objectPlatformInfo= createConstObject("com.ralsadex.cyberui.middleware.base.data.Const");
        Object objectCacheSize = getValue(objectPlatformInfo, "DEDAULT_IMAGE_CACHE_SIZE");
        if(objectCacheSize instanceof Integer){
            return  (int)objectCacheSize;
        }

        return  500 * 1024 * 1024;
    }

    public static Object getGlideCacheDir(Context context){
        final String defaultGlideCacheDirName = "glide";
        // Returns a String despite the Object type: for a cache dir of /data/x/cache the result is
        // /data/x/cache/glide.
        return context.getCacheDir() + "/" + defaultGlideCacheDirName;
    }

    /**
     * On any failure the result is the empty string, not def. Below API 28 get is invoked on a new
     * instance, from 28 on as a static call with a null receiver.
     */
    public static String getSystemValue(String key, String def) {
        String val = "";
        try {
            Class<?> proPropertiesClass = null;
            Method method = null;
            proPropertiesClass = Class.forName("android.os.SystemProperties");
            method = proPropertiesClass.getMethod("get", new Class[]{String.class,
                    String.class});
            if(Build.VERSION.SDK_INT < 28) {
                val = (String) method.invoke(proPropertiesClass.newInstance(), key, def);
            }else {
                val = (String) method.invoke(null, key, def);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return val;
    }

    public static long getTotalMemorySize() {

        long initial_total_memory;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 2048);
            // first line of meminfo holds MemTotal in kB
            String line = localBufferedReader.readLine();

            line = line.substring(line.indexOf("MemTotal:"));
            localBufferedReader.close();

            // Removes every non-digit and scales kB to bytes: a line "MemTotal:  2048000 kB" gives
            // 2048000 * 1024 = 2097152000. The 1024L keeps the product in long range.
            initial_total_memory = Integer.parseInt(line.replaceAll("\\D+", "")) * 1024L;
        } catch (IOException e) {
            initial_total_memory = 0;
            e.printStackTrace();
        }

        return initial_total_memory;
    }
}
