/*
 * Gathers key-value pairs through chained put calls in one insertion-ordered map that every put
 * changes, and build copies them out.
 */
package com.ralnerex.sideline.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fluent builder of request parameter maps. Entries keep the order they were put in; putting a
 * key again replaces its value.
 */
public class ParamsBuilder<K, V> {

    private final Map<K, V> params = new LinkedHashMap<K, V>();

    public ParamsBuilder<K, V> put(final K key, final V value) {
        // LinkedHashMap accepts null keys and values, and a repeated key keeps its first position.
        params.put(key, value);
        return this;
    }

    /**
     * Returns a new map on each call, so later puts do not change maps already built. The values
     * are typed Object, the form the services' request bodies take whatever V is.
     */
    public Map<K, Object> build() {
        return new LinkedHashMap<K, Object>(params);
    }
}
