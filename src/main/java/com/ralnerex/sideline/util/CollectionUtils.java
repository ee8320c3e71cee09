/*
 * Emptiness check that also accepts null; the private constructor keeps this holder of static
 * helpers from being instantiated.
 */
package com.ralnerex.sideline.util;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
        // nop
    }

    /**
     * True for null as well as for an empty collection.
     */
    public static boolean isEmpty(final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
