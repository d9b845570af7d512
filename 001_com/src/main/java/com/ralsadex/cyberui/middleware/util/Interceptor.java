package com.ralsadex.cyberui.middleware.util;

/**
 * Interceptor to check whether the object pass through interception.
 * <pre><code>
 * Interceptor.intercept(Iterable<Object>, Interceptor);
 * </code></pre>
 */
public interface Interceptor<T> {

    /**
     * The interception action toward the input object.
     *
     * @param object need to intercept input object
     * @return whether pass the interception of object
     */
    boolean intercept(T object);

    /**
     * The method to intercept object list by iteratively calling Interceptor.intercept.
     *
     * @param interceptor The interception action.
     * @param list The object list need to intercept
     * @param <T> The object type of the list
     *
     * @return whether pass the interception
     */
    static <T> boolean intercept(Iterable<T> list, Interceptor<T> interceptor) {
        // A null list, a null interceptor or an empty list returns false. Otherwise it stops at
        // the first element whose intercept returns true and returns true.
        if (list == null || interceptor == null) {
            return false;
        }
        for (T object : list) {
            if (interceptor.intercept(object)) {
                return true;
            }
        }
        return false;
    }
}
