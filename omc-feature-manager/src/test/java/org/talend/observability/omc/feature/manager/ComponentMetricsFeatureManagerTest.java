/*
 * Drives ComponentMetricsFeatureManager with feature-state events and checks when it writes the
 * TCP appender flag back through the config DAO. Each test builds a manager whose DAO mock returns
 * a config with only the TCP appender flag set.
 */
package org.talend.observability.omc.feature.manager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.osgi.service.event.Event;
import org.talend.observability.common.configuration.dao.ObservabilityConfigDao;
import org.talend.observability.common.model.ObservabilityConfig;
import org.talend.observability.common.model.State;

class ComponentMetricsFeatureManagerTest {

    private static ComponentMetricsFeatureManager manager(String tcpEnabled) throws Exception {
        Map<String, Object> properties = new HashMap<>();
        properties.put("omc.appender.tcp.enabled", tcpEnabled);
        ComponentMetricsFeatureManager manager = new ComponentMetricsFeatureManager();
        // The DAO is injected by field, and nothing else on the manager is set up.
        manager.observabilityConfigDao = mock(ObservabilityConfigDao.class);
        // thenReturn hands back the same config object on every call.
        when(manager.observabilityConfigDao.getConfig()).thenReturn(new ObservabilityConfig(properties));
        return manager;
    }

    @Test
    void aDisabledEventTurnsTheTcpAppenderOff() throws Exception {
        ComponentMetricsFeatureManager manager = manager("true");

        // A VAULT_CLIENT feature going DISABLED is enough to turn the TCP appender off.
        manager.handleEvent(new Event("feature/events", Collections.singletonMap("VAULT_CLIENT", State.DISABLED)));

        ArgumentCaptor<ObservabilityConfig> config = ArgumentCaptor.forClass(ObservabilityConfig.class);
        verify(manager.observabilityConfigDao).updateProperties(config.capture());
        // The config passed to updateProperties carries the flag set to false.
        assertFalse(config.getValue().isTcpAppenderEnabled());
    }

    @Test
    void otherEventsOrAnAlreadyDisabledFeatureChangeNothing() throws Exception {
        ComponentMetricsFeatureManager active = manager("true");
        // An ACTIVE state leads to no write.
        active.handleEvent(new Event("feature/events", Collections.singletonMap("TCP_APPENDER", State.ACTIVE)));
        verify(active.observabilityConfigDao, never()).updateProperties(any());

        ComponentMetricsFeatureManager disabled = manager("false");
        // A DISABLED state while the appender is already off also writes nothing, so no redundant
        // update reaches the configuration.
        disabled.handleEvent(new Event("feature/events", Collections.singletonMap("TCP_APPENDER", State.DISABLED)));
        verify(disabled.observabilityConfigDao, never()).updateProperties(any());
    }
}
