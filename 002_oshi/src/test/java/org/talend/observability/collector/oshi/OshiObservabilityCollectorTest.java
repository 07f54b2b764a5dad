package org.talend.observability.collector.oshi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.talend.observability.common.model.Metric;
import org.talend.observability.common.model.MetricSet;

import oshi.SystemInfo;

class OshiObservabilityCollectorTest {

    @Test
    void postsOsMetricsWithoutTheExcludedFileStores() {
        String excluded = new SystemInfo().getOperatingSystem().getFileSystem().getFileStores().get(0).getName();
        Dictionary<String, Object> properties = new Hashtable<>();
        properties.put("scheduler.period", "5");
        properties.put("file.system.stores.exclusion", excluded + ",");
        OshiObservabilityCollector collector = new OshiObservabilityCollector();
        EventAdmin dispatcher = mock(EventAdmin.class);
        collector.setDispatcher(dispatcher);

        collector.activate(properties);
        collector.run();

        ArgumentCaptor<Event> event = ArgumentCaptor.forClass(Event.class);
        verify(dispatcher).postEvent(event.capture());
        assertEquals("decanter/collect/osmetrics", event.getValue().getTopic());
        MetricSet metricSet = (MetricSet) event.getValue().getProperty("metricset");
        assertEquals(5000, metricSet.getFrequencyMs());
        Set<String> names = metricSet.getMetrics().stream().map(Metric::getName).collect(Collectors.toSet());
        assertTrue(names.containsAll(Set.of("os_cpu_cores_total", "os_cpu_usage", "os_memory_bytes_total")), names::toString);
        assertFalse(metricSet.getMetrics().stream().anyMatch(m -> excluded.equals(m.getContext().get("fs_name"))));
        assertTrue(metricSet.getMetrics().stream().allMatch(m -> "os".equals(m.getCategory())));
    }
}
