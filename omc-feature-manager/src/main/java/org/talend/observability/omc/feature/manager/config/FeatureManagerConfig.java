/*
 * Reads and holds the settings the TMC heartbeat client needs, all taken from one OSGi
 * configuration dictionary: pairing service base URL, engine id, retry count, retry interval and
 * request timeout. The static validateConfigs checks the same five keys without building an
 * object. The client factory calls it first, so the constructor is given a dictionary that has
 * already passed.
 */
package org.talend.observability.omc.feature.manager.config;

import java.util.Dictionary;

import lombok.Getter;

import org.talend.observability.common.util.ConfigurationUtils;

@Getter
public class FeatureManagerConfig {

    public static final String CONFIG_PAIRING_SERVICE_URL = "pairing.service.url";
    public static final String CONFIG_ENGINE_ID = "engine.id";
    public static final String CONFIG_MAX_RETRY = "request.max.retry";
    public static final String CONFIG_RETRY_INTERVAL = "request.retry.interval";
    public static final String CONFIG_REQUEST_TIMEOUT = "request.timeout";
    private String baseUrl;
    private String engineId;
    private int requestTimeout;
    private int maxRetry;
    private int retryInterval;

    public FeatureManagerConfig(Dictionary<String, Object> config) {
        // This URL is the base to which the REST client appends the heartbeat path.
        this.baseUrl = ConfigurationUtils.getStringConfigValue(config, CONFIG_PAIRING_SERVICE_URL, true);
        this.engineId = ConfigurationUtils.getStringConfigValue(config, CONFIG_ENGINE_ID, true);
        this.maxRetry = ConfigurationUtils.getIntConfigValue(config, CONFIG_MAX_RETRY);
        this.retryInterval = ConfigurationUtils.getIntConfigValue(config, CONFIG_RETRY_INTERVAL);
        this.requestTimeout = ConfigurationUtils.getIntConfigValue(config, CONFIG_REQUEST_TIMEOUT);

        ConfigurationUtils.validatePositive(maxRetry, CONFIG_MAX_RETRY);
        ConfigurationUtils.validatePositive(retryInterval, CONFIG_RETRY_INTERVAL);
        ConfigurationUtils.validatePositive(requestTimeout, CONFIG_REQUEST_TIMEOUT);
    }

    public static boolean validateConfigs(Dictionary<String, Object> properties) {
        // &= always evaluates its right side, so every key is checked even after one fails, unlike
        // && which would stop at the first false.
        boolean isValid = ConfigurationUtils.validateStringConfigValue(properties, CONFIG_PAIRING_SERVICE_URL);
        isValid &= ConfigurationUtils.validateStringConfigValue(properties, CONFIG_ENGINE_ID);
        isValid &= ConfigurationUtils.validatePositiveNumbers(properties, CONFIG_MAX_RETRY);
        isValid &= ConfigurationUtils.validatePositiveNumbers(properties, CONFIG_RETRY_INTERVAL);
        isValid &= ConfigurationUtils.validatePositiveNumbers(properties, CONFIG_REQUEST_TIMEOUT);
        return isValid;
    }

}
