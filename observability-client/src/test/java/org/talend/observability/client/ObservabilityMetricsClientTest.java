/*
 * Starts a local HTTP server on the collect path before each test and stops it after. The handler
 * decodes each accepted CloudEvent body into received and answers 503 while failuresToAnswer is
 * positive. Tests point clients at its port, record counters and gauges, and then check what
 * reached the server. They also check that bad names or keys are refused, that popping while
 * recording loses nothing, and that a 503 answer is followed by another request.
 */
package org.talend.observability.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.talend.observability.common.model.CloudEvent;
import org.talend.observability.common.model.Counter;
import org.talend.observability.common.model.Gauge;
import org.talend.observability.common.model.Metric;
import org.talend.observability.common.model.MetricSet;
import org.talend.observability.common.model.exception.ObservabilityMetricException;
import org.talend.observability.common.util.MetricsMapper;

class ObservabilityMetricsClientTest {

    private HttpServer omc;
    /**
     * The handler thread appends while the test thread reads, so a copy-on-write list keeps the
     * reads consistent.
     */
    private final List<MetricSet> received = new CopyOnWriteArrayList<>();
    /**
     * The number of upcoming requests to answer with 503. getAndDecrement keeps counting below
     * zero, so with 1: the first request sees 1 and gets 503, leaving 0; the second sees 0 and is
     * accepted, leaving -1.
     */
    private final AtomicInteger failuresToAnswer = new AtomicInteger();

    @BeforeEach
    void startOmc() throws Exception {
        // Port 0 lets the system pick a free port, which the tests read back through
        // getAddress().getPort().
        omc = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        omc.createContext("/decanter/collect", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (failuresToAnswer.getAndDecrement() > 0) {
                // A length of -1 sends the status with no response body, for both outcomes.
                exchange.sendResponseHeaders(503, -1);
            } else {
                CloudEvent<MetricSet> event = MetricsMapper.parseCloudEvent(new ByteArrayInputStream(body), MetricSet.class);
                received.add(event.getData());
                exchange.sendResponseHeaders(200, -1);
            }
            exchange.close();
        });
        omc.start();
    }

    @AfterEach
    void stopOmc() {
        omc.stop(0);
    }

    /**
     * Shared settings for every client here. The 60_000 ms push frequency is long next to a test's
     * run, so the test expects data only from the push at launch and the flush on shutdown.
     */
    private ObservabilityMetricsClient.Builder builder(int port) {
        return new ObservabilityMetricsClient.Builder()
                .source(URI.create("/execution/1"))
                .accountId(UUID.randomUUID())
                .omcHost("127.0.0.1")
                .omcPort(port)
                .pushFrequencyInMs(60_000)
                .executionContext(Collections.singletonMap("task_execution_id", "e1"));
    }

    @Test
    void recordedMetricsArePushedWithTheJvmMetricsAndFlushedOnShutdown() {
        // buildAndLaunch starts pushing. The tests that use plain build() pop batches by hand
        // instead.
        ObservabilityMetricsClient client = builder(omc.getAddress().getPort()).buildAndLaunch();

        Counter counter = client.counter("rows", 10L, Collections.singletonMap("component", "tLog"));
        // Same name and context as the first counter. The test expects the later value, 12, to be
        // the one reported.
        client.counter("rows", 12L, Collections.singletonMap("component", "tLog"));
        client.gauge("ratio", 0.5, Collections.emptyMap());
        client.shutdown();

        // the first push may run before the metrics are recorded: they are in that push or in the last one
        assertEquals(Collections.singletonMap("task_execution_id", "e1"), received.get(0).getContext());
        // On duplicate names the merge keeps the later metric, so a metric that appears in both
        // pushes resolves to the last one pushed.
        Map<String, Metric> business = received.stream().flatMap(set -> set.getMetrics().stream())
                .filter(m -> "business".equals(m.getCategory()))
                .collect(Collectors.toMap(Metric::getName, m -> m, (earlier, later) -> later));
        assertEquals(12L, ((Counter) business.get("rows")).getValue());
        assertEquals(counter.getContext(), business.get("rows").getContext());
        assertEquals(0.5, ((Gauge) business.get("ratio")).getValue());
        // The last push must carry JVM metrics as well as the business ones.
        assertTrue(received.get(received.size() - 1).getMetrics().stream()
                .anyMatch(m -> "jvm_memory_bytes_used".equals(m.getName())));
    }

    @Test
    void invalidNameOrContextKeyIsRefused() {
        // Built but not launched, so nothing is pushed and popMetricsBatch shows exactly what
        // recording kept.
        ObservabilityMetricsClient client = builder(omc.getAddress().getPort()).build();

        // A hyphen in the name and, on the next line, a space in a context key must each throw.
        // Neither call may leave a metric behind.
        assertThrows(ObservabilityMetricException.class, () -> client.counter("bad-name", 1L, Collections.emptyMap()));
        assertThrows(ObservabilityMetricException.class, () -> client.gauge("ok", 1.0, Collections.singletonMap("bad key", "v")));
        assertTrue(client.popMetricsBatch().isEmpty());
    }

    @Test
    void noMetricRecordedDuringAPushIsLost() throws Exception {
        ObservabilityMetricsClient client = builder(omc.getAddress().getPort()).build();
        // Every name is distinct, so each call adds its own metric to the batch.
        int recorded = 20_000;
        Thread recorder = new Thread(() -> {
            for (int i = 0; i < recorded; i++) {
                client.counter("rows_" + i, 1L, Collections.emptyMap());
            }
        });
        recorder.start();
        int popped = 0;
        // Pops in a tight loop while the recorder is still running, so popping races with
        // recording. The pop after join collects whatever was recorded after the last pop in the
        // loop.
        while (recorder.isAlive()) {
            popped += client.popMetricsBatch().size();
        }
        recorder.join();
        popped += client.popMetricsBatch().size();

        // The sum of all popped batch sizes must equal the number recorded.
        assertEquals(recorded, popped);
    }

    @Test
    void serverErrorsAreRetriedAndAnUnreachableOmcIsNotAnError() {
        // One failure to answer. After shutdown the counter must be negative, which means at least
        // one request came after the 503.
        failuresToAnswer.set(1);
        ObservabilityMetricsClient client = builder(omc.getAddress().getPort()).buildAndLaunch();
        client.shutdown();
        // the first request answered 503 was retried
        assertTrue(failuresToAnswer.get() < 0);
        assertTrue(received.size() >= 1);

        // Nothing listens on port 1. Recording and shutdown must still return without throwing.
        ObservabilityMetricsClient unreachable = builder(1).buildAndLaunch();
        unreachable.counter("rows", 1L, Collections.emptyMap());
        unreachable.shutdown();
    }
}
