/*
 * Keeps one loader per api class in a static map: register creates it and getExtensionLoader
 * fetches it, throwing if register never ran for that class. A loader creates each SPI key's
 * instance on first request, by reflection from the class the ComponentMeta maps to that key. It
 * wraps that instance in each wrapper class in turn and caches the result for later calls. The
 * default extension uses the impl class name as its key.
 */
package com.ralsadex.component.arch.extension;

import com.ralsadex.component.arch.core.ComponentMeta;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Makes the implementations of a component's api: one instance per SPI key, kept for the life of
 * the process and wrapped by the component's wrappers (classes with a constructor taking the api).
 * The default extension is the one of the component's impl.
 */
public final class ExtensionLoader<T> {
    /**
     * putIfAbsent in register means the first meta registered for a type wins, and later calls for
     * that type are ignored.
     */
    private static final ConcurrentMap<Class<?>, ExtensionLoader<?>> LOADERS = new ConcurrentHashMap<>();

    private final Class<T> type;
    private final ComponentMeta meta;
    private final ConcurrentMap<String, T> instances = new ConcurrentHashMap<>();

    private ExtensionLoader(Class<T> type, ComponentMeta meta) {
        this.type = type;
        this.meta = meta;
    }

    public static <T> void register(Class<T> type, ComponentMeta meta) {
        LOADERS.putIfAbsent(type, new ExtensionLoader<>(type, meta));
    }

    @SuppressWarnings("unchecked")
    public static <T> ExtensionLoader<T> getExtensionLoader(Class<T> type) {
        ExtensionLoader<?> loader = LOADERS.get(type);
        if (loader == null) {
            throw new IllegalStateException(type.getName() + " is not registered with CA");
        }
        return (ExtensionLoader<T>) loader;
    }

    public T getDefaultExtension() {
        return getExtension(meta.getImpl());
    }

    /**
     * Double-checked: the lock-free read serves keys already cached, and the re-read under the
     * lock stops two threads from both creating an instance for the same key.
     */
    public T getExtension(String spiKey) {
        T instance = instances.get(spiKey);
        if (instance == null) {
            synchronized (this) {
                instance = instances.get(spiKey);
                if (instance == null) {
                    instance = create(spiKey);
                    instances.put(spiKey, instance);
                }
            }
        }
        return instance;
    }

    private T create(String spiKey) {
        // A key with no SPI class fails here, before any reflection is tried.
        Class<?> cls = meta.getSPI(spiKey);
        if (cls == null) {
            throw new IllegalStateException("no implementation " + spiKey + " of " + type.getName());
        }
        try {
            // The SPI class needs a no-arg constructor. With wrappers [A, B] the result is
            // B(A(impl)), and each wrapper needs a public constructor whose single parameter is
            // the api type.
            Object instance = cls.getDeclaredConstructor().newInstance();
            for (Class<?> wrapper : meta.getWrappers()) {
                instance = wrapper.getConstructor(type).newInstance(instance);
            }
            return type.cast(instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }
}
