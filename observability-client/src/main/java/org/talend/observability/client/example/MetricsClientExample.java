package org.talend.observability.client.example;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.talend.observability.client.ObservabilityMetricsClient;
import org.talend.observability.common.model.exception.ObservabilityMetricException;

/**
 * Example job: sends the metrics given on its command line to the OMC, then stops.
 * <p>
 * Arguments: {@code host port context name=value...}, the context being {@code key=value} pairs separated by commas;
 * a value with a dot is recorded as a gauge, any other as a counter.
 */
public final class MetricsClientExample {

    private static final int PUSH_FREQUENCY_MS = 2000;

    private MetricsClientExample() {
    }

    public static void main(String[] args) throws InterruptedException {
        Map<String, String> executionContext = new HashMap<>();
        // Entries without '=' are skipped. The value is everything after the first '=', so "a=b=c"
        // gives key "a" and value "b=c".
        Arrays.stream(args[2].split(",")).filter(entry -> entry.contains("="))
                .forEach(entry -> executionContext.put(entry.substring(0, entry.indexOf('=')), entry.substring(entry.indexOf('=') + 1)));

        ObservabilityMetricsClient client = new ObservabilityMetricsClient.Builder()
                .source(URI.create("/example"))
                .accountId(UUID.randomUUID())
                .omcHost(args[0])
                .omcPort(Integer.valueOf(args[1]))
                .pushFrequencyInMs(PUSH_FREQUENCY_MS)
                .executionContext(executionContext)
                .buildAndLaunch();

        // Arguments from index 3 on are metrics, and each must contain '='.
        for (String metric : Arrays.copyOfRange(args, 3, args.length)) {
            String name = metric.substring(0, metric.indexOf('='));
            String value = metric.substring(metric.indexOf('=') + 1);
            try {
                // "1.5" is recorded as a gauge and "15" as a counter. A non-numeric value throws
                // NumberFormatException, which is not caught here.
                if (value.contains(".")) {
                    client.gauge(name, Double.valueOf(value), Collections.emptyMap());
                } else {
                    client.counter(name, Long.valueOf(value), Collections.emptyMap());
                }
            } catch (ObservabilityMetricException e) {
                System.err.println("Refused: " + e.getMessage());
            }
        }

        // Waits one push period so a scheduled push can run before the final flush in shutdown().
        Thread.sleep(PUSH_FREQUENCY_MS);
        client.shutdown();
    }
}
