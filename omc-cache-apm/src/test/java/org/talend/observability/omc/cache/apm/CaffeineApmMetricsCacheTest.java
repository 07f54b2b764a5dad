/*
 * Tests CaffeineApmMetricsCache: a newer metric with the same name and context replaces the older
 * one, and entries expire over time depending on their frequency.
 */
package org.talend.observability.omc.cache.apm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.talend.observability.common.model.Counter;
import org.talend.observability.common.model.Metric;

class CaffeineApmMetricsCacheTest {

    @Test
    void newerValueReplacesTheOlderAndEachExpiresAfterItsFrequency() throws Exception {
        Dictionary<String, Object> config = new Hashtable<>();
        config.put("timeToLiveMinMilliseconds", "100");
        config.put("timeToLiveMargin", "3");
        CaffeineApmMetricsCache cache = new CaffeineApmMetricsCache();
        cache.activate(config);

        // Both counters share name and context, hence one Identifier, so the value 2 replaces 1
        // and the cache holds two entries.
        cache.put(Metric.builder("rows").context(Collections.singletonMap("job", "j1")).buildCounter(1L));
        cache.put(Metric.builder("rows").context(Collections.singletonMap("job", "j1")).buildCounter(2L));
        cache.put(Metric.builder("slow").frequencyMs(200).buildGauge(1.0));
        assertEquals(2, cache.getAll().size());
        assertTrue(cache.getAll().stream().anyMatch(m -> m instanceof Counter && ((Counter) m).getValue() == 2L));

        // At 400 ms the counter, which has no frequency, is expected gone while the 200 ms gauge
        // remains; by 1000 ms both are gone.
        Thread.sleep(400);
        Set<String> names = new HashSet<>();
        cache.getAll().forEach(metric -> names.add(metric.getName()));
        assertEquals(Collections.singleton("slow"), names);

        Thread.sleep(600);
        assertEquals(0, cache.getAll().stream().count());
    }
}
