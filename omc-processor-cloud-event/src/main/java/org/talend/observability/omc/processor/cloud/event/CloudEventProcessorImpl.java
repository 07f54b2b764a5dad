/*
 * Bridges EventAdmin events on the process/transformedmetrics topic to a
 * CloudEventProcessorService built by the injected factory. The service reference doubles as the
 * active flag. activate creates it, or replaces it when the properties give a different config,
 * and both deactivation paths null it. Events are forwarded only while a service exists. Any
 * failure in activation or event handling drops the component to the inactive state.
 */
package org.talend.observability.omc.processor.cloud.event;

import java.util.Collections;
import java.util.Dictionary;

import lombok.extern.slf4j.Slf4j;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.ConfigurationPolicy;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventHandler;
import org.talend.observability.common.model.ComponentMetricsBundles;
import org.talend.observability.common.model.State;
import org.talend.observability.common.util.ComponentMetricsUtils;
import org.talend.observability.omc.processor.cloud.event.config.CloudEventProcessorConfig;
import org.talend.observability.omc.processor.cloud.event.service.CloudEventProcessorService;
import org.talend.observability.omc.processor.cloud.event.service.CloudEventProcessorServiceFactory;
import org.talend.observability.omc.processor.cloud.event.service.CloudEventProcessorServiceImpl;

/**
 * ConfigurationPolicy.IGNORE keeps Configuration Admin data from being bound here, and immediate
 * starts the component once its references are satisfied.
 */
@Slf4j
@Component(name = "org.talend.observability.omc.processor.cloud.event", immediate = true, configurationPolicy = ConfigurationPolicy.IGNORE, property = {
        "scheduler.period=1",
        "event.topics=process/transformedmetrics" })
public class CloudEventProcessorImpl implements EventHandler, CloudEventProcessor {

    final static long DEFAULT_SCHEDULER_PERIOD_SECONDS = 1;

    @Reference
    EventAdmin dispatcher;

    @Reference
    CloudEventProcessorServiceFactory serviceFactory;

    // Null whenever the processor is inactive; isActive, handleEvent and both deactivation paths
    // key off this one reference.
    private CloudEventProcessorService cloudEventProcessorService;

    @Override
    public void activate(Dictionary<String, Object> properties) {
        try {
            // A repeated activate keeps the running service untouched when the properties produce
            // an equal config; only a changed config triggers a restart.
            if (this.isActive()) {
                if (isConfigurationChanged(properties)) {
                    log.info("Restarting cloud event processor service with new configs");
                    restartWithNewConfig(properties);
                }
            } else {
                log.info("Starting cloud event processor service");
                this.cloudEventProcessorService = this.serviceFactory.getCloudEventProcessorService(CloudEventProcessorServiceImpl.class, properties);
            }
            log.info("Cloud event processor service was activated");
        } catch (Exception e) {
            log.info("Unable to initialize cloud event processor due to {}", e.getMessage());
            this.inactivate();
        }
    }


    public void deactivate() {
        deactivate(true);
    }

    @Override
    public void inactivate() {
        deactivate(false);
    }

    // deactivate() passes true and is logged as a bundle stop; inactivate passes false, as do the
    // error paths in activate and handleEvent.
    private void deactivate(boolean byBundleStop) {
        log.info("Stopping cloud event processor service{}", byBundleStop ? " (bundle stopping)" : "");
        try {
            if (this.isActive()) {
                this.cloudEventProcessorService.deactivate();
            }
        } catch (Exception e) {
            log.warn("Error has happened during deactivation cloud event processor", e);
        } finally {
            this.cloudEventProcessorService = null;
            // Only non-bundle-stop deactivations post a feature event mapping
            // CLOUD_EVENT_PROCESSOR to DISABLED on the component-metrics topic.
            if (!byBundleStop) {
                dispatcher.postEvent(new Event(ComponentMetricsUtils.COMPONENT_METRIC_FEATURE_EVENTS_TOPIC, Collections
                        .singletonMap(ComponentMetricsBundles.CLOUD_EVENT_PROCESSOR.name(), State.DISABLED)));
            }
            log.info("Cloud event processor service was deactivated");
        }
    }

    @Override
    public void handleEvent(Event event) {
        // Events arriving while inactive are dropped silently. A handling exception switches the
        // processor off, so later events are dropped too until activate runs again.
        if (this.isActive()) {
            try {
                this.cloudEventProcessorService.handleEvent(event);
            } catch (Exception e) {
                log.warn("Error has happened during handling event in cloud event processor", e);
                this.inactivate();
            }
        }
    }

    @Override
    public boolean isActive() {
        return this.cloudEventProcessorService != null;
    }

    // The old service is stopped before the new one is created; if the factory throws, the
    // exception reaches activate's catch.
    private void restartWithNewConfig(Dictionary<String, Object> properties) {
        cloudEventProcessorService.deactivate();
        this.cloudEventProcessorService = this.serviceFactory.getCloudEventProcessorService(CloudEventProcessorServiceImpl.class, properties);
    }

    // Called only while active, since it reads the current service's configuration.
    private boolean isConfigurationChanged(Dictionary<String, Object> properties) {
        CloudEventProcessorConfig newConfig = new CloudEventProcessorConfig(properties);
        return !newConfig.equals(this.cloudEventProcessorService.getConfiguration());
    }
}
