package org.talend.observability.omc.appender.prometheus;

import io.prometheus.client.Collector;
import io.prometheus.client.CollectorRegistry;
import io.prometheus.client.exporter.common.TextFormat;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.talend.observability.common.model.Metric;

/**
 * Helper class used to expose the APM metrics cache as a "text format 0.0.4" document suitable to be scrapped by a Prometheus Server
 *
 * Basically the pattern is:
 * ObservabilityMetrics ==> Prometheus Java Client ==> documentWriter
 *
 * It leverages the prometheus Collector & TextFormat OSGi API to do the job
 *
 */
public class PrometheusTextExporter {

    /**
     * Exports one snapshot of the given metrics. An empty filter means all metric names.
     */
    public void exportMetrics(Writer writer, Collection<Metric> metrics, boolean includeTimestamps, Set<String> includedMetricsFilter) throws IOException {
        CollectorRegistry registry = new CollectorRegistry(true); //a fresh registry is used instead of the default global one
        // With autoDescribe on, register calls collect once to learn the names, so the metrics are
        // mapped twice per export.
        registry.register(new PrometheusMetricsCollector(metrics, includeTimestamps));
        TextFormat.write004(writer, registry.filteredMetricFamilySamples(includedMetricsFilter));
    }

    /**
     * Collector over the fixed collection passed in. It never reads the cache itself.
     */
    private static class PrometheusMetricsCollector extends Collector {

        private final Collection<Metric> metrics;
        private final ObservabilityToPrometheusMetricMapper observabilityToPrometheusMetricMapper;

        public PrometheusMetricsCollector(Collection<Metric> metrics, boolean includeTimestamps){
            this.metrics = metrics;
            this.observabilityToPrometheusMetricMapper = new ObservabilityToPrometheusMetricMapper(includeTimestamps);
        }

        /**
         * One metric may map to several families. They are flattened in the input order.
         */
        @Override
        public List<MetricFamilySamples> collect() {
            return metrics.stream()
                    .map(observabilityToPrometheusMetricMapper::mapObservabilityMetricToPrometheusModel)
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());
        }
    }
}
