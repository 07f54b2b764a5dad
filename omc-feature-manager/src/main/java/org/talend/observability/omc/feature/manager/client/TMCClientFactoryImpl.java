/*
 * Builds TMC clients from OSGi configuration, and only the REST implementation is supported.
 * getTMCClient merges the feature manager configuration with the pairing service URL taken from
 * the pairing client's configuration. It then validates the merged dictionary with
 * FeatureManagerConfig and returns a client only when validation passes, otherwise an empty
 * Optional.
 */
package org.talend.observability.omc.feature.manager.client;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Optional;

import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.talend.observability.omc.feature.manager.config.FeatureManagerConfig;

@Component
public class TMCClientFactoryImpl implements TMCClientFactory {

    static final String OBSERVABILITY_FEATURE_MANAGER_CONFIG_PID = "org.talend.observability.feature.manager";
    static final String PAIRING_CONFIG_PID = "org.talend.ipaas.rt.pairing.client";

    @Reference
    ConfigurationAdmin configurationAdmin;

    @Override
    public Optional<TMCClient> getTMCClient(Class<? extends TMCClient> tmcClientClass) throws IOException {
        // Any other requested class, including other TMCClient implementations, is rejected with
        // IllegalArgumentException rather than an empty Optional.
        if (tmcClientClass.equals(TMCRestClient.class)) {
            Dictionary<String, Object> properties = retrieveProperties();
            return FeatureManagerConfig.validateConfigs(properties) ? Optional.of(new TMCRestClient(properties)) : Optional.empty();
        } else {
            throw new IllegalArgumentException(String.format("Unsupportable client implementation %s", tmcClientClass));
        }
    }

    private Dictionary<String, Object> retrieveProperties() throws IOException {
        Configuration featureManagerConfig = configurationAdmin.getConfiguration(OBSERVABILITY_FEATURE_MANAGER_CONFIG_PID);
        Configuration pairingConfig = configurationAdmin.getConfiguration(PAIRING_CONFIG_PID);

        // A PID with no stored properties yields null here, so a new empty Hashtable takes its
        // place.
        Dictionary<String, Object> properties = Optional.ofNullable(featureManagerConfig.getProperties()).orElseGet(Hashtable::new);

        // The pairing URL always comes from the pairing configuration and replaces any value under
        // the same key. When it is absent, an empty string is stored, since a Hashtable cannot
        // hold null.
        properties.put(FeatureManagerConfig.CONFIG_PAIRING_SERVICE_URL,
                Optional.ofNullable(pairingConfig.getProperties()).map(p -> p.get(FeatureManagerConfig.CONFIG_PAIRING_SERVICE_URL)).orElse(""));

        return properties;
    }

}
