/*
 * Holds one component's record as mutable fields: api and impl class names, a name, dependency
 * names, string params, SPI classes by key, wrapper classes in insertion order and the live
 * instance. The maps and the list are made once and changed in place. SPI and wrapper access goes
 * through the object's lock, the params live in a concurrent map, and the instance sits in a
 * volatile field.
 */
package com.ralsadex.component.arch.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What CA knows of one component: its api and impl class names, its name, the names it depends
 * on, its params, its SPI implementations by key, its wrappers and the instance in use.
 */
public class ComponentMeta {
    private String api;
    private String impl;
    private String name;
    /**
     * Starts as an empty array rather than null, so callers can loop over it without a check;
     * setDependsOn keeps that rule.
     */
    private String[] dependsOn = new String[0];
    /**
     * A concurrent map, so addConfig needs no lock; it rejects null keys and values, so a null
     * argument makes addConfig throw.
     */
    private final Map<String, String> config = new ConcurrentHashMap<>();
    /**
     * Insertion-ordered; a second addSPI with the same key replaces the class but keeps the key's
     * first position.
     */
    private final Map<String, Class<?>> spis = new LinkedHashMap<>();
    /**
     * Order matters: ExtensionLoader applies the wrappers in this order, each one around the
     * previous result.
     */
    private final List<Class<?>> wrappers = new ArrayList<>();
    /**
     * Volatile, so a component set on one thread is seen by getComponent on another without
     * locking.
     */
    private volatile IComponent component;

    public ComponentMeta() {
    }

    public ComponentMeta(String api, String impl, String name, String[] dependsOn) {
        this.api = api;
        this.impl = impl;
        this.name = name;
        setDependsOn(dependsOn);
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getImpl() {
        return impl;
    }

    public void setImpl(String impl) {
        this.impl = impl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getDependsOn() {
        return dependsOn;
    }

    public void setDependsOn(String[] dependsOn) {
        this.dependsOn = dependsOn == null ? new String[0] : dependsOn;
    }

    /**
     * Returns the live map, not a copy, so a caller's changes land in this record.
     */
    public Map<String, String> getConfig() {
        return config;
    }

    public void addConfig(String key, String value) {
        config.put(key, value);
    }

    public synchronized void addSPI(String key, Class<?> cls) {
        spis.put(key, cls);
    }

    public synchronized Class<?> getSPI(String key) {
        return spis.get(key);
    }

    /**
     * A class added twice is kept once, at its first place.
     */
    public synchronized void addWrapper(Class<?> cls) {
        if (!wrappers.contains(cls)) {
            wrappers.add(cls);
        }
    }

    /**
     * Returns a copy, so a caller can iterate while another thread adds wrappers.
     */
    public synchronized List<Class<?>> getWrappers() {
        return new ArrayList<>(wrappers);
    }

    public IComponent getComponent() {
        return component;
    }

    public void setComponent(IComponent component) {
        this.component = component;
    }
}
