package org.talend.observability.common.configuration.dao;

import java.io.IOException;

import org.talend.observability.common.model.ObservabilityConfig;

/**
 * Reads and writes the observability configuration (pid org.talend.ipaas.rt.observability).
 */
public interface ObservabilityConfigDao {

    ObservabilityConfig getConfig() throws IOException;

    /**
     * Writes the properties of that configuration, the configuration's other properties kept.
     */
    void updateProperties(ObservabilityConfig config) throws IOException;
}
