/*
 * Turns Prometheus metric family samples into counter and gauge Metric objects of the jmx
 * category, with each sample's labels copied into its context. Selected job context entries are
 * added to every context. When a task_id is present in the execution context, all samples are
 * dropped unless the job context has five required keys.
 */
package org.talend.observability.client.jmx;

import io.prometheus.client.Collector;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.talend.observability.client.util.ContextMapUtil;
import org.talend.observability.common.model.Metric;

/**
 * This class contain methods to transform class from io.prometheus.client package to Metric
 * objects and add the context information to it.
 * Metrics labels are stored in the context of "jmx" category.
 */
public class ModelTransformer {

    public static final String JMX_CATEGORY = "jmx";

    private ModelTransformer() {
        // static class
    }

    protected static List<Metric> transform(
            Enumeration<Collector.MetricFamilySamples> samples,
            Integer pushFrequencyInMs,
            Map<String, String> jobContextMap,
            Map<String, String> executionContextMap) {
        List<Metric> metrics = new ArrayList<>();
        // One timestamp taken before the loop is shared by every metric produced in this call.
        OffsetDateTime sampleTime = OffsetDateTime.now();

        while (samples.hasMoreElements()) {
            Collector.MetricFamilySamples sample = samples.nextElement();
            // One builder is reused for every sample of a family; its context is replaced per
            // sample before each build.
            Metric.Builder builder =
                    Metric.builder(sample.name)
                            .category(JMX_CATEGORY)
                            .frequencyMs(pushFrequencyInMs)
                            .time(sampleTime);
            metrics.addAll(sample.samples
                    .stream()
                    .map(sampleValue -> {
                        // if the metric requires the job context and it is incomplete, the metric is skipped
                        if (!hasFullContextJvmMetricForJob(jobContextMap, executionContextMap)) {
                            return null;
                        }

                        Map<String, String> context =
                                transformLabelToContext(sampleValue.labelNames, sampleValue.labelValues);

                        // Job entries are added after the labels, so a job key overrides a label
                        // with the same name.
                        enrichContextWithJobInfo(context, jobContextMap);

                        builder.context(context);

                        switch (sample.type) {
                            case COUNTER:
                                // The cast drops the fractional part, so a value of 12.9 becomes a
                                // counter of 12.
                                return builder.buildCounter((long) sampleValue.value);
                            case GAUGE:
                                return builder.buildGauge(sampleValue.value);
                            // Any other sample type, such as histogram or summary, yields null and
                            // is removed by the filter below.
                            default:
                                return null;
                        }
                    })
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList()));
        }

        return metrics;
    }

    private static void enrichContextWithJobInfo(Map<String, String> context, Map<String, String> jobContextMap) {
        // Only the listed keys are copied from the job context, which keeps all other job entries
        // out of the JMX metric context.
        context.putAll(ContextMapUtil
                .getCopyWithElementsForKeys(jobContextMap, "pid", "father_pid", "root_pid", "process_id", "thread_id"));
    }

    private static boolean hasFullContextJvmMetricForJob(Map<String, String> jobContextMap,
                                                         Map<String, String> executionContextMap) {
        // Without a task_id, every metric is kept whatever the job context holds.
        if (executionContextMap.containsKey("task_id")) {
            return jobContextMap.containsKey("pid") &&
                    jobContextMap.containsKey("root_pid") &&
                    jobContextMap.containsKey("father_pid") &&
                    jobContextMap.containsKey("thread_id") &&
                    jobContextMap.containsKey("process_id");
        }
        return true;
    }

    private static Map<String, String> transformLabelToContext(List<String> labelNames, List<String> labelValues) {
        // Label names and values are paired by index. Collectors.toMap throws on a duplicate label
        // name or a null value, and a values list shorter than the names list throws an index
        // error.
        return IntStream.range(0, labelNames.size()).boxed()
                .collect(Collectors.toMap(labelNames::get, labelValues::get));
    }
}
