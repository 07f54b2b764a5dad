/*
 * Tests that MetricsTransformProcessor forwards enriched component metrics to its EventAdmin
 * dispatcher only when their context is complete, and throws otherwise. Each test builds Events on
 * the "decanter/process/enrichedmetrics" topic that hold one counter Metric under "metric". It
 * passes them to handleEvent and checks postEvent on a Mockito mock. setDispatcher is called
 * before handleEvent so that the mock receives the posts.
 */
package org.talend.observability.omc.processor.transform;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import java.time.OffsetDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.talend.observability.common.model.Metric;
import org.talend.observability.common.model.exception.ObservabilityMissingMetricException;

class MetricsTransformProcessorTest {

    /**
     * Builds the seventeen context keys that the first test shows are enough for the duration
     * metric. Each key maps to its own name plus "_value", so a single key can be removed to test
     * refusal.
     */
    static Map<String, String> durationContext() {
        Map<String, String> context = new HashMap<>();
        for (String key : new String[] { "process_id", "task_execution_id", "source", "workspace_id", "job_name", "account_id",
                "pid", "root_pid", "father_pid", "thread_id", "remote_engine_id", "task_id", "connector_type",
                "connector_label", "connector_id", "connection_type", "connection_name" }) {
            context.put(key, key + "_value");
        }
        return context;
    }

    private static Event enriched(String name, Map<String, String> context) {
        Metric metric = Metric.builder(name).context(context).time(OffsetDateTime.now()).eventId("e1").buildCounter(5L);
        return new Event("decanter/process/enrichedmetrics", Collections.singletonMap("metric", metric));
    }

    @Test
    void passesOnValidComponentMetricsOnly() {
        MetricsTransformProcessor processor = new MetricsTransformProcessor();
        EventAdmin dispatcher = mock(EventAdmin.class);
        processor.setDispatcher(dispatcher);
        Event valid = enriched("component_execution_duration_milliseconds", durationContext());

        // A "rows" metric with an empty context raises nothing and is not posted, because the
        // single verify below allows exactly one postEvent, and that post must be the valid event.
        processor.handleEvent(enriched("rows", Collections.emptyMap()));
        processor.handleEvent(valid);

        ArgumentCaptor<Event> event = ArgumentCaptor.forClass(Event.class);
        verify(dispatcher).postEvent(event.capture());
        // assertSame shows that the forwarded event carries the very same Metric instance, not a
        // copy.
        assertSame(valid.getProperty("metric"), event.getValue().getProperty("metric"));
    }

    @Test
    void refusesAComponentMetricWithAMissingField() {
        MetricsTransformProcessor processor = new MetricsTransformProcessor();
        EventAdmin dispatcher = mock(EventAdmin.class);
        processor.setDispatcher(dispatcher);
        Map<String, String> context = durationContext();
        // Dropping only connection_name is enough for the duration metric to be refused.
        context.remove("connection_name");

        assertThrows(ObservabilityMissingMetricException.class,
                () -> processor.handleEvent(enriched("component_execution_duration_milliseconds", context)));
        // The complete duration context still fails for component_connection_rows_total, so that
        // metric requires something these seventeen keys do not provide.
        Map<String, String> rowsContext = durationContext();
        assertThrows(ObservabilityMissingMetricException.class,
                () -> processor.handleEvent(enriched("component_connection_rows_total", rowsContext)));
        // Neither refused event reaches the dispatcher.
        verify(dispatcher, never()).postEvent(org.mockito.ArgumentMatchers.any());
    }
}
