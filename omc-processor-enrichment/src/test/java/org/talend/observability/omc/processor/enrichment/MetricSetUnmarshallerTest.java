/*
 * Checks that MetricSetUnmarshaller turns a serialized CloudEvent carrying a MetricSet back into
 * an equal MetricSet under the "metricset" key, and that it throws on malformed input. The input
 * is built by wrapping a MetricSet in a CloudEvent and serializing it with MetricsMapper, and it
 * is fed in as UTF-8 bytes.
 */
package org.talend.observability.omc.processor.enrichment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.talend.observability.common.model.Metric;
import org.talend.observability.common.model.MetricSet;
import org.talend.observability.common.model.builder.CloudEventBuilder;
import org.talend.observability.common.util.MetricsMapper;

class MetricSetUnmarshallerTest {

    @Test
    void theClientCloudEventBecomesAMetricset() throws Exception {
        MetricSet metricSet = new MetricSet(Collections.singletonMap("task_id", "t1"), 1000,
                Collections.singletonList(Metric.builder("rows").buildCounter(1L)));
        // assertEquals relies on MetricSet equality, so the context, the 1000 value and the single
        // counter must all come back unchanged.
        String body = MetricsMapper.toJSON(CloudEventBuilder.forMetricSet(URI.create("/execution/1"), metricSet).build());

        Object unmarshalled = new MetricSetUnmarshaller()
                .unmarshal(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).get("metricset");

        assertEquals(metricSet, unmarshalled);
        // A lone '{' is truncated JSON, and any RuntimeException subclass satisfies this check.
        assertThrows(RuntimeException.class, () -> new MetricSetUnmarshaller().unmarshal(new ByteArrayInputStream(new byte[] { '{' })));
    }
}
