// Stand-in for React Native's MapBuilder: small maps for the constants handed to JS.
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds HashMaps; reusing a built Builder doesn't throw, unlike React Native's.
 */
public class MapBuilder {

    public static <K, V> Map<K, V> of(K k1, V v1) {
        return MapBuilder.<K, V>builder().put(k1, v1).build();
    }

    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2) {
        return MapBuilder.<K, V>builder().put(k1, v1).put(k2, v2).build();
    }

    public static <K, V> Builder<K, V> builder() {
        return new Builder<>();
    }

    public static final class Builder<K, V> {

        private final Map<K, V> map = new HashMap<>();

        public Builder<K, V> put(K key, V value) {
            map.put(key, value);
            return this;
        }

        public Map<K, V> build() {
            return map;
        }
    }
}
