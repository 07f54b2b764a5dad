/*
 * Turns a configuration dictionary for the KRP TCP appender into an immutable value object and
 * checks it. The constructor reads every key, then throws ObservabilityConfigurationException if
 * the acks value is not one of the allowed strings. The static validateConfigs gives a boolean
 * answer for the same dictionary without building an object, so callers can test properties before
 * handing them on. Both paths share validateKafkaAcksValue and the ACKS_VALUES list.
 */
package org.talend.observability.omc.appender.tcp.config;

import static org.talend.observability.common.util.ConfigurationUtils.getBooleanConfigValue;
import static org.talend.observability.common.util.ConfigurationUtils.getIntConfigValue;
import static org.talend.observability.common.util.ConfigurationUtils.getStringConfigValue;
import static org.talend.observability.common.util.ConfigurationUtils.validateBooleanParam;
import static org.talend.observability.common.util.ConfigurationUtils.validatePositive;
import static org.talend.observability.common.util.ConfigurationUtils.validatePositiveNumbers;
import static org.talend.observability.common.util.ConfigurationUtils.validateStringConfigValue;

import java.util.Arrays;
import java.util.Dictionary;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.talend.observability.common.model.exception.ObservabilityConfigurationException;

@Getter
@EqualsAndHashCode
public class KRPConfiguration {

    /**
     * Accepted values for kafka.acks, compared by exact, case-sensitive string equality, so "ALL"
     * or " 1" is rejected.
     */
    static final List<String> ACKS_VALUES = Arrays.asList("0", "1", "all");

    public static final String CONFIG_KRP_HOST = "krp.host";
    public static final String CONFIG_KRP_URI = "krp.uri";
    public static final String CONFIG_KRP_INGRESS_HOST = "krp.ingress.host";

    public static final String CONFIG_ACKS = "kafka.acks";
    public static final String CONFIG_SYNC = "kafka.sync";

    public static final String CONFIG_MAX_RETRY = "krp.max.retry";
    public static final String CONFIG_RETRY_INTERVAL = "krp.retry.interval";
    public static final String CONFIG_REQUEST_TIMEOUT = "krp.request.timeout";

    public static final String CONFIG_KAFKA_TOPIC_COMPONENT_METRICS = "kafka.topic.component.metrics.name";

    private final String acks;
    private final String krpHost;
    private final String krpUri;
    private final String krpIngressHost;
    private final Boolean sync;
    private final Integer maxRetry;
    private final Integer retryInterval;
    private final Integer requestTimeout;
    private final String kafkaTopicComponentMetrics;

    /**
     * All values are read first and only then checked, so a bad acks value fails after the other
     * reads have run. The ingress host is the one key read here that validateConfigs does not
     * inspect.
     */
    public KRPConfiguration(final Dictionary<String, Object> config) {
        krpHost = getStringConfigValue(config, CONFIG_KRP_HOST, true);
        krpUri = getStringConfigValue(config, CONFIG_KRP_URI, true);
        maxRetry = getIntConfigValue(config, CONFIG_MAX_RETRY);
        retryInterval = getIntConfigValue(config, CONFIG_RETRY_INTERVAL);
        requestTimeout = getIntConfigValue(config, CONFIG_REQUEST_TIMEOUT);
        acks = getStringConfigValue(config, CONFIG_ACKS, true);
        sync = getBooleanConfigValue(config, CONFIG_SYNC);
        krpIngressHost = getStringConfigValue(config, CONFIG_KRP_INGRESS_HOST, false);
        kafkaTopicComponentMetrics = getStringConfigValue(config, CONFIG_KAFKA_TOPIC_COMPONENT_METRICS, true);

        validatePositive(maxRetry, CONFIG_MAX_RETRY);
        validatePositive(retryInterval, CONFIG_RETRY_INTERVAL);
        validatePositive(requestTimeout, CONFIG_REQUEST_TIMEOUT);

        // Thrown from the constructor, so no instance exists with an acks value outside
        // ACKS_VALUES. The message reads "kafka.acks param should be [0, 1, all]".
        if (!validateKafkaAcksValue(acks)) {
            throw new ObservabilityConfigurationException(String.format("%s param should be %s", CONFIG_ACKS, ACKS_VALUES));
        }
    }

    /**
     * Uses non-short-circuit &= so every check runs even after one fails. The result is true only
     * if all nine checks pass.
     */
    public static boolean validateConfigs(Dictionary<String, Object> properties) {
        boolean isValid = validateStringConfigValue(properties, CONFIG_KRP_HOST);
        isValid &= validateStringConfigValue(properties, CONFIG_KRP_URI);
        isValid &= validateStringConfigValue(properties, CONFIG_KAFKA_TOPIC_COMPONENT_METRICS);
        isValid &= validatePositiveNumbers(properties, CONFIG_MAX_RETRY);
        isValid &= validatePositiveNumbers(properties, CONFIG_RETRY_INTERVAL);
        isValid &= validatePositiveNumbers(properties, CONFIG_REQUEST_TIMEOUT);
        isValid &= validateBooleanParam(properties, CONFIG_SYNC);
        isValid &= validateStringConfigValue(properties, CONFIG_ACKS);
        // A missing kafka.acks yields null here, which matches no entry in ACKS_VALUES, so the
        // result is false.
        isValid &= validateKafkaAcksValue((String) properties.get(CONFIG_ACKS));
        return isValid;
    }

    /**
     * Tolerates null because equals is called on the list element, not on acks. For example, "1"
     * gives true, while null or "2" gives false.
     */
    private static boolean validateKafkaAcksValue(final String acks) {
        return ACKS_VALUES.stream().anyMatch(e -> e.equals(acks));
    }
}
