// Stand-in for React Native's WritableMap: a map that Java fills and JS reads back through toHashMap().
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

/**
 * A HashMap-backed class here, whereas React Native's WritableMap is an interface.
 */
public class WritableMap {

    private final HashMap<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putMap(String key, WritableMap value) {
        values.put(key, value);
    }

    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            map.put(entry.getKey(), value instanceof WritableMap ? ((WritableMap) value).toHashMap() : value);
        }
        return map;
    }
}
