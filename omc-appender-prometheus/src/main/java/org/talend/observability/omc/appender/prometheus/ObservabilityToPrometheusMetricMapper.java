/*
 * Turns one observability metric into a Prometheus metric family that holds a single sample, as a
 * one-element list that the caller can flatten. Only counters and gauges are mapped; any other
 * type logs a warning and yields an empty list. The metric's context map becomes the sample's
 * labels, and its category is folded into the help text. The sample carries a timestamp only when
 * the constructor flag is set.
 */
package org.talend.observability.omc.appender.prometheus;

import io.prometheus.client.Collector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.observability.common.model.Counter;
import org.talend.observability.common.model.Gauge;
import org.talend.observability.common.model.Metric;

/* The main goal of this class is to mimic the format used by the Prometheus Java Client to generate the String representation/"wire format"
 *  of a Prometheus MetricFamilySample.
 *  E.g: org.talend.observability.common.model.Metric => io.prometheus.client.Collector.MetricFamilySamples => string wire format
 *
 * Wire format:
 *  metricName{label-1,...,label-k} sample_value [timestamp]
 */
public class ObservabilityToPrometheusMetricMapper {

    private static final Logger LOGGER = LoggerFactory.getLogger(ObservabilityToPrometheusMetricMapper.class);

    /**
     * When false, every sample gets a null timestamp, so the written line has no timestamp field.
     */
    private final boolean includeTimestamps;

    public ObservabilityToPrometheusMetricMapper(boolean includeTimestamps) {
        this.includeTimestamps = includeTimestamps;
    }

    /**
     * Each Observability metric is mapped to its own Metric Family holding a single Prometheus Sample.
     *
     * We use the fields:
     *  Metric.type => Collector.Type
     *  Metric.name => Collector.MetricFamilySample.name
     *  Metric.time => Collector.MetricFamilySample.Sample.timestampMs
     *  Metric.value (double) => Collector.MetricFamilySample.Sample.value
     *  Metric.context => Collector.MetricFamilySample.Sample.labelNames + Collector.MetricFamilySample.Sample.labelValues
     */
    public List<Collector.MetricFamilySamples> mapObservabilityMetricToPrometheusModel(Metric metric) {
        // The counter value is cut to a whole number by longValue() and then widened back to
        // double, so 3.7 becomes 3.0. Gauge values pass through unchanged.
        switch(metric.getType()) {
            case COUNTER:
                Counter counter = (Counter) metric; //Safe throw ClassCastException
                return mapSimpleMetricToPrometheusSamples(counter, counter.getValue().longValue(), Collector.Type.COUNTER);

            case GAUGE:
                Gauge gauge = (Gauge) metric;
                return mapSimpleMetricToPrometheusSamples(gauge, gauge.getValue(), Collector.Type.GAUGE);

            default:
                LOGGER.warn("Unknown metric type received: {}. Metric is not exposed to Prometheus", metric.getType());
                // An empty list adds nothing when the callers flatten the results, so unknown
                // types vanish from the output without breaking it.
                return Collections.emptyList();
        }
    }

    private List<Collector.MetricFamilySamples> mapSimpleMetricToPrometheusSamples(
            Metric observabilityMetric, double observabilityMetricValue, Collector.Type prometheusType) {
        // Names and values are copied in two separate passes. This relies on keySet() and values()
        // of the same unchanged map iterating in the same order, so that position i pairs a label
        // name with its value.
        List<String> labelNames = new ArrayList<>(observabilityMetric.getContext().keySet());
        List<String> labelValues = new ArrayList<>(observabilityMetric.getContext().values());

        String metricHelp = getPrometheusMetricHelp(observabilityMetric);
        Long metricTimestamp = getPrometheusTimestampMs(observabilityMetric);
        // The sample name is the same as the family name, as the text format expects for counters
        // and gauges.
        Collector.MetricFamilySamples.Sample sample = new Collector.MetricFamilySamples.Sample(
                observabilityMetric.getName(),
                labelNames,
                labelValues,
                observabilityMetricValue,
                metricTimestamp
        );

        List<Collector.MetricFamilySamples.Sample> samples = new ArrayList<>();
        samples.add(sample);

        Collector.MetricFamilySamples metricFamilySamples = new Collector.MetricFamilySamples(
                observabilityMetric.getName(),
                prometheusType,
                metricHelp,
                samples
        );

        return Collections.singletonList(metricFamilySamples);
    }

    private Long getPrometheusTimestampMs(Metric observabilityMetric) {
        // Both conditions must hold, otherwise the result is null; a non-null time becomes epoch
        // milliseconds.
        if(includeTimestamps && observabilityMetric.getTime() != null) {
            return observabilityMetric.getTime().toInstant().toEpochMilli();
        }
        return null;
    }

    private String getPrometheusMetricHelp(Metric observabilityMetric) {
        // For example, name "cpu" with category "system" gives the help text "cpu (system
        // metric)"; with no category the help text is just "cpu".
        if(observabilityMetric.getCategory() == null){
            return observabilityMetric.getName();
        } else {
            return observabilityMetric.getName() + " (" + observabilityMetric.getCategory() + " metric)";
        }
    }
}
