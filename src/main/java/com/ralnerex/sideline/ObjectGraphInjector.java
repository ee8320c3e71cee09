/*
 * Holds the process-wide object graph in a volatile static field, so a replacement made by init is
 * seen by all threads. inject and get require init to have run first, because the graph is null
 * until then.
 */
package com.ralnerex.sideline;

import dagger.ObjectGraph;

public final class ObjectGraphInjector {

    private static volatile ObjectGraph objectGraph;

    private ObjectGraphInjector() {
        // nop
    }

    static void init(final Object[] modules) {
        objectGraph = ObjectGraph.create(modules);
        // Each module that implements ObjectGraphModule is initialized only after the graph
        // exists.
        for (final Object object : modules) {
            if (object instanceof ObjectGraphModule) {
                ((ObjectGraphModule) object).init();
            }
        }
    }

    static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public static void inject(final Object object) {
        getObjectGraph().inject(object);
    }

    public static <T> T get(final Class<T> objectClass) {
        return getObjectGraph().get(objectClass);
    }

    public static interface ObjectGraphModule {
        void init();
    }
}
