/*
 * Reads and checks the settings of the cloud event processor from an OSGi-style property
 * dictionary. The constructor reads every value eagerly and then rejects a non-positive buffer
 * period. The static validateConfigs lets callers test a dictionary first without throwing. The
 * engine type is optional, falls back to REMOTE, and is the only setting validateConfigs does not
 * check.
 */
package org.talend.observability.omc.processor.cloud.event.config;

import java.util.Dictionary;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.apache.commons.lang3.EnumUtils;
import org.talend.observability.common.model.EngineType;
import org.talend.observability.common.model.exception.ObservabilityConfigurationException;
import org.talend.observability.common.util.ConfigurationUtils;

@Getter
@EqualsAndHashCode
public class CloudEventProcessorConfig {

    /**
     * Keys looked up in the property dictionary; validateConfigs and the constructor share these
     * constants, so renaming one changes both the check and the read.
     */
    public static final String CONFIG_REGION_ATTRIBUTE_NAME = "region";
    public static final String CONFIG_SPEC_VERSION_ATTRIBUTE_NAME = "schema.specVersion";
    public static final String CONFIG_BUFFER_PERIOD_ATTRIBUTE_NAME = "buffer.period";
    public static final String CONFIG_ENGINE_ID_ATTRIBUTE_NAME = "engine.id";
    public static final String CONFIG_ENGINE_VERSION_ATTRIBUTE_NAME = "engine.version";
    public static final String CONFIG_ENGINE_TYPE_ATTRIBUTE_NAME = "engine.type";


    /**
     * Seconds between scheduled sends, used by the service as both initial delay and period; the
     * constructor ensures it is above zero.
     */
    private final long bufferingPeriod;

    private final String region;

    private final String specVersion;

    private final String engineId;

    private final String engineVersion;

    private final EngineType engineType;

    public CloudEventProcessorConfig(final Dictionary<String, Object> properties) {
        this.specVersion = ConfigurationUtils.getStringConfigValue(properties, CONFIG_SPEC_VERSION_ATTRIBUTE_NAME, true);
        this.region = ConfigurationUtils.getStringConfigValue(properties, CONFIG_REGION_ATTRIBUTE_NAME, true);
        this.bufferingPeriod = ConfigurationUtils.getLongConfigValue(properties, CONFIG_BUFFER_PERIOD_ATTRIBUTE_NAME);
        this.engineId = ConfigurationUtils.getStringConfigValue(properties, CONFIG_ENGINE_ID_ATTRIBUTE_NAME, true);
        this.engineVersion = ConfigurationUtils.getStringConfigValue(properties, CONFIG_ENGINE_VERSION_ATTRIBUTE_NAME, true);
        this.engineType = getEngineTypeOrDefault(properties);

        // Checked only after all values are read; a buffer.period of 0 or -5 throws
        // ObservabilityConfigurationException with the message "buffer.period may not be negative
        // or zero".
        validatePositive(this.bufferingPeriod, CONFIG_BUFFER_PERIOD_ATTRIBUTE_NAME);
    }

    public static boolean validateConfigs(final Dictionary<String, Object> properties) {
        // Each later check uses &= rather than &&, so every key is evaluated even after one fails;
        // the result is true only if all five pass.
        boolean isValid = ConfigurationUtils.validateStringConfigValue(properties, CONFIG_SPEC_VERSION_ATTRIBUTE_NAME);
        isValid &= ConfigurationUtils.validateStringConfigValue(properties, CONFIG_REGION_ATTRIBUTE_NAME);
        isValid &= ConfigurationUtils.validateStringConfigValue(properties, CONFIG_ENGINE_VERSION_ATTRIBUTE_NAME);
        isValid &= ConfigurationUtils.validateStringConfigValue(properties, CONFIG_ENGINE_ID_ATTRIBUTE_NAME);
        isValid &= ConfigurationUtils.validatePositiveNumbers(properties, CONFIG_BUFFER_PERIOD_ATTRIBUTE_NAME);

        return isValid;
    }

    private void validatePositive(final Long number, final String configName) {
        if (number <= 0) {
            throw new ObservabilityConfigurationException(String.format("%s may not be negative or zero", configName));
        }
    }

    /**
     * EnumUtils.getEnum returns null for a missing or non-matching name, so an absent engine.type
     * or a value such as "foo" yields REMOTE; matching is by exact constant name.
     */
    private EngineType getEngineTypeOrDefault(Dictionary<String, Object> properties) {
        final String type = ConfigurationUtils.getStringConfigValue(properties, CONFIG_ENGINE_TYPE_ATTRIBUTE_NAME, false);

        final EngineType engineTypeDefault = EnumUtils.getEnum(EngineType.class, type);
        if (engineTypeDefault == null) {
            return EngineType.REMOTE;
        }
        return engineTypeDefault;
    }

}
