/*
 * Keeps the TCP appender's on/off state in line with two OSGi configurations: the appender's own
 * PID and the shared observability config that carries the component metrics feature flag. At
 * activation, and on CM_UPDATED events for either PID, it reads the appender properties through
 * ConfigurationAdmin and checks them with KRPConfiguration.validateConfigs. It then activates or
 * inactivates the appender. If reading the properties throws, or properties passed to
 * activateTCPAppender fail validation, it posts a DISABLED event on the component metrics topic
 * instead.
 */
package org.talend.observability.omc.appender.tcp.listener;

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
import org.talend.observability.omc.appender.tcp.TCPAppender;
import org.talend.observability.omc.appender.tcp.config.KRPConfiguration;

@Slf4j
@Component(name = "org.talend.observability.omc.appender.tcp.config.listener", immediate = true)
public class TCPConfigurationListener implements ConfigurationListener {

    static final String TCP_CONFIG_FILE_NAME = "org.talend.observability.omc.appender.tcp";

    @Reference
    ObservabilityConfigDao observabilityConfigDao;

    @Reference
    ConfigurationAdmin configurationAdmin;

    @Reference
    EventAdmin dispatcher;

    @Reference
    TCPAppender tcpAppender;

    /**
     * Runs once when the component starts. An invalid or absent configuration leaves the appender
     * inactive without posting a DISABLED event, since activateTCPAppender is not reached.
     */
    @Activate
    public void activate() {
        Optional<Dictionary<String, Object>> properties = getConfigProperties();
        boolean isValid = properties.map(KRPConfiguration::validateConfigs).orElse(false);
        boolean isComponentMetricsFeatureEnabled = ComponentMetricsUtils.isComponentMetricsFeatureEnabled(observabilityConfigDao);
        if (isComponentMetricsFeatureEnabled && isValid) {
            properties.ifPresent(this::activateTCPAppender);
        }
    }

    @Override
    public void configurationEvent(ConfigurationEvent event) {
        // The feature flag is read once and used by both branches below, so one event is handled
        // with a single flag value.
        boolean isComponentMetricsFeatureEnabled = ComponentMetricsUtils.isComponentMetricsFeatureEnabled(observabilityConfigDao);
        // An update to the appender's own PID calls activateTCPAppender whether or not the
        // appender is already active. Invalid properties then produce a DISABLED event rather than
        // a silent skip.
        if (event.getType() == ConfigurationEvent.CM_UPDATED && TCP_CONFIG_FILE_NAME.equals(event.getPid())
                && isComponentMetricsFeatureEnabled) {
            getConfigProperties().ifPresent(this::activateTCPAppender);
        }

        // An update to the observability config may flip the feature flag. Turning it off stops an
        // active appender; turning it on starts an inactive one if the stored properties are
        // valid.
        if ((event.getType() == ConfigurationEvent.CM_UPDATED) && ObservabilityConfigDao.OBSERVABILITY_CONFIG_PID.equals(event.getPid())) {
            if (tcpAppender.isActive() && !isComponentMetricsFeatureEnabled) {
                tcpAppender.inactivate();
            }
            final Optional<Dictionary<String, Object>> properties = getConfigProperties();
            final boolean isValid = properties.map(KRPConfiguration::validateConfigs).orElse(false);
            if (!tcpAppender.isActive() && isComponentMetricsFeatureEnabled && isValid) {
                properties.ifPresent(this::activateTCPAppender);
            }
        }
    }

    private void activateTCPAppender(final Dictionary<String, Object> properties) {
        log.info("Activating tcp appender");
        if (KRPConfiguration.validateConfigs(properties)) {
            tcpAppender.activate(properties);
        } else {
            log.info("Updated configs {} are invalid. Disabling component metrics feature", TCP_CONFIG_FILE_NAME);
            notifyTCPAppenderDisabled();
        }
    }

    private Optional<Dictionary<String, Object>> getConfigProperties() {
        try {
            final Configuration configuration = configurationAdmin.getConfiguration(TCP_CONFIG_FILE_NAME);
            // getProperties returns null for a configuration that has never received properties,
            // which becomes an empty Optional so callers do nothing.
            return Optional.ofNullable(configuration.getProperties());
        } catch (IOException e) {
            log.warn("Can't update config of tcp appender", e);
            // A read failure is reported to listeners as the TCP appender being disabled, in
            // addition to the warning.
            notifyTCPAppenderDisabled();
            return Optional.empty();
        }
    }

    private void notifyTCPAppenderDisabled() {
        // postEvent delivers asynchronously. The payload maps the TCP_APPENDER bundle name to
        // State.DISABLED.
        dispatcher.postEvent(new Event(ComponentMetricsUtils.COMPONENT_METRIC_FEATURE_EVENTS_TOPIC,
                Collections.singletonMap(ComponentMetricsBundles.TCP_APPENDER.name(), State.DISABLED)));
    }

}
