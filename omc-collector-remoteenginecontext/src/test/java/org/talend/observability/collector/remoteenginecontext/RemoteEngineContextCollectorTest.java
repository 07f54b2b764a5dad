/*
 * Tests RemoteEngineContextCollector against a mocked ConfigurationAdmin that serves properties
 * for one PID. Activation with a PID list and an allow pattern must post one event whose
 * remoteEngineContext map holds only the allowed entries. After that, only an update of a listed
 * PID posts again.
 */
package org.talend.observability.collector.remoteenginecontext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.cm.ConfigurationEvent;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

class RemoteEngineContextCollectorTest {

    @Test
    void postsTheAllowedPropertiesOnActivationAndOnUpdateOfAListedPid() throws Exception {
        Dictionary<String, Object> pidProperties = new Hashtable<>();
        pidProperties.put("remote.engine.id", "re-1");
        pidProperties.put("remote.engine.name", "engine");
        pidProperties.put("secret", "hidden");
        pidProperties.put("remote.engine.port", 8080);
        Configuration configuration = mock(Configuration.class);
        when(configuration.getProperties()).thenReturn(pidProperties);
        RemoteEngineContextCollector collector = new RemoteEngineContextCollector();
        collector.configurationAdmin = mock(ConfigurationAdmin.class);
        // Only org.talend.remote.engine is stubbed; the mock answers null for org.talend.missing,
        // and activation still posts exactly one event.
        when(collector.configurationAdmin.getConfiguration("org.talend.remote.engine", null)).thenReturn(configuration);
        collector.dispatcher = mock(EventAdmin.class);
        Dictionary<String, Object> config = new Hashtable<>();
        config.put("pidList", "org.talend.remote.engine, org.talend.missing");
        config.put("allowList", "remote.engine.*");

        collector.activate(config);

        ArgumentCaptor<Event> event = ArgumentCaptor.forClass(Event.class);
        verify(collector.dispatcher).postEvent(event.capture());
        assertEquals("decanter/collect/remoteenginecontext", event.getValue().getTopic());
        // Keys come back with dots replaced by underscores. "secret" fails the allow pattern.
        // remote.engine.port, an Integer value, is left out although its key matches.
        Map<String, String> expected = new HashMap<>();
        expected.put("remote_engine_id", "re-1");
        expected.put("remote_engine_name", "engine");
        assertEquals(expected, event.getValue().getProperty("remoteEngineContext"));

        // An update of an unlisted PID and a deletion of a listed one both post nothing; the times
        // counts below are totals since activation.
        collector.configurationEvent(configurationEvent(ConfigurationEvent.CM_UPDATED, "org.talend.other"));
        collector.configurationEvent(configurationEvent(ConfigurationEvent.CM_DELETED, "org.talend.remote.engine"));
        verify(collector.dispatcher, times(1)).postEvent(event.capture());
        // An update of a listed PID posts a second event.
        collector.configurationEvent(configurationEvent(ConfigurationEvent.CM_UPDATED, "org.talend.remote.engine"));
        verify(collector.dispatcher, times(2)).postEvent(event.capture());
    }

    /**
     * Builds a ConfigurationEvent mock that answers only type and PID.
     */
    private static ConfigurationEvent configurationEvent(int type, String pid) {
        ConfigurationEvent event = mock(ConfigurationEvent.class);
        when(event.getType()).thenReturn(type);
        when(event.getPid()).thenReturn(pid);
        return event;
    }
}
