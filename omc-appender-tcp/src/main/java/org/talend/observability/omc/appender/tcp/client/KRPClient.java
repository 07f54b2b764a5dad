package org.talend.observability.omc.appender.tcp.client;

import org.talend.observability.omc.appender.tcp.config.KRPConfiguration;

/**
 * Kafka REST proxy client interface
 */
public interface KRPClient {
    /**
     * Sends data via kafka REST proxy
     * @param eventMetric input data
     */
    void send(final String eventMetric);

    /**
     * Provides KRPClient configuration
     * @return KRPClient configuration
     */
    KRPConfiguration getConfiguration();
}
