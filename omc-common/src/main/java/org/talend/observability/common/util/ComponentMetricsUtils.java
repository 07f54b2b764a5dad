/*
 * Decides whether component metrics are collected from the current observability configuration. It
 * needs OMC, the TCP appender and jobs all enabled.
 */
package org.talend.observability.common.util;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.talend.observability.common.configuration.dao.ObservabilityConfigDao;
import org.talend.observability.common.model.ObservabilityConfig;

@Slf4j
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class ComponentMetricsUtils {

    public static final String COMPONENT_METRIC_FEATURE_EVENTS_TOPIC = "feature/events";

    /**
     * Any exception from loading the configuration is logged as a warning and treated as disabled,
     * so callers never see a failure.
     */
    public static boolean isComponentMetricsFeatureEnabled(final ObservabilityConfigDao configDao) {
        try {
            final ObservabilityConfig config = configDao.getConfig();
            return config.isOmcEnabled()
                    && config.isTcpAppenderEnabled()
                    && config.isOmcJobsEnabled();
        } catch (Exception e) {
            log.warn("Can't get observability configuration from {} file", ObservabilityConfigDao.OBSERVABILITY_CONFIG_PID);
        }
        return false;
    }
}
