/*
 * Listens on the OSGi event topic feature/events and turns the component metrics feature off when
 * one of its supporting bundles reports being disabled. handleEvent checks the event for each of
 * the three ComponentMetricsBundles properties. A match on any of them triggers one
 * read-modify-write of the shared observability configuration through the injected DAO, which
 * clears the TCP appender flag. Failures while reading or writing that configuration are logged
 * and swallowed, so the event dispatcher never sees an exception.
 */
package org.talend.observability.omc.feature.manager;

import lombok.extern.slf4j.Slf4j;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.talend.observability.common.configuration.dao.ObservabilityConfigDao;
import org.talend.observability.common.model.ComponentMetricsBundles;
import org.talend.observability.common.model.ObservabilityConfig;
import org.talend.observability.common.model.State;

@Slf4j
@Component(name = "org.talend.observability.omc.appender.tcp", immediate = true, property = "event.topics=feature/events")
public class ComponentMetricsFeatureManager implements EventHandler {

    /**
     * Injected by the component runtime; every configuration read and write in this handler goes
     * through it.
     */
    @Reference
    ObservabilityConfigDao observabilityConfigDao;

    @Override
    public void handleEvent(Event event) {
        if (isVaultClientDisableEvent(event) || isTCPAppenderDisableEvent(event) || isCloudEventProcessorDisableEvent(event)) {
            log.info("updating config file {} with disabling component metrics feature due to stopping {}",
                    ObservabilityConfigDao.OBSERVABILITY_CONFIG_PID, event.getPropertyNames());
            disableComponentMetricFeature();

        }
    }

    private boolean isVaultClientDisableEvent(Event event) {
        return isComponentDisableEvent(event, ComponentMetricsBundles.VAULT_CLIENT);
    }

    private boolean isTCPAppenderDisableEvent(Event event) {
        return isComponentDisableEvent(event, ComponentMetricsBundles.TCP_APPENDER);
    }

    private boolean isCloudEventProcessorDisableEvent(Event event) {
        return isComponentDisableEvent(event, ComponentMetricsBundles.CLOUD_EVENT_PROCESSOR);
    }

    /**
     * Looks the property up under the enum constant's name, e.g. TCP_APPENDER, and counts only
     * when its value equals State.DISABLED, so an absent key or any other state gives false.
     */
    private boolean isComponentDisableEvent(Event event, ComponentMetricsBundles component) {
        return event.getProperty(component.name()) != null && State.DISABLED.equals(event.getProperty(component.name()));
    }

    private void disableComponentMetricFeature() {
        try {
            ObservabilityConfig config = observabilityConfigDao.getConfig();
            // Writes back only while the flag is still set, so disable events after the first one
            // cause no further updates.
            if (config.isTcpAppenderEnabled()) {
                config.setTcpAppenderEnabled(false);
                observabilityConfigDao.updateProperties(config);
                log.info("Update {} was done", ObservabilityConfigDao.OBSERVABILITY_CONFIG_PID);
            } else {
                log.info("Component metrics feature is disabled. No need to update config file {}",
                        ObservabilityConfigDao.OBSERVABILITY_CONFIG_PID);
            }
        } catch (Exception e) {
            // Catches any exception from reading or updating, so a failed write leaves the feature
            // as it was and the handler returns normally.
            log.warn("Can't update config file {} with disabling component metrics feature",
                    ObservabilityConfigDao.OBSERVABILITY_CONFIG_PID);
        }
    }

}
