/*
 * Drives the APM appender with a mocked cache. Each case activates it with a small configuration
 * and sends four metrics as events on the enriched-metrics topic: os, business with a source, jmx
 * and debug. It then verifies which of them reached the cache. The cases cover excluded
 * categories, the os, job and remoteengine switches, and an event with no metric.
 */
package org.talend.observability.omc.appender.apm;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.osgi.service.event.Event;
import org.talend.observability.common.model.Metric;
import org.talend.observability.omc.cache.apm.ApmMetricsCache;

class ApmMetricsAppenderTest {

    /**
     * One metric per category, and JOB_METRIC carries a source context. verify matches these same
     * instances.
     */
    private static final Metric OS_METRIC = Metric.builder("os_cpu_usage").category("os").buildGauge(0.1);
    private static final Metric JOB_METRIC = Metric.builder("rows").category("business")
            .context(Collections.singletonMap("source", "/execution/1")).buildCounter(1L);
    private static final Metric ENGINE_METRIC = Metric.builder("jvm_memory_bytes_used").category("jmx").buildGauge(1.0);
    private static final Metric EXCLUDED_METRIC = Metric.builder("x").category("debug").buildGauge(1.0);

    /**
     * keyValues alternate key and value, so ("a", "b") becomes config {a=b}. An odd count would
     * throw on keyValues[i + 1].
     */
    private static ApmMetricsAppender appender(String... keyValues) {
        Dictionary<String, Object> config = new Hashtable<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            config.put(keyValues[i], keyValues[i + 1]);
        }
        ApmMetricsAppender appender = new ApmMetricsAppender();
        // The package-visible cache field is set before activate, so activation and every event
        // use the mock.
        appender.apmMetricsCache = mock(ApmMetricsCache.class);
        appender.activate(config);
        for (Metric metric : new Metric[] { OS_METRIC, JOB_METRIC, ENGINE_METRIC, EXCLUDED_METRIC }) {
            appender.handleEvent(new Event("decanter/process/enrichedmetrics", Collections.singletonMap("metric", metric)));
        }
        return appender;
    }

    @Test
    void excludedCategoriesAreLeftOutAndTheOthersCached() {
        // A comma list with a space after the comma. Only debug must be left out, while os,
        // business and jmx reach the cache.
        ApmMetricsAppender appender = appender("excludedCategories", "debug, other");

        verify(appender.apmMetricsCache).put(OS_METRIC);
        verify(appender.apmMetricsCache).put(JOB_METRIC);
        verify(appender.apmMetricsCache).put(ENGINE_METRIC);
        verify(appender.apmMetricsCache, never()).put(EXCLUDED_METRIC);
    }

    @Test
    void eachSwitchLeavesOutItsMetrics() {
        // Each switch removes one category: os drops OS_METRIC, job drops the business metric and
        // remoteengine drops the jmx one.
        ApmMetricsAppender noOs = appender("omc.apm.os.enabled", "false");
        verify(noOs.apmMetricsCache, never()).put(OS_METRIC);
        verify(noOs.apmMetricsCache).put(JOB_METRIC);

        ApmMetricsAppender noJob = appender("omc.apm.job.enabled", "false");
        verify(noJob.apmMetricsCache, never()).put(JOB_METRIC);
        verify(noJob.apmMetricsCache).put(ENGINE_METRIC);

        // The value is upper-case "FALSE" and still turns the switch off. The debug metric is also
        // not cached under this configuration.
        ApmMetricsAppender noEngine = appender("omc.apm.remoteengine.enabled", "FALSE");
        verify(noEngine.apmMetricsCache, never()).put(ENGINE_METRIC);
        verify(noEngine.apmMetricsCache, never()).put(EXCLUDED_METRIC);
        verify(noEngine.apmMetricsCache).put(OS_METRIC);
        verify(noEngine.apmMetricsCache).put(JOB_METRIC);
    }

    @Test
    void eventWithoutMetricIsIgnored() {
        // With the default configuration all four metrics are cached. The extra event carries no
        // "metric" entry, so the total stays at four puts.
        ApmMetricsAppender appender = appender();
        appender.handleEvent(new Event("decanter/process/enrichedmetrics", Collections.emptyMap()));
        verify(appender.apmMetricsCache, org.mockito.Mockito.times(4)).put(any());
    }
}
