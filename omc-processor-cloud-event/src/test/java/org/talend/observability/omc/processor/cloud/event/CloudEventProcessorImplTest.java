/*
 * Runs CloudEventProcessorImpl end to end on one counter metric and decodes what it emits. The
 * activated processor batches transformed metrics through a real CloudEventProcessorServiceImpl
 * and posts them as Base64 Avro container text. The test reads that container back and checks how
 * the metric name and context were mapped into ComponentMetricData, then checks that inactivation
 * posts a DISABLED feature event.
 */
package org.talend.observability.omc.processor.cloud.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import java.io.ByteArrayInputStream;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.avro.file.DataFileStream;
import org.apache.avro.specific.SpecificDatumReader;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.talend.observability.common.model.Metric;
import org.talend.observability.common.model.State;
import org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData;
import org.talend.observability.omc.processor.cloud.event.record.UserType;
import org.talend.observability.omc.processor.cloud.event.service.CloudEventProcessorServiceImpl;

class CloudEventProcessorImplTest {

    static Dictionary<String, Object> config() {
        Dictionary<String, Object> config = new Hashtable<>();
        // A short buffer period lets the batch flush within the verify timeout below.
        config.put("buffer.period", "1");
        config.put("region", "eu");
        config.put("schema.specVersion", "1.0");
        config.put("engine.id", "engine-from-config");
        config.put("engine.version", "2.13");
        return config;
    }

    @Test
    void batchesComponentMetricsIntoAnAvroContainer() throws Exception {
        EventAdmin serviceDispatcher = mock(EventAdmin.class);
        CloudEventProcessorImpl processor = new CloudEventProcessorImpl();
        // The service gets its own EventAdmin mock, so encoded batches go to serviceDispatcher
        // while feature-state events go to processor.dispatcher.
        processor.serviceFactory = (serviceClass, properties) -> new CloudEventProcessorServiceImpl(serviceDispatcher, properties);
        processor.dispatcher = mock(EventAdmin.class);
        processor.activate(config());
        Map<String, String> context = new HashMap<>();
        // Each context key gets the value key_value, so a mapped field shows which key it was read
        // from.
        for (String key : new String[] { "process_id", "task_execution_id", "task_id", "workspace_id", "job_name", "thread_id",
                "account_id", "pid", "root_pid", "father_pid", "source_connector_type", "source_label", "source_id",
                "target_connector_type", "target_label", "target_id", "connection_name", "connection_type" }) {
            context.put(key, key + "_value");
        }
        // remote_engine_id holds the text "null", yet the engine id is taken from the config and
        // the type comes out as REMOTE.
        context.put("remote_engine_id", "null");
        context.put("operator_type", "HUMAN");
        OffsetDateTime time = OffsetDateTime.of(2026, 12, 10, 17, 0, 0, 0, ZoneOffset.UTC);
        // The metric name selects which ComponentMetricData field receives the value.
        Metric metric = Metric.builder("component_connection_rows_total").context(context).time(time).buildCounter(42L);

        processor.handleEvent(new Event("process/transformedmetrics", Collections.singletonMap("metric", metric)));

        ArgumentCaptor<Event> event = ArgumentCaptor.forClass(Event.class);
        // Encoding happens after buffering, so the check waits up to 3 seconds for the post.
        verify(serviceDispatcher, timeout(3000)).postEvent(event.capture());
        assertEquals("process/encodedmetrics", event.getValue().getTopic());
        // The property holds Base64 text of an Avro object container file, and its header carries
        // the schema that DataFileStream needs.
        byte[] container = Base64.getDecoder().decode((String) event.getValue().getProperty("metric"));
        List<ComponentMetric> records = new ArrayList<>();
        try (DataFileStream<ComponentMetric> stream = new DataFileStream<>(new ByteArrayInputStream(container),
                new SpecificDatumReader<>(ComponentMetric.class))) {
            stream.forEach(records::add);
        }
        assertEquals(1, records.size());
        ComponentMetric record = records.get(0);
        assertEquals("eu", record.get(2));
        // The UTC time maps to the same instant, stored as epoch milliseconds.
        assertEquals(Instant.parse("2026-12-10T17:00:00Z"), record.get(3));
        ComponentMetricData data = (ComponentMetricData) record.get(4);
        assertEquals(42L, data.getComponentConnectionRowsTotal());
        // Fields for other metric names stay null.
        assertNull(data.getComponentExecutionDurationMilliseconds());
        assertEquals("engine-from-config", data.getEngineId());
        assertEquals("REMOTE", data.getEngineType());
        // The connector id is taken from source_id.
        assertEquals("source_id_value", data.getConnectorId());
        // The operator_type text becomes the UserType enum.
        assertEquals(UserType.HUMAN, data.getOperatorType());

        processor.inactivate();
        assertFalse(processor.isActive());
        // Inactivation reports CLOUD_EVENT_PROCESSOR as DISABLED on the processor's own
        // dispatcher.
        verify(processor.dispatcher).postEvent(new Event("feature/events",
                Collections.singletonMap("CLOUD_EVENT_PROCESSOR", State.DISABLED)));
    }
}
