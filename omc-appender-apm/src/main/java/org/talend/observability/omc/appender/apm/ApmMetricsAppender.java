/*
 * Receives enriched metrics from OSGi events, drops those the configuration excludes, and stores
 * the rest in the APM metrics cache. Activation turns component properties into an
 * excluded-category set and two flags, and handleEvent applies them in order: category exclusion,
 * then the job flag, then the remote-engine flag. handleEvent relies on activate having run first,
 * because the category set is null until then.
 */
package org.talend.observability.omc.appender.apm;

import java.util.Arrays;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.observability.common.model.Metric;
import org.talend.observability.common.model.exception.ObservabilityMetricException;
import org.talend.observability.omc.cache.apm.ApmMetricsCache;

@Component(
        name = "org.talend.observability.omc.appender.apm",
        immediate = true,
        property = { "event.topics=decanter/process/enrichedmetrics", "omc.apm.os.enabled=true", "omc.apm.remoteengine.enabled=true", "omc.apm.job.enabled=true" }
)

public class ApmMetricsAppender implements EventHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(ApmMetricsAppender.class);

    static final String CONFIG_EXCLUDED_CATEGORIES_ATTRIBUTE_NAME = "excludedCategories";

    static final String CONFIG_OS_METRICS_ENABLED = "omc.apm.os.enabled";

    static final String CONFIG_REMOTE_ENGINE_METRICS_ENABLED = "omc.apm.remoteengine.enabled";

    static final String CONFIG_JOB_METRICS_ENABLED = "omc.apm.job.enabled";

    static final String EVENT_METRIC_ATTRIBUTE_NAME = "metric";

    static final String METRIC_SOURCE_ATTRIBUTE_NAME = "source";

    static final String OS_METRICS_CATEGORY = "os";

    @Reference
    ApmMetricsCache apmMetricsCache;

    // Holds the trimmed tokens of the comma-separated excludedCategories property, plus "os" when
    // OS metrics are disabled.
    private Set<String> excludedCategories;
    private boolean remoteEngineMetricsEnabled;
    private boolean jobMetricsEnabled;

    @Activate
    public void activate(ComponentContext componentContext) {
        Dictionary<String, Object> config = componentContext.getProperties();
        activate(config);
    }

    // Takes the properties directly, so tests can call it without a ComponentContext; for example,
    // a value of " os , job" yields {"os", "job"}.
    void activate(Dictionary<String, Object> config) {
        HashSet<String> excludedCategoriesTokens = Optional.ofNullable(config.get(CONFIG_EXCLUDED_CATEGORIES_ATTRIBUTE_NAME))
                .map(Object::toString)
                .map(attribute -> new HashSet<>(Arrays.asList(attribute.split(","))))
                .orElse(new HashSet<>());
        excludedCategories = excludedCategoriesTokens.stream().map(String::trim).collect(Collectors.toSet());
        // A disabled OS flag is handled by adding "os" to the excluded categories rather than by
        // keeping a separate flag.
        if (!parseBooleanOrDefaultToTrue((String) config.get(CONFIG_OS_METRICS_ENABLED))) {
            excludedCategories.add(OS_METRICS_CATEGORY);
        }
        remoteEngineMetricsEnabled = parseBooleanOrDefaultToTrue((String) config.get(CONFIG_REMOTE_ENGINE_METRICS_ENABLED));
        jobMetricsEnabled = parseBooleanOrDefaultToTrue((String) config.get(CONFIG_JOB_METRICS_ENABLED));
    }

    // Only the text "false", in any letter case, disables a feature; null, a missing key, "no" or
    // "0" all count as enabled.
    private boolean parseBooleanOrDefaultToTrue(String stringBoolean) {
        return !Boolean.FALSE.toString().equalsIgnoreCase(stringBoolean);
    }

    @Override
    public void handleEvent(Event event) {
        Object eventMetric = event.getProperty(EVENT_METRIC_ATTRIBUTE_NAME);
        // Events with no metric are ignored silently, while a value of the wrong type is treated
        // as an error.
        if (eventMetric == null) {
            return;
        }
        if (!(eventMetric instanceof Metric)) {
            throw new ObservabilityMetricException(
                    String.format("Event '%s' attribute should be of type '%s', but got '%s'", EVENT_METRIC_ATTRIBUTE_NAME,
                            Metric.class.getName(), eventMetric.getClass().getName()));
        }

        Metric metric = (Metric) eventMetric;
        if (excludedCategories.contains(metric.getCategory())) {
            LOGGER.debug(
                    "Metric is filtered out because its category '{}' is excluded from the categories exposed to the APM (excluded categories = {})",
                    metric.getCategory(), excludedCategories);
            return;
        }

        // The job check is computed once because it also decides whether the metric counts as a
        // remote-engine metric.
        boolean isJobMetric = isJobMetric(metric);
        if (!jobMetricsEnabled && isJobMetric) {
            LOGGER.info("Metric is filtered out because job metrics APM exposure is disabled. {}", metric);
            return;
        }

        // A metric counts as a remote-engine metric when it is neither a job metric nor in the
        // "os" category, so a "jvm" metric whose source lacks "/execution/" is dropped here.
        if (!remoteEngineMetricsEnabled && isRemoteEngineMetric(metric, isJobMetric)) {
            LOGGER.info("Metric is filtered out because remote engine metrics APM exposure is disabled. {}", metric);
            return;
        }
        apmMetricsCache.put(metric);
    }

    private boolean isJobMetric(Metric metric) {
        // A metric is a job metric only when its context has a source value containing
        // "/execution/"; a missing source means it is not a job metric.
        String metricSource = metric.getContext().get(METRIC_SOURCE_ATTRIBUTE_NAME);
        return metricSource != null && metricSource.contains("/execution/");
    }

    private boolean isRemoteEngineMetric(Metric metric, boolean isJobMetrics) {
        return !isJobMetrics && !OS_METRICS_CATEGORY.equals(metric.getCategory());
    }
}
