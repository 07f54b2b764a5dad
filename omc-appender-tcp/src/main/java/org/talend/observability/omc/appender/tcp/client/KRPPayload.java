package org.talend.observability.omc.appender.tcp.client;

import lombok.Builder;
import lombok.Getter;

/***
 * Kafka REST proxy payload entity class
 */
@Builder
@Getter
public class KRPPayload {
    /**
     * Kafka acknowledge information
     */
    private String acks;
    /**
     * Sync messages flag
     */
    private boolean sync;
    /**
     * Data for sending
     */
    private String file;
}
