/*
 * Tests how CloudEventConfigurationListener starts and stops the cloud event processor from two
 * configurations. One holds the observability flags, read through the DAO; the other is the
 * processor's own dictionary, read through ConfigurationAdmin. All collaborators are mocks
 * injected by field in the constructor, and both configurations are plain maps that the tests edit
 * before firing events.
 */
package org.talend.observability.omc.processor.cloud.event.listener;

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
import org.talend.observability.omc.processor.cloud.event.CloudEventProcessor;

class CloudEventConfigurationListenerTest {

    private final CloudEventConfigurationListener listener = new CloudEventConfigurationListener();
    private final Dictionary<String, Object> config = new Hashtable<>();
    private final Map<String, Object> observability = new HashMap<>();

    CloudEventConfigurationListenerTest() throws Exception {
        Configuration configuration = mock(Configuration.class);
        when(configuration.getProperties()).thenReturn(config);
        listener.configurationAdmin = mock(ConfigurationAdmin.class);
        when(listener.configurationAdmin.getConfiguration("org.talend.observability.omc.processor.cloud.event"))
                .thenReturn(configuration);
        listener.observabilityConfigDao = mock(ObservabilityConfigDao.class);
        // A fresh config per call lets edits to the observability map take effect on the next
        // event.
        when(listener.observabilityConfigDao.getConfig()).thenAnswer(invocation -> new ObservabilityConfig(observability));
        listener.dispatcher = mock(EventAdmin.class);
        listener.cloudEventProcessor = mock(CloudEventProcessor.class);
        // All three observability flags start on, which the first test needs for activation.
        for (String key : new String[] { "omc.enabled", "omc.appender.tcp.enabled", "omc.jobs.enabled" }) {
            observability.put(key, "true");
        }
        // This is a complete, valid processor configuration, and the second test breaks
        // buffer.period.
        config.put("buffer.period", "1");
        config.put("region", "eu");
        config.put("schema.specVersion", "1.0");
        config.put("engine.id", "e1");
        config.put("engine.version", "1");
    }

    private static ConfigurationEvent updated(String pid) {
        ConfigurationEvent event = mock(ConfigurationEvent.class);
        when(event.getType()).thenReturn(ConfigurationEvent.CM_UPDATED);
        when(event.getPid()).thenReturn(pid);
        return event;
    }

    @Test
    void activatesWithTheFeatureOnAndInactivatesWhenItIsTurnedOff() {
        listener.activate();
        // The processor receives a dictionary equal to the one ConfigurationAdmin returns.
        verify(listener.cloudEventProcessor).activate(config);

        observability.put("omc.appender.tcp.enabled", "false");
        // A mock reports inactive by default, so this stub makes the listener see a running
        // processor.
        when(listener.cloudEventProcessor.isActive()).thenReturn(true);
        // An update to the observability pid makes the listener re-read the flags.
        listener.configurationEvent(updated("org.talend.ipaas.rt.observability"));
        verify(listener.cloudEventProcessor).inactivate();
    }

    @Test
    void anInvalidUpdateDisablesTheFeatureAndAnInvalidConfigurationIsNotStarted() {
        // A zero buffer period is invalid, so activation must not start the processor.
        config.put("buffer.period", "0");

        listener.activate();
        // This update is to the processor's own pid and re-validates the still invalid dictionary.
        listener.configurationEvent(updated("org.talend.observability.omc.processor.cloud.event"));

        verify(listener.cloudEventProcessor, never()).activate(any());
        // Mockito's default times(1) means exactly one DISABLED event is posted across activate
        // and the update.
        verify(listener.dispatcher).postEvent(new Event("feature/events",
                Collections.singletonMap("CLOUD_EVENT_PROCESSOR", State.DISABLED)));
    }
}
