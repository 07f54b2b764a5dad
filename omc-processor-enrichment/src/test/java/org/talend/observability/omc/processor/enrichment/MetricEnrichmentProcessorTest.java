/*
 * Checks that MetricEnrichmentProcessor splits a collected metric set into enriched single
 * metrics. Each metric's context is merged with the set's context and with the last remote engine
 * context received. It also checks that a metricset property of the wrong type is refused.
 */
package org.talend.observability.omc.processor.enrichment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.talend.observability.common.model.Counter;
import org.talend.observability.common.model.Metric;
import org.talend.observability.common.model.MetricSet;
import org.talend.observability.common.model.exception.ObservabilityMetricException;

class MetricEnrichmentProcessorTest {

    @Test
    void mergesTheContextsAndSetsTheEventId() {
        MetricEnrichmentProcessor processor = new MetricEnrichmentProcessor();
        processor.dispatcher = mock(EventAdmin.class);
        // The remote engine context arrives as its own event, and the processor keeps it so that
        // it shows up in the next metric set's output.
        processor.handleEvent(new Event("decanter/collect/remoteenginecontext",
                Collections.singletonMap("remoteEngineContext", Collections.singletonMap("remote_engine_id", "re-1"))));
        Metric metric = Metric.builder("rows").context(Collections.singletonMap("component", "c1")).buildCounter(3L);
        MetricSet metricSet = new MetricSet(Collections.singletonMap("task_id", "t1"), 1000, Arrays.asList(metric));

        processor.handleEvent(new Event("decanter/collect/rest-servlet", Collections.singletonMap("metricset", metricSet)));

        ArgumentCaptor<Event> event = ArgumentCaptor.forClass(Event.class);
        verify(processor.dispatcher).postEvent(event.capture());
        // There is one post per metric, so a set holding one metric yields exactly one event.
        assertEquals("decanter/process/enrichedmetrics", event.getValue().getTopic());
        Counter enriched = (Counter) event.getValue().getProperty("metric");
        Map<String, String> expected = new HashMap<>();
        expected.put("component", "c1");
        expected.put("task_id", "t1");
        expected.put("remote_engine_id", "re-1");
        // The three sources contribute disjoint keys, so the merged map is their union.
        assertEquals(expected, enriched.getContext());
        // The event id is the metric set's hashCode as a string, and the Lombok @Data hashCode of
        // MetricSet depends on its content.
        assertEquals(String.valueOf(metricSet.hashCode()), enriched.getEventId());
        assertEquals(3L, enriched.getValue());
    }

    @Test
    void refusesAMetricsetOfAnotherType() {
        MetricEnrichmentProcessor processor = new MetricEnrichmentProcessor();
        Event event = new Event("decanter/collect/osmetrics", Collections.singletonMap("metricset", "not a metric set"));

        // The dispatcher is never set here, so the type check fails before any dispatch is
        // attempted.
        assertThrows(ObservabilityMetricException.class, () -> processor.handleEvent(event));
    }
}
