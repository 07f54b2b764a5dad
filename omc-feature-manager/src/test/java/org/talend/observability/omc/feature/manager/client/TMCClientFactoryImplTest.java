/*
 * Runs TMCClientFactoryImpl against a local JDK HTTP server that records each request it receives.
 * The factory reads the engine id and request settings from one configuration and the service URL
 * from the pairing client configuration. The test checks the heartbeat request it produces and
 * that no client is produced without an engine id.
 */
package org.talend.observability.omc.feature.manager.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;

class TMCClientFactoryImplTest {

    /**
     * Both configurations are looked up by pid alone, so the stubs use the single-argument
     * getConfiguration.
     */
    private static TMCClientFactoryImpl factory(Dictionary<String, Object> featureManager, String pairingUrl) throws Exception {
        Configuration featureManagerConfiguration = mock(Configuration.class);
        when(featureManagerConfiguration.getProperties()).thenReturn(featureManager);
        Configuration pairingConfiguration = mock(Configuration.class);
        when(pairingConfiguration.getProperties()).thenReturn(new Hashtable<>(Collections.singletonMap("pairing.service.url", pairingUrl)));
        TMCClientFactoryImpl factory = new TMCClientFactoryImpl();
        factory.configurationAdmin = mock(ConfigurationAdmin.class);
        when(factory.configurationAdmin.getConfiguration("org.talend.observability.feature.manager")).thenReturn(featureManagerConfiguration);
        when(factory.configurationAdmin.getConfiguration("org.talend.ipaas.rt.pairing.client")).thenReturn(pairingConfiguration);
        return factory;
    }

    @Test
    void heartbeatIsPostedToThePairingServiceOfTheEngine() throws Exception {
        // The handler runs on the server's thread, so requests are recorded in a thread-safe list.
        List<String> heartbeats = new CopyOnWriteArrayList<>();
        // Port 0 makes the OS pick a free port, which is read back through getAddress.
        HttpServer tmc = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tmc.createContext("/", exchange -> {
            heartbeats.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("engine-id") + " " + exchange.getRequestHeaders().getFirst("observability"));
            // Status 204 with length -1 sends no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        tmc.start();
        Dictionary<String, Object> featureManager = new Hashtable<>();
        featureManager.put("engine.id", "engine-1");
        // Small retry and timeout values keep a failing call from stalling the test.
        featureManager.put("request.max.retry", "1");
        featureManager.put("request.retry.interval", "10");
        featureManager.put("request.timeout", "2000");

        try {
            factory(featureManager, "http://127.0.0.1:" + tmc.getAddress().getPort()).getTMCClient(TMCRestClient.class).get()
                    .requestUpdateConfig();
        } finally {
            // The server is stopped even if the call throws, so the port is released.
            tmc.stop(0);
        }

        // Exactly one POST reached the heartbeat path. It carries the engine id in both the path
        // and the engine-id header, plus observability: true.
        assertEquals(Collections.singletonList("POST /v2/engine/engine-1/heartbeat engine-1 true"), heartbeats);
        featureManager.remove("engine.id");
        // Without engine.id, the factory returns an empty Optional.
        assertFalse(factory(featureManager, "http://127.0.0.1:1").getTMCClient(TMCRestClient.class).isPresent());
    }
}
