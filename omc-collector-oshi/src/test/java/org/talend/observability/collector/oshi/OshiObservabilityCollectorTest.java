/*
 * Tests OshiObservabilityCollector by calling run directly with a mocked EventAdmin and reading
 * the MetricSet of each posted event. The first test runs on the real machine and excludes one
 * actual file store. It then checks the topic, the frequency, some metric names and the category,
 * and that no metric carries the excluded store. The second test feeds fixed CPU tick arrays
 * through a spied processor. It checks that os_cpu_usage is the share of non-idle ticks since the
 * previous run.
 */
package org.talend.observability.collector.oshi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.talend.observability.common.model.Gauge;
import org.talend.observability.common.model.Metric;
import org.talend.observability.common.model.MetricSet;

import oshi.SystemInfo;
import oshi.hardware.CentralProcessor;
import oshi.hardware.HardwareAbstractionLayer;

class OshiObservabilityCollectorTest {

    @Test
    void postsOsMetricsWithoutTheExcludedFileStores() {
        // Takes the name of the first file store the machine reports, so the test needs at least
        // one.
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
        // The scheduler period of 5 becomes 5 × 1000 = 5000 ms.
        assertEquals(5000, metricSet.getFrequencyMs());
        Set<String> names = metricSet.getMetrics().stream().map(Metric::getName).collect(Collectors.toSet());
        assertTrue(names.containsAll(Set.of("os_cpu_cores_total", "os_cpu_usage", "os_memory_bytes_total")), names::toString);
        assertFalse(metricSet.getMetrics().stream().anyMatch(m -> excluded.equals(m.getContext().get("fs_name"))));
        assertTrue(metricSet.getMetrics().stream().allMatch(m -> "os".equals(m.getCategory())));
    }

    @Test
    void cpuUsageIsTheLoadSinceThePreviousRun() {
        SystemInfo systemInfo = new SystemInfo();
        CentralProcessor cpu = spy(systemInfo.getHardware().getProcessor());
        // OSHI orders the ticks as user, nice, system, idle, iowait, irq, softirq, steal; the
        // AtomicReference lets the stub return whichever array is set at call time.
        AtomicReference<long[]> ticks = new AtomicReference<>(new long[] { 100, 0, 0, 900, 0, 0, 0, 0 });
        when(cpu.getSystemCpuLoadTicks()).thenAnswer(invocation -> ticks.get());
        HardwareAbstractionLayer hardware = mock(HardwareAbstractionLayer.class);
        when(hardware.getProcessor()).thenReturn(cpu);
        when(hardware.getMemory()).thenReturn(systemInfo.getHardware().getMemory());
        OshiObservabilityCollector collector = new OshiObservabilityCollector();
        EventAdmin dispatcher = mock(EventAdmin.class);
        collector.setDispatcher(dispatcher);
        collector.activate(new Hashtable<>());

        // Any SystemInfo the collector constructs during these runs is a mock returning the mocked
        // hardware and the real operating system, so both runs see the fixed ticks.
        try (MockedConstruction<SystemInfo> mocked = mockConstruction(SystemInfo.class, (mock, context) -> {
            when(mock.getHardware()).thenReturn(hardware);
            when(mock.getOperatingSystem()).thenReturn(systemInfo.getOperatingSystem());
        })) {
            collector.run();
            // all busy since the first run: 1000 user ticks more, no idle tick
            ticks.set(new long[] { 1100, 0, 0, 900, 0, 0, 0, 0 });
            collector.run();
        }

        ArgumentCaptor<Event> event = ArgumentCaptor.forClass(Event.class);
        verify(dispatcher, times(2)).postEvent(event.capture());
        // First run: 100 busy ticks out of 1000 gives 0.1; second run: 1000 more busy ticks and no
        // idle ones gives 1000 / 1000 = 1.0.
        assertEquals(0.1, cpuUsage(event.getAllValues().get(0)), 1e-9);
        assertEquals(1.0, cpuUsage(event.getAllValues().get(1)), 1e-9);
    }

    private static double cpuUsage(Event event) {
        // Takes the first os_cpu_usage metric as a Gauge; get() throws NoSuchElementException if
        // the set has none.
        return ((MetricSet) event.getProperty("metricset")).getMetrics().stream().filter(m -> "os_cpu_usage".equals(m.getName()))
                .map(Gauge.class::cast).findFirst().get().getValue();
    }
}
