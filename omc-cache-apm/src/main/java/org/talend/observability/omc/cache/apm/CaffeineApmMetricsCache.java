/*
 * Keeps the most recent metric for each identifier in a Caffeine cache and drops it once it has
 * not been refreshed within a time derived from its reporting frequency. When the OSGi component
 * activates, it reads a minimum TTL and a margin multiplier from its configuration properties and
 * builds the cache. put and getAll are usable only after activation, since the cache field is null
 * until then. Creating or updating an entry resets its expiry. Reads leave the expiry unchanged.
 */
package org.talend.observability.omc.cache.apm;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.Expiry;
import com.github.benmanes.caffeine.cache.Scheduler;

import java.util.Collection;
import java.util.Dictionary;
import java.util.concurrent.TimeUnit;

import org.checkerframework.checker.index.qual.NonNegative;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.talend.observability.common.model.Metric;

@Component(name = "org.talend.observability.omc.cache.apm")
public class CaffeineApmMetricsCache implements ApmMetricsCache {

    private Cache<Metric.Identifier, Metric> metricCache;

    static final String CONFIG_TTL_MIN_ATTRIBUTE_NAME = "timeToLiveMinMilliseconds";

    static final String CONFIG_TTL_MARGIN_ATTRIBUTE_NAME = "timeToLiveMargin";

    @Activate
    public void activate(final ComponentContext componentContext) {
        Dictionary<String, Object> config = componentContext.getProperties();
        // The package-private overload does the work; this entry point only extracts the component
        // properties.
        activate(config);
    }

    void activate(final Dictionary<String, Object> config) {
        // Both properties must be present and numeric, otherwise a NullPointerException or
        // NumberFormatException makes activation fail.
        long timeToLiveMinMilliseconds = Long.parseLong(config.get(CONFIG_TTL_MIN_ATTRIBUTE_NAME).toString());
        long timeToLiveMargin = Long.parseLong(config.get(CONFIG_TTL_MARGIN_ATTRIBUTE_NAME).toString());
        // The system scheduler lets Caffeine evict expired entries on a timer instead of only
        // during later cache operations.
        metricCache = Caffeine.newBuilder().scheduler(Scheduler.systemScheduler())
                .expireAfter(new MetricFrequencyBasedExpiry(timeToLiveMinMilliseconds, timeToLiveMargin)).build();
    }

    @Override
    public void put(Metric metric) {
        // Putting a metric with an existing identifier replaces it and restarts its TTL through
        // expireAfterUpdate.
        metricCache.put(metric.getIdentifier(), metric);
    }

    @Override
    public Collection<Metric> getAll() {
        // This is a view of the cache's map, so it reflects later puts and evictions rather than a
        // snapshot.
        return metricCache.asMap().values();
    }

    private static class MetricFrequencyBasedExpiry implements Expiry<Metric.Identifier, Metric> {

        private final long timeToLiveMinMilliseconds;

        private final long timeToLiveMargin;

        public MetricFrequencyBasedExpiry(long timeToLiveMinMilliseconds, long timeToLiveMargin) {
            this.timeToLiveMinMilliseconds = timeToLiveMinMilliseconds;
            this.timeToLiveMargin = timeToLiveMargin;
        }

        @Override
        public long expireAfterCreate(Metric.@NonNull Identifier identifier, @NonNull Metric metric, long currentTime) {
            // keep the metric in cache, until the next update
            return TimeUnit.MILLISECONDS.toNanos(getMetricTTL(metric));
        }

        @Override
        public long expireAfterUpdate(Metric.@NonNull Identifier identifier, @NonNull Metric metric, long currentTime,
                @NonNegative long currentDuration) {
            // keep the metric in cache, until the next update
            return TimeUnit.MILLISECONDS.toNanos(getMetricTTL(metric));
        }

        @Override
        public long expireAfterRead(Metric.@NonNull Identifier identifier, @NonNull Metric metric, long currentTime,
                @NonNegative long currentDuration) {
            // Returning the remaining duration means reading an entry never extends its lifetime.
            return currentDuration;
        }

        private long getMetricTTL(Metric metric) {
            if (metric.getFrequencyMs() == null) {
                return timeToLiveMinMilliseconds;
            }
            // The TTL is frequency times margin, floored at the minimum. For example, with a
            // frequency of 60000 ms, a margin of 2 and a minimum of 30000, it is max(30000,
            // 120000) = 120000 ms. The int product is promoted to long by the long margin.
            return Math.max(timeToLiveMinMilliseconds, metric.getFrequencyMs().intValue() * timeToLiveMargin);
        }
    }
}
