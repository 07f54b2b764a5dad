/*
 * Checks a metric by requiring its name and every context key to look like an identifier;
 * validateMetric short-circuits, so keys are checked only after the name passes.
 */
package org.talend.observability.common.validator;

import java.util.regex.Pattern;

import org.talend.observability.common.model.Metric;

public class MetricValidator {

    /**
     * A letter or underscore first, then word characters: "cpu_load2" passes, "2cpu" and
     * "cpu-load" fail.
     */
    private static final Pattern NAME_AND_CONTEXT_KEY_VALIDATION_REGEX = Pattern.compile("^[a-zA-Z_]\\w*$");

    public boolean isEntryValid(String entry) {
        if (entry == null || entry.isEmpty())
            return false;
        return NAME_AND_CONTEXT_KEY_VALIDATION_REGEX.matcher(entry).matches();
    }

    public boolean validateMetric(Metric metric) {
        return validateMetricName(metric) && validateMetricContext(metric);
    }

    private boolean validateMetricName(Metric metric) {
        return isEntryValid(metric.getName());
    }

    private boolean validateMetricContext(Metric metric) {
        // An empty context gives true.
        return metric.getContext().keySet().stream().allMatch(this::isEntryValid);
    }

}
