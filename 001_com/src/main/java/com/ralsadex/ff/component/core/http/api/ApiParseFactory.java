/*
 * Turns an API object's annotated fields into a name-to-value request map by reflection.
 * parseRequestMap collects every field marked with ApiParam and keeps it when it is required or
 * its value is not empty. String values go through the parameter parser configured on HttpCore
 * before they are stored; other values are stored as they are. Two static tables map primitive
 * classes to their wrappers and back.
 */
package com.ralsadex.ff.component.core.http.api;

import com.ralsadex.ff.component.core.http.core.HttpCore;
import com.ralsadex.ff.component.core.http.core.annotation.ApiParam;
import com.ralsadex.ff.component.utils.common.ArrayUtils;
import com.ralsadex.ff.component.utils.common.GsonUtils;
import com.ralsadex.ff.component.utils.common.LogUtils;
import com.ralsadex.ff.component.utils.common.ObjectUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import retrofit2.http.FormUrlEncoded;

public final class ApiParseFactory {
    private static final String TAG = ApiParseFactory.class.getSimpleName();

    /**
     * Filled by the static block below; void maps to itself.
     */
    private static final Map<Class<?>, Class<?>> primitiveWrapperMap = new HashMap<>();

    static {
        primitiveWrapperMap.put(Boolean.TYPE, Boolean.class);
        primitiveWrapperMap.put(Byte.TYPE, Byte.class);
        primitiveWrapperMap.put(Character.TYPE, Character.class);
        primitiveWrapperMap.put(Short.TYPE, Short.class);
        primitiveWrapperMap.put(Integer.TYPE, Integer.class);
        primitiveWrapperMap.put(Long.TYPE, Long.class);
        primitiveWrapperMap.put(Double.TYPE, Double.class);
        primitiveWrapperMap.put(Float.TYPE, Float.class);
        primitiveWrapperMap.put(Void.TYPE, Void.TYPE);
    }

    /**
     * Built from primitiveWrapperMap after that map is filled, because static initializers run in
     * textual order. Skipping entries whose key equals their value drops void, which leaves eight
     * wrapper-to-primitive pairs.
     */
    private static final Map<Class<?>, Class<?>> wrapperPrimitiveMap;

    static {
        wrapperPrimitiveMap = new HashMap<>();
        for (Map.Entry<Class<?>, Class<?>> entry : primitiveWrapperMap
                .entrySet()) {
            Class<?> primitiveClass = entry.getKey();
            Class<?> wrapperClass = entry.getValue();
            if (!primitiveClass.equals(wrapperClass)) {
                wrapperPrimitiveMap.put(wrapperClass, primitiveClass);
            }
        }
    }

    public static Map<String, Object> parseRequestMap(BaseApi baseApi) {
        Map<String, Object> requestMap = new HashMap<>();

        // Declared fields cover every access level of this class only, while public fields add
        // inherited public ones. The set merges a public field declared here, which both lists
        // return.
        Set<Field> fields = new HashSet<>();
        fields.addAll(ArrayUtils.asList(baseApi.getClass().getDeclaredFields()));
        fields.addAll(ArrayUtils.asList(baseApi.getClass().getFields()));
        for (Field field : fields) {
            ApiParam apiParam = field.getAnnotation(ApiParam.class);
            if (apiParam != null) {
                // Needed to read private and protected fields; without it field.get throws
                // IllegalAccessException.
                field.setAccessible(true);
                try {
                    Object value = field.get(baseApi);
                    // For example, a required field is stored even when its value is null, because
                    // HashMap accepts null values. A non-required field is stored only when
                    // ObjectUtils.isEmpty reports it as not empty.
                    if (apiParam.required() || !handleRequired(value)) {
                        if (value instanceof String) {
                            // Keys are the Java field names.
                            requestMap.put(field.getName(), parseStrParam(apiParam, String.valueOf(value)));
                        } else {
                            requestMap.put(field.getName(), value);
                        }
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is logged and left out, and the rest of the map
                    // is still built.
                    LogUtils.e(TAG, e.getMessage());
                }
            }
        }
        return requestMap;
    }

    private static boolean handleRequired(Object val) {
        return ObjectUtils.isEmpty(val);
    }

    private static String parseStrParam(ApiParam apiParam, String param) {
        // With no parser set on HttpCore, the string is sent unchanged.
        if (ObjectUtils.isEmpty(HttpCore.getInstance().getParamParser())) {
            return param;
        }
        try {
            // A parser failure is logged and falls back to the raw value, so one bad parameter
            // does not abort the whole map.
            return HttpCore.getInstance().getParamParser().apply(apiParam, param);
        } catch (Exception e) {
            LogUtils.e(e);
            return param;
        }
    }

    /**
     * An object's runtime class is never a primitive class, so for non-null values the wrapper
     * lookup decides the result.
     */
    private static boolean isPrimitiveOrWrapper(Object val) {
        if (val == null) {
            return false;
        }
        return val.getClass().isPrimitive()
                || wrapperPrimitiveMap.containsKey(val.getClass());
    }

    /**
     * Scans the annotations on each public method of the API class. A runtime annotation is a
     * proxy that implements FormUrlEncoded, which is why isAssignableFrom matches it. On the first
     * match the value is returned unchanged; otherwise it becomes a JSON string.
     */
    private static Object form(BaseApi baseApi, Object val) throws NoSuchMethodException {
        Method[] methods = baseApi.getClass().getMethods();
        for (Method method : methods) {
            Annotation[] annotations = method.getAnnotations();
            for (int i = 0, length = annotations.length; i < length; i++) {
                if (FormUrlEncoded.class.isAssignableFrom(annotations[i].getClass())) {
                    return val;
                }
            }
        }
        return GsonUtils.toJson(val);
    }
}
