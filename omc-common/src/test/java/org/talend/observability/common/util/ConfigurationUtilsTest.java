/*
 * Covers the ConfigurationUtils helpers that read typed values from a configuration dictionary. It
 * checks both the accepted inputs and the ones that raise ObservabilityConfigurationException or
 * return false.
 */
package org.talend.observability.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Dictionary;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.talend.observability.common.model.exception.ObservabilityConfigurationException;

class ConfigurationUtilsTest {

    @Test
    void readsAndValidatesValues() {
        Dictionary<String, Object> config = new Hashtable<>();
        config.put("count", "3");
        config.put("decimal", "1.5");
        config.put("negative", "-2");
        config.put("flag", "False");
        config.put("empty", "");

        assertEquals(3, ConfigurationUtils.getIntConfigValue(config, "count"));
        assertEquals(3L, ConfigurationUtils.getLongConfigValue(config, "count"));
        // Mixed-case "False" parses as false.
        assertFalse(ConfigurationUtils.getBooleanConfigValue(config, "flag"));
        assertTrue(ConfigurationUtils.validatePositiveNumbers(config, "count"));
        // "-2" makes this validate method return false instead of throwing.
        assertFalse(ConfigurationUtils.validatePositiveNumbers(config, "negative"));
        // "1.5" is not accepted as numeric, so only whole numbers pass.
        assertFalse(ConfigurationUtils.validateNumericConfigValue(config, "decimal"));
        assertFalse(ConfigurationUtils.validateStringConfigValue(config, "empty"));
        // With the required flag false, a missing key yields null instead of an exception.
        assertEquals(null, ConfigurationUtils.getStringConfigValue(config, "missing", false));
    }

    @Test
    void refusesMissingOrMistypedValues() {
        Dictionary<String, Object> config = new Hashtable<>();
        config.put("empty", "");
        config.put("text", "abc");

        assertThrows(ObservabilityConfigurationException.class, () -> ConfigurationUtils.getStringConfigValue(config, "missing", true));
        // An empty string is refused like a missing key when the value is required.
        assertThrows(ObservabilityConfigurationException.class, () -> ConfigurationUtils.getStringConfigValue(config, "empty", true));
        assertThrows(ObservabilityConfigurationException.class, () -> ConfigurationUtils.getIntConfigValue(config, "text"));
        // Text that is not a boolean throws instead of reading as false.
        assertThrows(ObservabilityConfigurationException.class, () -> ConfigurationUtils.getBooleanConfigValue(config, "text"));
        // validatePositive throws on zero, while validatePositiveNumbers reports a failure by
        // returning false.
        assertThrows(ObservabilityConfigurationException.class, () -> ConfigurationUtils.validatePositive(0, "zero"));
    }
}
