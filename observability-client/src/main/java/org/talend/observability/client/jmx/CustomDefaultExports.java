package org.talend.observability.client.jmx;

import io.prometheus.client.hotspot.DefaultExports;

/**
 * Registers the hotspot default exports and the {@link CustomExports} in the default registry, once.
 */
public class CustomDefaultExports {

    private static boolean initialized = false;

    private CustomDefaultExports() {
        // static class
    }

    /**
     * Synchronized together with the flag so the collectors are registered once. The Prometheus
     * default registry rejects collector names that are already registered.
     */
    public static synchronized void initialize() {
        if (!initialized) {
            DefaultExports.initialize();
            new CustomExports().register();
            initialized = true;
        }
    }
}
