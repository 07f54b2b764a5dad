/*
 * Keeps the vault service running only while the component metrics feature is on and the vault
 * configuration validates. At activation it checks both conditions once. After that it reacts to
 * configuration updates: an update of the vault PID re-activates the service with the new
 * properties, and an update of the observability PID stops or starts the service as the feature
 * flag changes. Invalid vault settings, or a failure reading them, post a VAULT_CLIENT DISABLED
 * event on the component metrics topic.
 */
package org.talend.observability.omc.appender.vault.listener;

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
import org.talend.observability.omc.appender.vault.VaultService;
import org.talend.observability.omc.appender.vault.config.VaultConfiguration;

@Slf4j
@Component(name = "org.talend.observability.omc.appender.vault.config.listener",
        immediate = true)
public class VaultConfigurationListener implements ConfigurationListener {

    static final String VAULT_CONFIG_FILE_NAME = "org.talend.observability.omc.appender.vault";

    @Reference
    ConfigurationAdmin configurationAdmin;
    @Reference
    ObservabilityConfigDao observabilityConfigDao;
    @Reference
    EventAdmin dispatcher;
    @Reference
    VaultService vaultService;

    /**
     * Runs after all four references are bound. An invalid or absent configuration here only skips
     * activation and posts no disabled event, unlike the update path.
     */
    @Activate
    public void activate() {
        final boolean isComponentMetricsFeatureEnabled = ComponentMetricsUtils.isComponentMetricsFeatureEnabled(observabilityConfigDao);
        final Optional<Dictionary<String, Object>> properties = getConfigProperties();

        final boolean isValid = properties.map(VaultConfiguration::validateConfigs).orElse(false);
        if (isValid && isComponentMetricsFeatureEnabled) {
            properties.ifPresent(this::activateVaultService);
        }
    }

    @Override
    public void configurationEvent(ConfigurationEvent event) {
        final boolean isComponentMetricsFeatureEnabled = ComponentMetricsUtils.isComponentMetricsFeatureEnabled(observabilityConfigDao);

        // Deleted or location-changed configurations are ignored; only updates lead to any action.
        if (event.getType() == ConfigurationEvent.CM_UPDATED) {
            // This path does not check validity first, because activateVaultService does that and
            // posts the disabled event for invalid settings. The service's activate is called on
            // every update, even when the service is already running.
            if (VAULT_CONFIG_FILE_NAME.equals(event.getPid()) && isComponentMetricsFeatureEnabled) {
                getConfigProperties()
                        .ifPresent(this::activateVaultService);
            }

            // the observability config toggles the component metrics feature
            if (ObservabilityConfigDao.OBSERVABILITY_CONFIG_PID.equals(event.getPid())) {
                if (vaultService.isActive() && !isComponentMetricsFeatureEnabled) {
                    vaultService.inactivate();
                }

                final Optional<Dictionary<String, Object>> properties = getConfigProperties();
                final boolean isValid = properties.map(VaultConfiguration::validateConfigs).orElse(false);
                // Re-reads isActive after a possible inactivate. Turning the feature off therefore
                // stops the service and leaves it stopped, while turning it on starts a stopped
                // service that has valid settings.
                if (!vaultService.isActive() && isComponentMetricsFeatureEnabled && isValid) {
                    properties.ifPresent(this::activateVaultService);
                }
            }
        }
    }

    private void activateVaultService(Dictionary<String, Object> properties) {
        log.info("Activating vault service");
        if (VaultConfiguration.validateConfigs(properties)) {
            vaultService.activate(properties);
        } else {
            log.info("Updated configs {} are invalid. Disabling component metrics feature", VAULT_CONFIG_FILE_NAME);
            notifyVaultClientDisabled();
        }
    }

    private Optional<Dictionary<String, Object>> getConfigProperties() {
        try {
            // ConfigurationAdmin creates an empty configuration for an unknown PID, and its
            // getProperties returns null until the first update. That case becomes an empty
            // Optional.
            final Configuration configuration = configurationAdmin.getConfiguration(VAULT_CONFIG_FILE_NAME);
            return Optional.ofNullable(configuration.getProperties());
        } catch (IOException e) {
            log.warn("Can't update config of vault service", e);
            notifyVaultClientDisabled();
        }
        return Optional.empty();
    }

    private void notifyVaultClientDisabled() {
        // postEvent delivers asynchronously, so listeners on the topic may see the disabled state
        // only after this method returns.
        dispatcher.postEvent(new Event(ComponentMetricsUtils.COMPONENT_METRIC_FEATURE_EVENTS_TOPIC,
                Collections.singletonMap(ComponentMetricsBundles.VAULT_CLIENT.name(), State.DISABLED)));
    }
}
