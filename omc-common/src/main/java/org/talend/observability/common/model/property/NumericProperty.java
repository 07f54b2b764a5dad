package org.talend.observability.common.model.property;

import java.util.Dictionary;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.talend.observability.common.model.exception.ObservabilityConfigurationException;

/**
 * List of known numeric properties with their default values
 */
@Getter
@AllArgsConstructor
@Slf4j
public enum NumericProperty {

    /**
     * The port key is the OSGi HTTP service port, so it is shared with that service's
     * configuration.
     */
    OMC_PORT("org.osgi.service.http.port", "The port of the Rest servlet collector", 8043),
    PUSH_FREQUENCY_MS("omc.push.frequency_ms", "The push frequency for the OMC client", 10000);

    private final String key;
    private final String description;
    private final int defaultValue;

    /**
     * Only unsigned digit strings are parsed; "-5", "+5", " 5" or a missing key fall back to the
     * default. A non-String value throws ClassCastException on the cast.
     */
    public int getValueOrDefault(final Map<String, ?> properties) {
        final String configValue = (String) properties.get(key);
        if (isNumber(configValue)) {
            return from(configValue);
        } else {
            log.info("Property {} has invalid value {}. Default value will be used {}", key, configValue, defaultValue);
            return defaultValue;
        }
    }
    
    public int from(String value) {
        return parseAsInteger(value);
    }

    public int getValueOrDefault(Dictionary<String, Object> properties) {
        final String configValue = (String) properties.get(key);
        if (isNumber(configValue)) {
            return from(configValue);
        } else {
            log.info("Property {} has invalid value {}. Default value will be used {}", key, configValue, defaultValue);
            return defaultValue;
        }
    }

    /**
     * Digits beyond the int range, e.g. "99999999999", pass isNumber but fail here.
     * getValueOrDefault then throws ObservabilityConfigurationException instead of using the
     * default.
     */
    private int parseAsInteger(final String valueToParse) {
        try {
            return Integer.parseInt(valueToParse);
        } catch (final NumberFormatException e) {
            throw new ObservabilityConfigurationException(String.format("%s is not a number (value=%s)", description, valueToParse), e);
        }
    }

    private boolean isNumber(String value) {
        return value != null && value.matches("\\d+");
    }
}
