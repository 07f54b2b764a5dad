/*
 * Round-trips metrics through MetricsMapper's JSON form inside a CloudEvent. It checks that the
 * concrete Counter or Gauge type, the value and the identity survive, along with what
 * Metric.newBuilder copies.
 */
package org.talend.observability.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.talend.observability.common.model.CloudEvent;
import org.talend.observability.common.model.Counter;
import org.talend.observability.common.model.Gauge;
import org.talend.observability.common.model.Metric;
import org.talend.observability.common.model.MetricSet;
import org.talend.observability.common.model.builder.CloudEventBuilder;

class MetricsMapperTest {

    /**
     * A fixed time keeps the built events comparable with equals after parsing.
     */
    private static final OffsetDateTime TIME = OffsetDateTime.of(2026, 12, 10, 17, 0, 0, 0, ZoneOffset.ofHours(2));

    @Test
    void metricSetRoundTripKeepsCountersAndGaugesApart() throws Exception {
        Counter counter = Metric.builder("rows").category("business").context(Collections.singletonMap("job", "j1"))
                .time(TIME).frequencyMs(1000).buildCounter(42L);
        Gauge gauge = Metric.builder("ratio").category("business").time(TIME).buildGauge(0.5);
        // The set's context and frequency are separate from the counter's own context and
        // frequency, and both must survive the round trip.
        MetricSet metricSet = new MetricSet(Collections.singletonMap("task_id", "t1"), 1000, Arrays.asList(counter, gauge));
        CloudEvent<MetricSet> event = CloudEventBuilder.forMetricSet(URI.create("/execution/1"), metricSet)
                .accountId(UUID.randomUUID()).build();

        // toJSON followed by parseCloudEvent with the data class is the same path the enrichment
        // collector's unmarshaller uses.
        String json = MetricsMapper.toJSON(event);
        CloudEvent<MetricSet> parsed = MetricsMapper.parseCloudEvent(
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), MetricSet.class);

        assertEquals(event, parsed);
        // The list is declared as Metric, so parsing has to choose the subtype for each element,
        // and the order is kept.
        assertInstanceOf(Counter.class, parsed.getData().getMetrics().get(0));
        assertInstanceOf(Gauge.class, parsed.getData().getMetrics().get(1));
    }

    @Test
    void singleMetricRoundTripAndNewBuilderKeepKindAndValue() throws Exception {
        Counter counter = Metric.builder("rows").time(TIME).buildCounter(7L);
        CloudEvent<Metric> event = CloudEventBuilder.forMetric(URI.create("/re"), counter).build();

        // fromJSON is given no class, yet getData still comes back equal to the Counter.
        Metric parsed = MetricsMapper.fromJSON(MetricsMapper.toJSON(event)).getData();

        assertEquals(counter, parsed);
        // newBuilder starts from the parsed metric, so only the event id changes while the kind,
        // value and identifier are copied.
        Metric rebuilt = parsed.newBuilder().eventId("e1").build();
        assertEquals(7L, ((Counter) rebuilt).getValue());
        assertEquals("e1", rebuilt.getEventId());
        assertEquals(counter.getIdentifier(), rebuilt.getIdentifier());
        // The same holds for a Gauge: its double value survives newBuilder and build.
        assertEquals(0.25, ((Gauge) Metric.builder("g").buildGauge(0.25).newBuilder().build()).getValue());
    }
}
