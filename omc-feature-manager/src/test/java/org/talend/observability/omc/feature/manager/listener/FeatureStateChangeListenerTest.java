/*
 * Checks that FeatureStateChangeListener asks the TMC for a fresh configuration after an update to
 * the observability pid, and does so only when the TCP appender flag is off. The DAO and the
 * client factory are replaced by test doubles.
 */
package org.talend.observability.omc.feature.manager.listener;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.osgi.service.cm.ConfigurationEvent;
import org.talend.observability.common.configuration.dao.ObservabilityConfigDao;
import org.talend.observability.common.model.ObservabilityConfig;
import org.talend.observability.omc.feature.manager.client.TMCClient;

class FeatureStateChangeListenerTest {

    @Test
    void asksTheTmcForANewConfigurationOnlyWhenTheFeatureIsOff() throws Exception {
        Map<String, Object> observability = new HashMap<>();
        observability.put("omc.enabled", "true");
        observability.put("omc.jobs.enabled", "true");
        observability.put("omc.appender.tcp.enabled", "true");
        FeatureStateChangeListener listener = new FeatureStateChangeListener();
        listener.observabilityConfigDao = mock(ObservabilityConfigDao.class);
        // thenAnswer builds a new config on each call, so later edits to the map are seen by the
        // next event.
        when(listener.observabilityConfigDao.getConfig()).thenAnswer(invocation -> new ObservabilityConfig(observability));
        TMCClient tmcClient = mock(TMCClient.class);
        // The factory is a lambda that returns the same mock for any requested client class.
        listener.tmcClientFactory = clientClass -> Optional.of(tmcClient);
        ConfigurationEvent event = mock(ConfigurationEvent.class);
        when(event.getType()).thenReturn(ConfigurationEvent.CM_UPDATED);
        when(event.getPid()).thenReturn("org.talend.ipaas.rt.observability");

        listener.configurationEvent(event);
        // With all three flags on, the update triggers no request.
        verify(tmcClient, never()).requestUpdateConfig();

        observability.put("omc.appender.tcp.enabled", "false");
        listener.configurationEvent(event);
        // Once the flag is off, the same event leads to exactly one request.
        verify(tmcClient).requestUpdateConfig();
    }
}
