/*
 * Tests HttpEndpointSecurity's bearer-token handling against a mocked ConfigurationAdmin. The
 * helper mock keeps one dictionary in an AtomicReference: getProperties reads it and update
 * replaces it, so a token written by createDefaultTokenIfNotExists can be read back exactly as
 * stored. One test starts with no configuration and expects a token to be generated and then
 * required. The other starts with a token and expects it to be kept.
 */
package org.talend.observability.omc.appender.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;

class HttpEndpointSecurityTest {

    /**
     * @return a ConfigurationAdmin whose security configuration keeps what is written to it
     */
    @SuppressWarnings("unchecked")
    private static ConfigurationAdmin configurationAdmin(String token) throws Exception {
        // A null token leaves the reference empty, so getProperties returns null, as it does for a
        // configuration that was never written.
        AtomicReference<Dictionary<String, Object>> stored = new AtomicReference<>();
        if (token != null) {
            stored.set(new Hashtable<>());
            stored.get().put("endpointToken", token);
        }
        Configuration configuration = mock(Configuration.class);
        when(configuration.getProperties()).thenAnswer(invocation -> stored.get());
        // update stores the argument itself, so later reads see the very dictionary that the code
        // under test wrote.
        doAnswer(invocation -> {
            stored.set(invocation.getArgument(0));
            return null;
        }).when(configuration).update(any(Dictionary.class));
        ConfigurationAdmin configurationAdmin = mock(ConfigurationAdmin.class);
        // Only this PID is stubbed, and any other PID gets Mockito's default null.
        when(configurationAdmin.getConfiguration("org.talend.observability.http.security")).thenReturn(configuration);
        return configurationAdmin;
    }

    @Test
    void tokenIsGeneratedWhenAbsentAndThenRequired() throws Exception {
        ConfigurationAdmin configurationAdmin = configurationAdmin(null);
        HttpEndpointSecurity security = new HttpEndpointSecurity(configurationAdmin);

        security.createDefaultTokenIfNotExists();

        // The token is read back through the same mock because its value is not known in advance.
        Object token = configurationAdmin.getConfiguration("org.talend.observability.http.security").getProperties()
                .get("endpointToken");
        // The expected header is "Bearer " followed by the stored token, and a different token or
        // a null header must fail.
        assertTrue(security.authenticate("Bearer " + token));
        assertFalse(security.authenticate("Bearer wrong"));
        assertFalse(security.authenticate(null));
    }

    @Test
    void existingTokenIsKept() throws Exception {
        ConfigurationAdmin configurationAdmin = configurationAdmin("secret");
        HttpEndpointSecurity security = new HttpEndpointSecurity(configurationAdmin);

        security.createDefaultTokenIfNotExists();

        // never() shows that no update happens when a token already exists, so "secret" is not
        // overwritten.
        verify(configurationAdmin.getConfiguration("org.talend.observability.http.security"), never()).update(any());
        assertTrue(security.authenticate("Bearer secret"));
    }
}
