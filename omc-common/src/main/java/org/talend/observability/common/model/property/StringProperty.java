package org.talend.observability.common.model.property;

import java.util.Dictionary;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * List of known string properties with their default values
 */
@Getter
@AllArgsConstructor
@Slf4j
public enum StringProperty {

    /**
     * Falls back to "localhost" when omc.host is absent.
     */
    OMC_HOST("omc.host", "localhost");

    private final String key;
    private final String defaultValue;

    /**
     * Both null and "" fall back to the default, while a blank value such as " " is returned as
     * is. Only a Dictionary source is supported.
     */
    public String getValueOrDefault(final Dictionary<String, Object> properties) {
        final String configValue = (String) properties.get(key);
        if (!StringUtils.isEmpty(configValue)) {
            return configValue;
        } else {
            log.info("Property {} has invalid value {}. Default value will be used {}", key, configValue, defaultValue);
            return defaultValue;
        }
    }
}
