/*
 * Guards an HTTP endpoint with a bearer token stored in an OSGi ConfigurationAdmin configuration,
 * generating and saving a random token when none is stored. Callers can create it early with
 * createDefaultTokenIfNotExists, or authenticate creates it on first check. Each check re-reads
 * the configuration, so a token changed there applies to the next request.
 */
package org.talend.observability.omc.appender.security;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Optional;

import org.apache.commons.lang3.RandomStringUtils;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpEndpointSecurity {

    private static final Logger LOGGER = LoggerFactory.getLogger(HttpEndpointSecurity.class);

    private static final String CONFIG_ENDPOINT_ATTRIBUTE_TOKEN = "endpointToken";

    private static final String SECURITY_CONFIG_FILE_ID = "org.talend.observability.http.security";

    private ConfigurationAdmin configurationAdmin;

    public HttpEndpointSecurity(ConfigurationAdmin configurationAdmin) {
        this.configurationAdmin = configurationAdmin;
    }

    public void createDefaultTokenIfNotExists() {
        try {
            if (!isDefaultTokenExists(configurationAdmin)) {
                createToken();
            }
        } catch (IOException e) {
            LOGGER.error("Can't write default token to configuration file", e);
        }
    }

    /**
     * Returns false when configurationAdmin is null, when the token can't be read or written, or
     * when the header is not exactly "Bearer " followed by the token; a null header never matches.
     */
    public Boolean authenticate(String authenticationHeader) {
        return Optional.ofNullable(configurationAdmin)
                .flatMap(this::getSecurityToken)
                .map(token -> String.format("Bearer %s", token).equals(authenticationHeader))
                .orElse(false);
    }

    private Optional<String> getSecurityToken(ConfigurationAdmin configurationAdmin) {
    	try {
            if (!isDefaultTokenExists(configurationAdmin)) {
                // On first use the newly generated token is returned directly rather than read
                // back from the configuration.
                return createToken();
            }
            Configuration configuration = configurationAdmin.getConfiguration(SECURITY_CONFIG_FILE_ID);
            Dictionary<String, Object> properties = configuration.getProperties();
            return Optional.ofNullable(properties.get(CONFIG_ENDPOINT_ATTRIBUTE_TOKEN)).map(Object::toString);
        } catch (IOException e) {
            LOGGER.error("Can't write default token to configuration file", e);
            return Optional.empty();
        }
    }

    private boolean isDefaultTokenExists(ConfigurationAdmin configurationAdmin) throws IOException {
        Configuration configuration = configurationAdmin.getConfiguration(SECURITY_CONFIG_FILE_ID);
        Dictionary<String, Object> properties = configuration.getProperties();
        // a freshly created configuration has no properties yet
        if (properties == null) {
            return false;
        }
        Optional<String> securityToken = Optional.ofNullable(properties.get(CONFIG_ENDPOINT_ATTRIBUTE_TOKEN))
                .map(Object::toString);
        // A stored but empty token counts as missing, so it gets replaced by a generated one.
        return securityToken.isPresent() && !securityToken.get().isEmpty();
    }

    private Optional<String> createToken() throws IOException {
        LOGGER.info("Token is empty. Generating default token");
        // Yields 15 ASCII letters and digits drawn with SecureRandom.
        String generatedToken = RandomStringUtils.random(15, 0, 0, true, true, null, new SecureRandom());

        Configuration configuration = configurationAdmin.getConfiguration(SECURITY_CONFIG_FILE_ID);
        Dictionary<String, Object> properties = configuration.getProperties();
        // Existing properties are reused so other keys in the same configuration survive; a new
        // table is used only when none exist yet.
        if (properties == null) {
            properties = new Hashtable<>();
        }
        properties.put(CONFIG_ENDPOINT_ATTRIBUTE_TOKEN, generatedToken);

        LOGGER.info("Writing generated token for property " + CONFIG_ENDPOINT_ATTRIBUTE_TOKEN + " in config file");
        // Without this update the token would never be stored, and the next check would generate a
        // different one.
        configuration.update(properties);

        return Optional.of(generatedToken);
    }

}
