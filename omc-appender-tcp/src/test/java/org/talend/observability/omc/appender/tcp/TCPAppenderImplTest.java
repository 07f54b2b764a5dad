/*
 * Runs a local HTTP server under /topics/ that records each request's Host header,
 * HTTP_HEADER_METRICS_TOKEN header and body. It answers 200 only for /topics/metrics and 404
 * otherwise. Each test builds a TCP appender with a mocked EventAdmin and VaultService, activates
 * it against the server and sends encoded-metrics events. It then checks the posted request, the
 * active state and whether DISABLED was posted on feature/events.
 */
package org.talend.observability.omc.appender.tcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.talend.observability.common.model.State;
import org.talend.observability.omc.appender.tcp.client.KRPRestClient;
import org.talend.observability.omc.appender.vault.VaultService;

class TCPAppenderImplTest {

    /**
     * The event the appender posts to turn its feature off. verify matches it by equality.
     */
    private static final Event DISABLED = new Event("feature/events", Collections.singletonMap("TCP_APPENDER", State.DISABLED));

    private final HttpServer krp;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /**
     * The server starts in the constructor, since JUnit builds a new instance for every test
     * method. Each test therefore gets its own port and an empty requests list.
     */
    TCPAppenderImplTest() throws Exception {
        krp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        krp.createContext("/topics/", exchange -> {
            // One "host token body" string per request, so a single equality checks all three.
            requests.add(exchange.getRequestHeaders().getFirst("Host") + " "
                    + exchange.getRequestHeaders().getFirst("HTTP_HEADER_METRICS_TOKEN") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Only the metrics topic is accepted, and any other topic gets 404. A length of 0
            // sends the status with chunked encoding, and close ends the empty body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/topics/metrics") ? 200 : 404, 0);
            exchange.close();
        });
        krp.start();
    }

    @AfterEach
    void stopKrp() {
        krp.stop(0);
    }

    static Dictionary<String, Object> config(String host, String topic) {
        Dictionary<String, Object> config = new Hashtable<>();
        config.put("krp.host", host);
        config.put("krp.uri", "http://%s/topics/%s");
        config.put("krp.ingress.host", "krp.ingress");
        config.put("kafka.acks", "all");
        config.put("kafka.sync", "true");
        config.put("krp.max.retry", "1");
        config.put("krp.retry.interval", "10");
        config.put("krp.request.timeout", "2000");
        config.put("kafka.topic.component.metrics.name", topic);
        return config;
    }

    private TCPAppenderImpl appender(Optional<String> tokenAccessor) {
        TCPAppenderImpl appender = new TCPAppenderImpl();
        appender.dispatcher = mock(EventAdmin.class);
        VaultService vaultService = mock(VaultService.class);
        when(vaultService.getTokenAccessor()).thenReturn(tokenAccessor);
        // The factory ignores its arguments' class and builds a KRPRestClient on the mocked
        // VaultService and the appender's dispatcher. The token accessor therefore comes from
        // tokenAccessor.
        appender.clientFactory = (clientClass, config) -> new KRPRestClient(config, vaultService, appender.dispatcher);
        return appender;
    }

    @Test
    void postsTheEncodedMetricsWithTheTokenAccessorToTheIngressHost() {
        TCPAppenderImpl appender = appender(Optional.of("accessor-1"));
        appender.activate(config("127.0.0.1:" + krp.getAddress().getPort(), "metrics"));

        // A string payload under "metric". It is expected inside the JSON body as "file", next to
        // acks and a boolean sync taken from the configuration.
        appender.handleEvent(new Event("process/encodedmetrics", Collections.singletonMap("metric", "YXZybw==")));

        // Host is the ingress name rather than the address dialled, and the token header carries
        // the accessor.
        assertEquals(Collections.singletonList("krp.ingress accessor-1 {\"acks\":\"all\",\"sync\":true,\"file\":\"YXZybw==\"}"),
                requests);
        assertTrue(appender.isActive());
        verify(appender.dispatcher, never()).postEvent(DISABLED);
    }

    @Test
    void refusalsAndFailuresDisableTheFeature() {
        TCPAppenderImpl appender = appender(Optional.of("accessor-1"));
        // The "unknown" topic gets 404, and that refusal must post DISABLED.
        appender.activate(config("127.0.0.1:" + krp.getAddress().getPort(), "unknown"));
        appender.handleEvent(new Event("process/encodedmetrics", Collections.singletonMap("metric", "YXZybw==")));
        verify(appender.dispatcher).postEvent(DISABLED);

        TCPAppenderImpl wrongEvent = appender(Optional.of("accessor-1"));
        wrongEvent.activate(config("127.0.0.1:" + krp.getAddress().getPort(), "metrics"));
        // A non-string metric value must leave the appender inactive and post DISABLED.
        wrongEvent.handleEvent(new Event("process/encodedmetrics", Collections.singletonMap("metric", 42)));
        assertFalse(wrongEvent.isActive());
        verify(wrongEvent.dispatcher).postEvent(DISABLED);

        TCPAppenderImpl noToken = appender(Optional.empty());
        noToken.activate(config("127.0.0.1:" + krp.getAddress().getPort(), "metrics"));
        noToken.handleEvent(new Event("process/encodedmetrics", Collections.singletonMap("metric", "YXZybw==")));
        // Without an accessor nothing is sent. The single recorded request is the 404 one from the
        // first case in this method.
        assertEquals(1, requests.size());
    }
}
