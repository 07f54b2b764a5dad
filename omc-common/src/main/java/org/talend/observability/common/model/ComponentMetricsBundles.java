package org.talend.observability.common.model;

/**
 * The parts of the component metrics feature; each posts its name with {@link State#DISABLED} when it stops.
 */
public enum ComponentMetricsBundles {
    /**
     * The constant names are the event property keys that the feature manager reads.
     */
    TCP_APPENDER,
    VAULT_CLIENT,
    CLOUD_EVENT_PROCESSOR
}
