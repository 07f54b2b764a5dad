/*
 * Reads on/off feature flags from a Map or Dictionary of configuration properties, each constant
 * holding its property key, a default and whether fallbacks go unlogged. Both getValueOrDefault
 * overloads turn the raw value into a string, accept only "true" or "false" in any letter case and
 * otherwise return the default. Every constant's default is false, and only
 * DISABLE_FEATURES_UPDATE is hidden.
 */
package org.talend.observability.common.model.property;

import java.util.Dictionary;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.talend.observability.common.model.exception.ObservabilityConfigurationException;

/**
 * List of known boolean properties with their default values
 */
@Getter
@AllArgsConstructor
@Slf4j
public enum BooleanProperty {

    OMC_ENABLED("omc.enabled", false, false),
    OMC_OSHI_ENABLED("omc.oshi.enabled", false, false),
    OMC_REMOTE_ENGINE_ENABLED("omc.re.enabled", false, false),
    OMC_JOBS_ENABLED("omc.jobs.enabled", false, false),
    APM_ENABLED("omc.apm.enabled", false, false),
    REST_APPENDER_ENABLED("omc.appender.rest.enabled", false, false),
    PROMETHEUS_APPENDER_ENABLED("omc.appender.prometheus.enabled", false, false),
    TCP_APPENDER_ENABLED("omc.appender.tcp.enabled", false, false),
    DISABLE_FEATURES_UPDATE("disable.features.update", false, true);

    private final String key;
    private final Boolean defaultValue;
    private final boolean hidden;

    /**
     * A missing key becomes the string "null" through String.valueOf, so it is not a boolean and
     * falls back to the default instead of failing.
     */
    public boolean getValueOrDefault(Map<String, ?> properties) {
        final String configValue = String.valueOf(properties.get(key));
        if (isBoolean(configValue)) {
            return from(configValue);
        } else {
            // Hidden properties fall back without an info log line.
            if (!hidden) {
                log.info("Property {} has invalid value {}. Default value will be used {}", key, configValue, defaultValue);
            }
            return defaultValue;
        }
    }
    
    /**
     * Unlike getValueOrDefault, this throws ObservabilityConfigurationException for anything but
     * "true" or "false" (e.g. "yes").
     */
    public boolean from(String value) {
        return parseBoolean(value);
    }

    public boolean getValueOrDefault(Dictionary<String, Object> properties) {
        final String configValue = String.valueOf(properties.get(key));
        if (isBoolean(configValue)) {
            return from(configValue);
        } else {
            if (!hidden) {
                log.info("Property {} has invalid value {}. Default value will be used {}", key, configValue, defaultValue);
            }
            return defaultValue;
        }
    }

    private static boolean isBoolean(String value) {
        return Boolean.FALSE.toString().equalsIgnoreCase(value) || Boolean.TRUE.toString().equalsIgnoreCase(value);
    }

    private boolean parseBoolean(String stringBoolean) {
        if (Boolean.FALSE.toString().equalsIgnoreCase(stringBoolean)
            || Boolean.TRUE.toString().equalsIgnoreCase(stringBoolean)) {
            return Boolean.parseBoolean(stringBoolean);
        } else {
            throw new ObservabilityConfigurationException(
                    String.format("Unknown config value %s for %s", stringBoolean, getKey()));
        }
    }
}
