package com.ralsadex.cyberui.middleware.util;

import java.lang.reflect.Field;

/** Reflection helpers. */
public class ReflectUtil {
    /**
     * Sets a field of the object, declared in its class or in a super class, whatever its access;
     * a missing field is only logged.
     */
    public static void setFieldValue(Object target, String fieldName, Object value) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (Exception e) {
                Logger.e("ReflectUtil", Logger.getStackTraceString(e));
                return;
            }
        }
        Logger.w("ReflectUtil", "no field " + fieldName + " in " + target.getClass().getName());
    }
}
