/*
 * Reacts to OSGi configuration updates: when the observability config is updated and the component
 * metrics feature is reported off, it asks a TMC client to request a configuration update. The
 * client comes lazily from the injected factory and is kept for later events. Any exception is
 * logged, not thrown.
 */
package org.talend.observability.omc.feature.manager.listener;

import java.io.IOException;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.osgi.service.cm.ConfigurationEvent;
import org.osgi.service.cm.ConfigurationListener;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.talend.observability.common.configuration.dao.ObservabilityConfigDao;
import org.talend.observability.common.util.ComponentMetricsUtils;
import org.talend.observability.omc.feature.manager.client.TMCClient;
import org.talend.observability.omc.feature.manager.client.TMCClientFactory;
import org.talend.observability.omc.feature.manager.client.TMCRestClient;

@Slf4j
@Component(name = "org.talend.observability.omc.feature.manager.listener", immediate = true)
public class FeatureStateChangeListener implements ConfigurationListener {

    @Reference
    TMCClientFactory tmcClientFactory;

    @Reference
    ObservabilityConfigDao observabilityConfigDao;

    /**
     * Stays empty until the factory first returns a client, so an empty result is retried on the
     * next event.
     */
    private Optional<TMCClient> tmcClient = Optional.empty();

    @Override
    public void configurationEvent(final ConfigurationEvent event) {
        try {
            // Deletions, location changes and other PIDs are ignored.
            if (event.getType() == ConfigurationEvent.CM_UPDATED &&
                    ObservabilityConfigDao.OBSERVABILITY_CONFIG_PID.equals(event.getPid())) {
                // check if component metrics feature is enabled
                final boolean isFeatureEnabled = ComponentMetricsUtils.isComponentMetricsFeatureEnabled(observabilityConfigDao);
                if (!isFeatureEnabled) {
                    getTMCClient().ifPresent(TMCClient::requestUpdateConfig);
                }
            }
        } catch (final Exception e) {
            // Catching everything, including the IOException from getTMCClient, keeps failures out
            // of the configuration event dispatch.
            log.warn("Unexpected issue has happened on request new observability config", e);
        }
    }

    private Optional<TMCClient> getTMCClient() throws IOException {
        if (!tmcClient.isPresent()) {
            tmcClient = tmcClientFactory.getTMCClient(TMCRestClient.class);
        }
        return tmcClient;
    }
}
