/*
 * Decides, from Configuration Admin data, when the cloud event processor should run. It combines
 * two inputs: the component metrics feature toggle read through ObservabilityConfigDao, and
 * whether the properties under CLOUD_EVENT_CONFIG_FILE_NAME pass
 * CloudEventProcessorConfig.validateConfigs. activate does this check once at component start.
 * configurationEvent repeats it when either the processor's own configuration or the observability
 * configuration is updated. When the properties are invalid or cannot be read, it posts a DISABLED
 * state for CLOUD_EVENT_PROCESSOR on the component metrics topic instead of activating.
 */
package org.talend.observability.omc.processor.cloud.event.listener;

import java.io.IOException;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.cm.ConfigurationEvent;
import org.osgi.service.cm.ConfigurationListener;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.talend.observability.common.configuration.dao.ObservabilityConfigDao;
import org.talend.observability.common.model.ComponentMetricsBundles;
import org.talend.observability.common.model.State;
import org.talend.observability.common.util.ComponentMetricsUtils;
import org.talend.observability.omc.processor.cloud.event.CloudEventProcessor;
import org.talend.observability.omc.processor.cloud.event.config.CloudEventProcessorConfig;

@Slf4j
@Component(name = "org.talend.observability.omc.processor.cloud.even.config.listener", immediate = true)
public class CloudEventConfigurationListener implements ConfigurationListener {

    /**
     * Configuration PID of the processor's own settings, matched against update events and used to
     * fetch its properties.
     */
    static final String CLOUD_EVENT_CONFIG_FILE_NAME = "org.talend.observability.omc.processor.cloud.event";

    @Reference
    ConfigurationAdmin configurationAdmin;

    @Reference
    ObservabilityConfigDao observabilityConfigDao;

    @Reference
    EventAdmin dispatcher;

    @Reference
    CloudEventProcessor cloudEventProcessor;


    public CloudEventConfigurationListener() {
    }

    @Activate
    public void activate() {
        final boolean isComponentMetricsFeatureEnabled = ComponentMetricsUtils.isComponentMetricsFeatureEnabled(observabilityConfigDao);
        final Optional<Dictionary<String, Object>> properties = getConfigProperties();
        // No stored properties gives an empty Optional and therefore false, so nothing is
        // activated.
        final boolean isValid = properties.map(CloudEventProcessorConfig::validateConfigs).orElse(false);
        if (isValid && isComponentMetricsFeatureEnabled) {
            properties.ifPresent(this::activateCloudEventProcessor);
        }
    }

    @Override
    public void configurationEvent(final ConfigurationEvent event) {
        final boolean isComponentMetricsFeatureEnabled = ComponentMetricsUtils
                .isComponentMetricsFeatureEnabled(observabilityConfigDao);

        // This branch does not consult isActive, so each update to the processor's PID while the
        // feature is on passes the new properties to activate again; validation happens inside
        // activateCloudEventProcessor.
        if (event.getType() == ConfigurationEvent.CM_UPDATED
                && CLOUD_EVENT_CONFIG_FILE_NAME.equals(event.getPid()) && isComponentMetricsFeatureEnabled) {
            // Activate cloud event processor if was activated before feature was enabled
            getConfigProperties().ifPresent(this::activateCloudEventProcessor);
        }

        if (event.getType() == ConfigurationEvent.CM_UPDATED
                && ObservabilityConfigDao.OBSERVABILITY_CONFIG_PID.equals(event.getPid())) {
            // Runs before the activation check below, which reads isActive afresh; when the
            // feature is turned off the processor is stopped here and the later branch cannot
            // restart it because the feature flag is false.
            if (cloudEventProcessor.isActive() && !isComponentMetricsFeatureEnabled) {
                // Disable cloud event processor it doesn't have feature toggle enabled
                cloudEventProcessor.inactivate();
            }
            final Optional<Dictionary<String, Object>> properties = getConfigProperties();
            final boolean isValid = properties.map(CloudEventProcessorConfig::validateConfigs).orElse(false);
            if (!cloudEventProcessor.isActive() && isComponentMetricsFeatureEnabled && isValid) {
                // feature was enabled in observability config, configs of cloud event processor are valid
                properties.ifPresent(this::activateCloudEventProcessor);
            }
        }
    }

    /**
     * Validates again because the processor-PID path calls this without checking first; invalid
     * properties lead to a disabled notification instead of activation.
     */
    private void activateCloudEventProcessor(final Dictionary<String, Object> properties) {
        log.info("Activating cloud event processor");
        if (CloudEventProcessorConfig.validateConfigs(properties)) {
            cloudEventProcessor.activate(properties);
        } else {
            log.info("Updated configs {} are invalid. Disabling component metrics feature",
                    CLOUD_EVENT_CONFIG_FILE_NAME);
            notifyCloudEventProcessorDisabled();
        }
    }

    /**
     * getProperties returns null for a configuration that has no properties yet, which becomes an
     * empty Optional. An IOException from Configuration Admin is logged, posts the disabled
     * notification, and also yields empty.
     */
    private Optional<Dictionary<String, Object>> getConfigProperties() {
        try {
            final Configuration configuration = configurationAdmin.getConfiguration(CLOUD_EVENT_CONFIG_FILE_NAME);
            return Optional.ofNullable(configuration.getProperties());
        } catch (final IOException e) {
            log.warn("Can't update config of cloud event processor", e);
            notifyCloudEventProcessorDisabled();
            return Optional.empty();
        }
    }

    /**
     * postEvent delivers asynchronously; the payload is a single entry mapping the
     * CLOUD_EVENT_PROCESSOR enum name to State.DISABLED.
     */
    private void notifyCloudEventProcessorDisabled() {
        dispatcher.postEvent(new Event(ComponentMetricsUtils.COMPONENT_METRIC_FEATURE_EVENTS_TOPIC,
                Collections.singletonMap(ComponentMetricsBundles.CLOUD_EVENT_PROCESSOR.name(), State.DISABLED)));
    }

}
