/*
 * Verifies that saving an ObservabilityConfig through the ConfigurationAdmin-backed DAO merges
 * into the stored properties instead of replacing them. The config is read from a mocked
 * Configuration, one flag is flipped, and the dictionary passed to update is captured and
 * inspected.
 */
package org.talend.observability.common.configuration.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.Dictionary;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.talend.observability.common.model.ObservabilityConfig;

class ConfigurationAdminObservabilityConfigDaoTest {

    @Test
    @SuppressWarnings("unchecked")
    void updateKeepsTheOtherProperties() throws Exception {
        Dictionary<String, Object> properties = new Hashtable<>();
        properties.put("omc.appender.tcp.enabled", "true");
        properties.put("other.key", "kept");
        Configuration configuration = mock(Configuration.class);
        when(configuration.getProperties()).thenReturn(properties);
        ConfigurationAdminObservabilityConfigDao dao = new ConfigurationAdminObservabilityConfigDao();
        // The admin service is injected by field, so no OSGi container is needed. The stubbed pid
        // and null location must match what getConfig asks for, or Mockito returns null.
        dao.configurationAdmin = mock(ConfigurationAdmin.class);
        when(dao.configurationAdmin.getConfiguration("org.talend.ipaas.rt.observability", null)).thenReturn(configuration);

        ObservabilityConfig config = dao.getConfig();
        config.setTcpAppenderEnabled(false);
        dao.updateProperties(config);

        // forClass takes the raw Dictionary class, hence the unchecked suppression on the method.
        ArgumentCaptor<Dictionary<String, Object>> written = ArgumentCaptor.forClass(Dictionary.class);
        verify(configuration).update(written.capture());
        assertEquals("kept", written.getValue().get("other.key"));
        // The flag is written back as the string "false", and parsing that dictionary again yields
        // false.
        assertEquals("false", written.getValue().get("omc.appender.tcp.enabled"));
        assertFalse(new ObservabilityConfig(written.getValue()).isTcpAppenderEnabled());
    }
}
