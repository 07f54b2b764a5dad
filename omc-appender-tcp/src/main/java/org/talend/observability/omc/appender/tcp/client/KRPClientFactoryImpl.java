/*
 * Factory component that builds Kafka REST proxy clients and hands each one its injected Vault
 * service and event dispatcher.
 */
package org.talend.observability.omc.appender.tcp.client;

import java.util.Dictionary;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.EventAdmin;
import org.talend.observability.omc.appender.vault.VaultService;

@Component
public class KRPClientFactoryImpl implements KRPClientFactory {

    @Reference
    EventAdmin dispatcher;

    @Reference
    VaultService vaultService;

    @Override
    public KRPClient getKRPClient(final Class<? extends KRPClient> krpClientClass, final Dictionary<String, Object> config) {

        // The class is matched exactly with equals, so KRPRestClient is the one supported class
        // and its subclasses are rejected; any other class throws IllegalArgumentException.
        if (krpClientClass.equals(KRPRestClient.class)) {
            return new KRPRestClient(config, vaultService, dispatcher);
        }

        throw new IllegalArgumentException(String.format("Unsupportable client implementation %s", krpClientClass));
    }
}
