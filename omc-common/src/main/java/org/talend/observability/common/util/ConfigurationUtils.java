package org.talend.observability.common.util;

import static lombok.AccessLevel.PRIVATE;

import java.util.Dictionary;

import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.talend.observability.common.model.exception.ObservabilityConfigurationException;

@NoArgsConstructor(access = PRIVATE)
public final class ConfigurationUtils {

    /**
     * Get parameter value and validate it if isRequired is true
     * Throw exception if isRequired is true and parameter is null or empty
     * return result as {@link String}.
     * 
     * @param configName
     *            name to get param from Dictionary.
     * @param config
     *            Dictionary of params.
     * @param isRequired
     *            boolean param that validate is this param required or not.
     * @return concrete param value
     */
    public static String getStringConfigValue(final Dictionary<String, Object> config, final String configName,
            final boolean isRequired) {
        if (isRequired) {
            validateRequiredParam(config, configName);
        }
        // A missing key that is not required gives null. A non-String value throws
        // ClassCastException.
        return (String) config.get(configName);
    }

    /**
     * Use if parameter can be null or empty
     * check parameter type
     * return result as boolean.
     * 
     * @param configName
     *            name to get param from Dictionary.
     * @param config
     *            Dictionary of params.
     * @return result boolean.
     */
    public static boolean validateStringConfigValue(final Dictionary<String, Object> config, final String configName) {
        // A missing or non-String value gives false instead of throwing.
        final Object param = config.get(configName);
        return param instanceof String && !((String) param).isEmpty();
    }

    /**
     * Get parameter value, if parameter dont exist throw exception
     * return result as {@link Integer}.
     * 
     * @param config
     *            Dictionary of params.
     * @param configName
     *            name of param to get from Dictionary.
     * @return result in Integer format
     */
    public static Integer getIntConfigValue(final Dictionary<String, Object> config,
            final String configName) {
        try {
            // A missing key reaches parseInt as null and also ends in the configuration exception,
            // as does "99999999999", which is beyond the int range.
            return Integer.parseInt((String) config.get(configName));
        } catch (final NumberFormatException e) {
            throw new ObservabilityConfigurationException(String.format("%s param should be Integer type", configName));
        }
    }

    /**
     * Get parameter value, if parameter dont exist throw exception
     * return result as {@link Boolean}.
     * 
     * @param config
     *            Dictionary of params.
     * @param configName
     *            name of param to get from Dictionary.
     * @return result in {@link Boolean} format
     */
    public static Boolean getBooleanConfigValue(final Dictionary<String, Object> config, final String configName) {
        if (validateBooleanParam(config, configName)) {
            // Only "true" or "false" in any case passes. "False" reads false, while "yes" or a
            // missing key throws.
            return Boolean.parseBoolean((String) config.get(configName));
        } else {
            throw new ObservabilityConfigurationException(String.format("%s param should be Boolean type", configName));
        }
    }

    /**
     * Get parameter value, if parameter dont exist throw exception
     * return result as {@link Long}.
     * 
     * @param config
     *            Dictionary of params.
     * @param configName
     *            name of param to get from Dictionary.
     * @return result in {@link Long} format
     */
    public static Long getLongConfigValue(final Dictionary<String, Object> config, final String configName) {
        try {
            // A missing key reaches parseLong as null and ends in the configuration exception.
            return Long.parseLong((String) config.get(configName));
        } catch (final NumberFormatException e) {
            throw new ObservabilityConfigurationException(String.format("%s param should be Long type", configName));
        }
    }

    public static boolean validateNumericConfigValue(final Dictionary<String, Object> config, final String configName) {
        // isParsable accepts "1.5", so the dot test rejects decimals. "-2" and "3" pass, and a
        // missing key gives false.
        return NumberUtils.isParsable((String) config.get(configName))
                && !StringUtils.contains((String) config.get(configName), ".");
    }

    public static boolean validatePositiveNumbers(final Dictionary<String, Object> properties, final String param) {
        // The numeric test runs first, so a missing or non-numeric value gives false instead of an
        // exception. "3" gives true and "-2" gives false.
        return ConfigurationUtils.validateNumericConfigValue(properties, param) &&
                ConfigurationUtils.getLongConfigValue(properties, param) > 0L;
    }

    private static void validateRequiredParam(final Dictionary<String, Object> config, final String configName) {
        final Object param = config.get(configName);
        if (param == null) {
            throw new ObservabilityConfigurationException(String.format("%s param can't be null", configName));
        }
        // A non-String value throws ClassCastException here.
        if (((String) param).isEmpty()) {
            throw new ObservabilityConfigurationException(String.format("Param %s can't be empty", configName));
        }
    }

    public static boolean validateBooleanParam(final Dictionary<String, Object> config, final String configName) {
        // A missing key matches neither, so it gives false.
        return "true".equalsIgnoreCase((String) config.get(configName)) ||
                "false".equalsIgnoreCase((String) config.get(configName));
    }

    public static void validatePositive(int number, String paramName) {
        // Zero is refused as well as negatives.
        if (number <= 0) {
            throw new ObservabilityConfigurationException(String.format("%s may not be negative or zero", paramName));
        }
    }
}
