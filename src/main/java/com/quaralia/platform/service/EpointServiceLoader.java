package com.quaralia.platform.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * Finds the implementation of a service type through java.util.ServiceLoader (files
 * META-INF/services/<type name> on the class path). The first one listed that loads is used and
 * kept, so every caller shares one instance.
 */
public class EpointServiceLoader {
    private static final Map<Class<?>, Object> CACHE = new HashMap<>();

    /** The registered implementation; throws when none is registered. */
    public static <T> T get(Class<T> type) {
        T service = getNullable(type);
        if (service == null) {
            throw new IllegalStateException("No implementation registered for " + type.getName());
        }
        return service;
    }

    /** The registered implementation, or null. */
    public static synchronized <T> T getNullable(Class<T> type) {
        Object service = CACHE.get(type);
        if (service == null) {
            Iterator<T> it = ServiceLoader.load(type, type.getClassLoader()).iterator();
            while (service == null && it.hasNext()) {
                try {
                    service = it.next();
                    CACHE.put(type, service);
                } catch (ServiceConfigurationError e) {
                    e.printStackTrace();
                }
            }
        }
        return type.cast(service);
    }
}
