package com.tencent.qqlive.tvkplayer.api;

import java.util.Map;
import java.util.Properties;

/**
 * Report parameters: string keys and values, held in a Properties so that they can be handed to
 * the reporters as they are.
 */
public class TVKProperties {
    private final Properties properties = new Properties();

    public TVKProperties() {
    }

    public TVKProperties(Properties from) {
        if (from != null) {
            properties.putAll(from);
        }
    }

    public TVKProperties(Map<String, String> from) {
        if (from != null) {
            for (Map.Entry<String, String> entry : from.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public Properties getProperties() {
        return properties;
    }

    /** Stores the value as text; a null key or value is skipped, as Properties holds neither. */
    public void put(String key, Object value) {
        if (key != null && value != null) {
            properties.put(key, String.valueOf(value));
        }
    }

    public void putAll(TVKProperties other) {
        if (other != null) {
            properties.putAll(other.properties);
        }
    }

    public boolean has(String key) {
        return key != null && properties.containsKey(key);
    }

    public void remove(String key) {
        if (key != null) {
            properties.remove(key);
        }
    }

    @Override
    public String toString() {
        return properties.toString();
    }
}
