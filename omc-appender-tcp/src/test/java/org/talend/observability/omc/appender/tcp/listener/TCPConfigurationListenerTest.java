/*
 * Wires the TCP configuration listener with mocks. ConfigurationAdmin returns a fixed appender
 * configuration, the DAO builds an ObservabilityConfig from a mutable map, and EventAdmin and the
 * TCP appender are mocked too. Tests set feature flags, send CM_UPDATED events for the
 * observability or appender pid, and verify whether the appender is activated or inactivated or
 * the feature is disabled.
 */
package org.talend.observability.omc.appender.tcp.listener;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.cm.ConfigurationEvent;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.talend.observability.common.configuration.dao.ObservabilityConfigDao;
import org.talend.observability.common.model.ObservabilityConfig;
import org.talend.observability.common.model.State;
import org.talend.observability.omc.appender.tcp.TCPAppender;

class TCPConfigurationListenerTest {

    private final TCPConfigurationListener listener = new TCPConfigurationListener();
    private final Dictionary<String, Object> config = new Hashtable<>();
    /**
     * Feature flags changed between events. Each getConfig call reads them anew.
     */
    private final Map<String, Object> observability = new HashMap<>();

    TCPConfigurationListenerTest() throws Exception {
        Configuration configuration = mock(Configuration.class);
        when(configuration.getProperties()).thenReturn(config);
        listener.configurationAdmin = mock(ConfigurationAdmin.class);
        when(listener.configurationAdmin.getConfiguration("org.talend.observability.omc.appender.tcp")).thenReturn(configuration);
        listener.observabilityConfigDao = mock(ObservabilityConfigDao.class);
        // thenAnswer builds a new ObservabilityConfig on every call, so the next event sees the
        // map's current contents.
        when(listener.observabilityConfigDao.getConfig()).thenAnswer(invocation -> new ObservabilityConfig(observability));
        listener.dispatcher = mock(EventAdmin.class);
        listener.tcpAppender = mock(TCPAppender.class);
        // A complete appender configuration. One test changes a single key to make it invalid.
        config.put("krp.host", "127.0.0.1:1");
        config.put("krp.uri", "http://%s/topics/%s");
        config.put("kafka.acks", "1");
        config.put("kafka.sync", "false");
        config.put("krp.max.retry", "1");
        config.put("krp.retry.interval", "1");
        config.put("krp.request.timeout", "1");
        config.put("kafka.topic.component.metrics.name", "metrics");
    }

    /**
     * A mocked update event with only its type and pid stubbed.
     */
    private static ConfigurationEvent updated(String pid) {
        ConfigurationEvent event = mock(ConfigurationEvent.class);
        when(event.getType()).thenReturn(ConfigurationEvent.CM_UPDATED);
        when(event.getPid()).thenReturn(pid);
        return event;
    }

    @Test
    void followsTheFeatureSwitch() {
        // With no flags set, activation must not start the appender.
        listener.activate();
        verify(listener.tcpAppender, never()).activate(any());

        // All three flags set to true; the observability pid update must then activate the
        // appender.
        for (String key : new String[] { "omc.enabled", "omc.appender.tcp.enabled", "omc.jobs.enabled" }) {
            observability.put(key, "true");
        }
        listener.configurationEvent(updated("org.talend.ipaas.rt.observability"));
        // The appender receives the very Dictionary that ConfigurationAdmin returned.
        verify(listener.tcpAppender).activate(config);

        observability.put("omc.jobs.enabled", "false");
        // isActive reports a running appender, so clearing omc.jobs.enabled must inactivate it.
        when(listener.tcpAppender.isActive()).thenReturn(true);
        listener.configurationEvent(updated("org.talend.ipaas.rt.observability"));
        verify(listener.tcpAppender).inactivate();
    }

    @Test
    void anInvalidUpdateDisablesTheFeature() {
        for (String key : new String[] { "omc.enabled", "omc.appender.tcp.enabled", "omc.jobs.enabled" }) {
            observability.put(key, "true");
        }
        // The other tests use "1" and "all". The test expects "2" to make the update on the
        // appender's own pid fail validation, so the listener posts DISABLED and never activates
        // the appender.
        config.put("kafka.acks", "2");

        listener.configurationEvent(updated("org.talend.observability.omc.appender.tcp"));

        verify(listener.tcpAppender, never()).activate(any());
        verify(listener.dispatcher).postEvent(new Event("feature/events",
                Collections.singletonMap("TCP_APPENDER", State.DISABLED)));
    }
}
