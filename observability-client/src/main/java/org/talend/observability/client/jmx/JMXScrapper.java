package org.talend.observability.client.jmx;

import io.prometheus.client.Collector;
import io.prometheus.client.CollectorRegistry;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.talend.observability.common.model.Metric;

/**
 * This class is responsible to scrap all JMX metrics from Java exposed mbean for the JVM.
 * The allowlist is used to filter the metrics exposed.
 * The metrics retrieved are transformed into List<Metric> with their context enriched with data from execution and
 * job context.
 */
public class JMXScrapper {

    private final Set<String> allowlist;
    private final Integer pushFrequencyInMs;

    public JMXScrapper(Set<String> allowlist, Integer pushFrequencyInMs) {
        // Both are required. The allowlist filters the registry and the frequency is copied onto
        // every metric.
        Objects.requireNonNull(allowlist);
        Objects.requireNonNull(pushFrequencyInMs);
        this.allowlist = allowlist;
        this.pushFrequencyInMs = pushFrequencyInMs;
        // Runs on every construction. measure() reads the shared default registry, so whatever is
        // registered there is what gets sampled.
        CustomDefaultExports.initialize();
    }

    /**
     * Retrieves the metrics that are allowed corresponding to the JMX allowlist of the Builder.
     * <p>
     * If the executionContext contains the key "task_id", then the jobContext must contain the following entries:
     * <ul>
     *     <li>pid</li>
     *     <li>father_pid</li>
     *     <li>root_pid</li>
     *     <li>thread_id</li>
     *     <li>process_id</li>
     * </ul>
     * If any of the values above is missing, then the JMX metrics will not be reported, except if no "task_id" has been provided.
     *
     * @param executionContextMap map containing the execution context
     * @param jobContextMap       map containing the job context
     * @return the list of allowed metrics for the JVM instance
     */
    public List<Metric> measure(Map<String, String> executionContextMap, Map<String, String> jobContextMap) {
        // Only families whose names pass the allowlist filter are read. The registry is
        // process-wide, so all scrappers see the same collectors.
        Enumeration<Collector.MetricFamilySamples> samples = CollectorRegistry.defaultRegistry.filteredMetricFamilySamples(allowlist);
        return ModelTransformer.transform(samples, pushFrequencyInMs, jobContextMap, executionContextMap);
    }

}
