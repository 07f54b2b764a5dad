package org.talend.observability.common.configuration.dao;

import java.io.IOException;

import org.talend.observability.common.model.ObservabilityConfig;

/**
 * Reads and writes the observability configuration.
 */
public interface ObservabilityConfigDao {

    /**
     * Persistent identity of the configuration read and written here. The feature manager and the
     * utilities also log it.
     */
    String OBSERVABILITY_CONFIG_PID = "org.talend.ipaas.rt.observability";

    ObservabilityConfig getConfig() throws IOException;

    /**
     * Writes the properties of that configuration, the configuration's other properties kept.
     */
    void updateProperties(ObservabilityConfig config) throws IOException;
}
