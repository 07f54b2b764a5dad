/*
 * Tests how VaultConfigurationListener reacts to updates of the Vault configuration PID. Its
 * ConfigurationAdmin, observability DAO, EventAdmin and VaultService are all mocks. The
 * Configuration mock returns one Hashtable that the test fills in two steps, so each
 * configurationEvent call reads the keys present at that moment. With only the URL set, the
 * listener must not activate the service and must post the VAULT_CLIENT DISABLED event. With every
 * Vault key set, it must pass that dictionary to activate.
 */
package org.talend.observability.omc.appender.vault.listener;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.cm.ConfigurationEvent;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.talend.observability.common.configuration.dao.ObservabilityConfigDao;
import org.talend.observability.common.model.ObservabilityConfig;
import org.talend.observability.common.model.State;
import org.talend.observability.omc.appender.vault.VaultService;

class VaultConfigurationListenerTest {

    @Test
    void updatesOfTheVaultPidActivateTheServiceOrDisableTheFeature() throws Exception {
        Dictionary<String, Object> config = new Hashtable<>();
        Configuration configuration = mock(Configuration.class);
        when(configuration.getProperties()).thenReturn(config);
        VaultConfigurationListener listener = new VaultConfigurationListener();
        listener.configurationAdmin = mock(ConfigurationAdmin.class);
        when(listener.configurationAdmin.getConfiguration("org.talend.observability.omc.appender.vault")).thenReturn(configuration);
        Dictionary<String, Object> observability = new Hashtable<>();
        // All three observability flags are "true", the observability configuration both events
        // are handled under.
        for (String key : new String[] { "omc.enabled", "omc.appender.tcp.enabled", "omc.jobs.enabled" }) {
            observability.put(key, "true");
        }
        listener.observabilityConfigDao = mock(ObservabilityConfigDao.class);
        when(listener.observabilityConfigDao.getConfig()).thenReturn(new ObservabilityConfig(observability));
        listener.dispatcher = mock(EventAdmin.class);
        listener.vaultService = mock(VaultService.class);
        ConfigurationEvent event = mock(ConfigurationEvent.class);
        when(event.getType()).thenReturn(ConfigurationEvent.CM_UPDATED);
        when(event.getPid()).thenReturn("org.talend.observability.omc.appender.vault");

        config.put("vault.url", "http://127.0.0.1:8200");
        listener.configurationEvent(event);
        verify(listener.vaultService, never()).activate(any());
        // verify without a count means exactly one post, made by the first event.
        verify(listener.dispatcher).postEvent(new Event("feature/events", Collections.singletonMap("VAULT_CLIENT", State.DISABLED)));

        config.put("vault.roleId", "role");
        config.put("vault.secretId", "secret");
        config.put("vault.path", "auth/token/lookup-self");
        config.put("vault.timeRefreshBeforeExpiry", "10");
        config.put("vault.max.retry", "1");
        config.put("vault.retry.interval", "1");
        config.put("vault.request.timeout", "1");
        listener.configurationEvent(event);
        // Matches because activate received the very Hashtable the test filled, now holding every
        // key.
        verify(listener.vaultService).activate(config);
    }
}
