/*
 * Forwards encoded metric strings from OSGi events on the process/encodedmetrics topic to a Kafka
 * REST proxy client. activate builds a client through the injected factory, and whether that
 * client is set is the appender's only active flag, so handleEvent sends only while it is set. A
 * failure during activation or event handling clears the client and posts a DISABLED state for
 * TCP_APPENDER on the component-metrics topic. A bundle-stop deactivation clears the client
 * without posting anything.
 */
package org.talend.observability.omc.appender.tcp;

import java.util.Collections;
import java.util.Dictionary;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.ConfigurationPolicy;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventHandler;
import org.talend.observability.common.model.ComponentMetricsBundles;
import org.talend.observability.common.model.State;
import org.talend.observability.common.model.exception.ObservabilityMetricException;
import org.talend.observability.common.util.ComponentMetricsUtils;
import org.talend.observability.omc.appender.tcp.client.KRPClient;
import org.talend.observability.omc.appender.tcp.client.KRPClientFactory;
import org.talend.observability.omc.appender.tcp.client.KRPRestClient;
import org.talend.observability.omc.appender.tcp.config.KRPConfiguration;

@Slf4j
@Component(name = "org.talend.observability.omc.appender.tcp",
        configurationPolicy = ConfigurationPolicy.IGNORE,
        property = { "event.topics=process/encodedmetrics" },
        immediate = true)
public class TCPAppenderImpl implements EventHandler, TCPAppender {

    // Event property key that must hold the metric as a String; events without it are skipped
    // silently.
    static final String EVENT_METRIC_ATTRIBUTE_NAME = "metric";

    @Reference
    KRPClientFactory clientFactory;

    @Reference
    EventAdmin dispatcher;

    // Null means inactive. activate replaces it when the configuration changes, and both
    // deactivation paths clear it.
    private KRPClient krpClient;

    @Override
    public void activate(final Dictionary<String, Object> configuration) {
        try {
            // Order matters: the || short-circuits, so isConfigurationChanged, which dereferences
            // krpClient, runs only when a client already exists.
            if (!isActive() || isConfigurationChanged(configuration)) {
                log.info("Starting tcp appender service");
                krpClient = clientFactory.getKRPClient(KRPRestClient.class, configuration);
                log.info("TCP appender service was activated");
            }

        } catch (Exception e) {
            // A failure while building the client leaves the appender inactive, and inactivate
            // posts a DISABLED event.
            log.info("Unable to initialize tcp appender due to {}", e.getMessage());
            inactivate();
        }

    }

    @Override
    public void handleEvent(final Event event) {
        if (isActive()) {
            try {
                final Object eventMetric = event.getProperty(EVENT_METRIC_ATTRIBUTE_NAME);
                if (Objects.isNull(eventMetric)) {
                    return;
                }

                // A non-String value counts as an error; the catch below then disables the
                // appender.
                if (!(eventMetric instanceof String)) {
                    throw new ObservabilityMetricException(String.format("Event '%s' attribute type should be '%s', but got '%s'",
                            EVENT_METRIC_ATTRIBUTE_NAME, String.class.getName(), eventMetric.getClass().getName()));
                }

                krpClient.send((String) eventMetric);

            } catch (Exception e) {
                log.warn("Error has happened during handling events in tcp appender", e);
                // KRPRestClient.send catches its own IOExceptions, so only runtime failures from
                // send get here and disable the appender.
                inactivate();
            }
        }
    }

    public void deactivate() {
        deactivate(true);
    }

    @Override public void inactivate() {
        deactivate(false);
    }

    // When byBundleStop is true the DISABLED event is skipped, so a normal stop does not report
    // the feature as disabled.
    private void deactivate(final boolean byBundleStop) {
        log.info("Stopping tcp appender service{}", byBundleStop ? " (bundle stopping)" : "");
        krpClient = null;
        if (!byBundleStop) {
            dispatcher.postEvent(new Event(ComponentMetricsUtils.COMPONENT_METRIC_FEATURE_EVENTS_TOPIC,
                    Collections.singletonMap(ComponentMetricsBundles.TCP_APPENDER.name(), State.DISABLED)));
        }
        log.info("Tcp appender service was deactivated");
    }

    @Override public boolean isActive() {
        return krpClient != null;
    }

    // Compares a KRPConfiguration rebuilt from the new properties with the live client's
    // configuration using equals, so krpClient must be non-null.
    private boolean isConfigurationChanged (final Dictionary<String, Object> properties) {
        final KRPConfiguration newConfig = new KRPConfiguration(properties);
        return !newConfig.equals(krpClient.getConfiguration());
    }
}
