/*
 * Reads the vault connection settings (URL, role and secret ids, path, refresh lead time) and the
 * retry and timeout settings from an OSGi-style configuration dictionary into immutable fields.
 * The constructor reads each key through the shared configuration helpers and rejects non-positive
 * retry and timeout values. validateConfigs checks the same eight keys and returns a boolean, so
 * callers can run it before constructing. Lombok supplies getters and value-based equals and
 * hashCode over all eight fields.
 */
package org.talend.observability.omc.appender.vault.config;

import static org.talend.observability.common.util.ConfigurationUtils.getIntConfigValue;
import static org.talend.observability.common.util.ConfigurationUtils.getLongConfigValue;
import static org.talend.observability.common.util.ConfigurationUtils.getStringConfigValue;
import static org.talend.observability.common.util.ConfigurationUtils.validatePositiveNumbers;
import static org.talend.observability.common.util.ConfigurationUtils.validateStringConfigValue;

import java.util.Dictionary;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.apache.hc.core5.util.Args;

@Getter
@EqualsAndHashCode
public class VaultConfiguration {

    public static final String CONFIG_VAULT_URL = "vault.url";
    public static final String CONFIG_VAULT_ROLE_ID = "vault.roleId";
    public static final String CONFIG_VAULT_SECRET_ID = "vault.secretId";
    public static final String CONFIG_VAULT_TIME_REFRESH_BEFORE_EXPIRY = "vault.timeRefreshBeforeExpiry";
    public static final String CONFIG_VAULT_PATH = "vault.path";
    public static final String CONFIG_MAX_RETRY = "vault.max.retry";
    public static final String CONFIG_RETRY_INTERVAL = "vault.retry.interval";
    public static final String CONFIG_REQUEST_TIMEOUT = "vault.request.timeout";

    private final String vaultUrl;
    private final String vaultRoleId;
    private final String vaultSecretId;
    private final String vaultPath;
    private final Long vaultTimeRefreshBeforeExpiry;
    private final Integer maxRetry;
    private final Integer retryInterval;
    private final Integer requestTimeout;

    public VaultConfiguration(final Dictionary<String, Object> config) {
        vaultUrl = getStringConfigValue(config, CONFIG_VAULT_URL, true);
        vaultRoleId = getStringConfigValue(config, CONFIG_VAULT_ROLE_ID, true);
        vaultSecretId = getStringConfigValue(config, CONFIG_VAULT_SECRET_ID, true);
        vaultPath = getStringConfigValue(config, CONFIG_VAULT_PATH, true);
        vaultTimeRefreshBeforeExpiry = getLongConfigValue(config, CONFIG_VAULT_TIME_REFRESH_BEFORE_EXPIRY);

        maxRetry = getIntConfigValue(config, CONFIG_MAX_RETRY);
        retryInterval = getIntConfigValue(config, CONFIG_RETRY_INTERVAL);
        requestTimeout = getIntConfigValue(config, CONFIG_REQUEST_TIMEOUT);
        // Args.positive throws IllegalArgumentException for zero or negative values, so for
        // example vault.max.retry = 0 makes construction fail. Each Integer is unboxed for the
        // check, so a null value throws NullPointerException. The refresh lead time gets no such
        // check in the constructor; only validateConfigs covers it.
        Args.positive(maxRetry, "Max retries");
        Args.positive(retryInterval, "Retry interval");
        Args.positive(requestTimeout, "Request timeout");
    }

    /**
     * The non-short-circuit &= runs every check even after an earlier one has failed. The result
     * is true only when all eight checks pass, and the outcome is reported as a boolean rather
     * than an exception.
     */
    public static boolean validateConfigs(final Dictionary<String, Object> properties) {
        boolean isValid = validateStringConfigValue(properties, CONFIG_VAULT_URL);
        isValid &= validateStringConfigValue(properties, CONFIG_VAULT_ROLE_ID);
        isValid &= validateStringConfigValue(properties, CONFIG_VAULT_SECRET_ID);
        isValid &= validateStringConfigValue(properties, CONFIG_VAULT_PATH);
        isValid &= validatePositiveNumbers(properties, CONFIG_VAULT_TIME_REFRESH_BEFORE_EXPIRY);
        isValid &= validatePositiveNumbers(properties, CONFIG_MAX_RETRY);
        isValid &= validatePositiveNumbers(properties, CONFIG_RETRY_INTERVAL);
        isValid &= validatePositiveNumbers(properties, CONFIG_REQUEST_TIMEOUT);
        return isValid;
    }
}
