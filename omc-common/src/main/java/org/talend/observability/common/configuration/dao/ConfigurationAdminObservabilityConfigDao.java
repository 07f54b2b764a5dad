/*
 * Reads and writes the observability configuration through OSGi ConfigurationAdmin under
 * OBSERVABILITY_CONFIG_PID. Both paths fetch the configuration the same way and treat missing
 * properties as an empty dictionary. Updates merge the given config's entries into the existing
 * properties and store them with Configuration.update.
 */
package org.talend.observability.common.configuration.dao;

import java.io.IOException;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.talend.observability.common.model.ObservabilityConfig;

@Component(service = ObservabilityConfigDao.class)
public class ConfigurationAdminObservabilityConfigDao implements ObservabilityConfigDao {

    @Reference
    ConfigurationAdmin configurationAdmin;

    @Override
    public ObservabilityConfig getConfig() throws IOException {
        return new ObservabilityConfig(getProperties(getConfiguration()));
    }

    @Override
    public void updateProperties(final ObservabilityConfig config) throws IOException {
        final Configuration configuration = getConfiguration();
        // Existing keys that are not in the update are kept; keys present in both get the new
        // value.
        final Dictionary<String, Object> properties = getProperties(configuration);
        final Dictionary<String, Object> updates = config.toDictionary();
        // written as text, like the values of the configuration files
        Collections.list(updates.keys()).forEach(key -> properties.put(key, String.valueOf(updates.get(key))));
        configuration.update(properties);
    }

    private Configuration getConfiguration() throws IOException {
        return configurationAdmin.getConfiguration(OBSERVABILITY_CONFIG_PID, null);
    }

    private static Dictionary<String, Object> getProperties(final Configuration configuration) {
        final Dictionary<String, Object> properties = configuration.getProperties();
        // A configuration that was never updated has null properties; the empty Hashtable lets
        // getConfig and the merge work on it.
        return properties == null ? new Hashtable<>() : properties;
    }
}
