/*
 * Tests VaultServiceImpl against a Vault stub run as a separate Java process on a free local port.
 * The stub is started once before all tests and destroyed after them. Each test builds its own
 * service through activated, which points the configuration at that port and gives the service a
 * mocked EventAdmin. Both tests expect the VAULT_CLIENT DISABLED event, one after a good login and
 * inactivate, the other after a refused login.
 */
package org.talend.observability.omc.appender.vault;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.talend.observability.common.model.State;

/**
 * Runs the Vault service against the Vault stand-in of stubs/.
 */
class VaultServiceImplTest {

    /**
     * Mockito matches this against the posted event through Event.equals, which compares topic and
     * properties.
     */
    private static final Event DISABLED = new Event("feature/events", Collections.singletonMap("VAULT_CLIENT", State.DISABLED));

    private static Process vault;
    private static int port;

    @BeforeAll
    static void startVaultStandIn() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed again so the stub process
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs the stub as a single source file with the java binary of the JVM running the tests;
        // the relative path is resolved against the working directory.
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        vault = new ProcessBuilder(java, "../stubs/VaultStandIn.java", String.valueOf(port), "omc-role", "omc-secret", "6")
                .inheritIO().start();
        // Polls up to 100 times, 200 ms apart (about 20 s), and returns at the first accepted
        // connection; if none is accepted the loop just ends and the tests run anyway.
        for (int attempt = 0; attempt < 100; attempt++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(200);
            }
        }
    }

    @AfterAll
    static void stopVaultStandIn() {
        vault.destroy();
    }

    /**
     * The mocked dispatcher is set before activate so that events posted during activation are
     * recorded.
     */
    private static VaultServiceImpl activated(String secretId) {
        Dictionary<String, Object> config = new Hashtable<>();
        config.put("vault.url", "http://127.0.0.1:" + port);
        config.put("vault.roleId", "omc-role");
        config.put("vault.secretId", secretId);
        config.put("vault.path", "auth/token/lookup-self");
        config.put("vault.timeRefreshBeforeExpiry", "3");
        config.put("vault.max.retry", "1");
        config.put("vault.retry.interval", "100");
        config.put("vault.request.timeout", "2000");
        VaultServiceImpl service = new VaultServiceImpl();
        service.dispatcher = mock(EventAdmin.class);
        service.activate(config);
        return service;
    }

    @Test
    void logsInAndKeepsTheSessionRenewedPastItsTtl() throws Exception {
        VaultServiceImpl service = activated("omc-secret");
        Optional<String> accessor = service.getTokenAccessor();
        assertTrue(accessor.isPresent());

        // Waits 7 s with the service active; an equal accessor afterwards is what the test takes
        // as the session having been kept.
        Thread.sleep(7000);

        assertEquals(accessor, service.getTokenAccessor());
        service.inactivate();
        assertEquals(Optional.empty(), service.getTokenAccessor());
        verify(service.dispatcher).postEvent(DISABLED);
    }

    @Test
    void aRefusedLoginInactivatesTheService() {
        VaultServiceImpl service = activated("wrong-secret");

        assertFalse(service.isActive());
        verify(service.dispatcher).postEvent(DISABLED);
    }
}
