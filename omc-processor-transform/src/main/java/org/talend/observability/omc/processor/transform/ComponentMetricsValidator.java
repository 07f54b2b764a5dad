/*
 * Collects every missing required field of a component metric into one error list and throws a
 * single exception naming them all, rather than stopping at the first gap. Shared fields are
 * checked first: context identifiers, name, event id, time and counter value. The metric name then
 * selects which connector fields the context must also carry. The checks are delegated to
 * MetricValidatorUtils, which only appends messages, so throwing is left to this class.
 */
package org.talend.observability.omc.processor.transform;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.talend.observability.common.model.ComponentMetricType;
import org.talend.observability.common.model.Counter;
import org.talend.observability.common.model.Metric;
import org.talend.observability.common.model.exception.ObservabilityMissingMetricException;

/**
 * Checks that a component metric carries all the fields required for its type.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class ComponentMetricsValidator {

    public static final String TIME_FIELD_NAME = "Time";

    public static final String NAME_FIELD_NAME = "Name";

    public static final String VALUE_FIELD_NAME = "Value";

    /**
     * Precondition: the metric must be a Counter, because the value check casts it. A missing
     * context key and a key mapped to null are reported alike, since both make get return null.
     */
    public static void validateContextFieldsNotNull(Metric metric) {
        List<String> errors = new ArrayList<>();

        MetricValidatorUtils.checkNotNullAndNotEmptyContext(metric.getContext(), errors, "process_id", "task_execution_id",
                "source", "workspace_id", "job_name", "account_id", "pid", "root_pid", "father_pid");
        // These two keys may hold empty strings but must be present; only null is reported.
        MetricValidatorUtils.checkNotNullContext(metric.getContext(), errors, "thread_id", "remote_engine_id");

        MetricValidatorUtils.checkNotNullAndNotEmpty(metric.getName(), NAME_FIELD_NAME, errors);
        MetricValidatorUtils.checkNotNullAndNotEmpty(metric.getEventId(), "event_id", errors);
        MetricValidatorUtils.checkNotNull(metric.getTime(), TIME_FIELD_NAME, errors);
        // For a metric that is not a Counter, this cast throws ClassCastException before any
        // collected error is reported.
        MetricValidatorUtils.checkNotNull(((Counter) metric).getValue(), VALUE_FIELD_NAME, errors);

        // Rows-total metrics must carry both source and target connector fields. Duration metrics
        // need one connector plus connection type and name.
        switch (ComponentMetricType.byName(metric.getName())) {
        case COMPONENT_ROWS_TOTAL:
            MetricValidatorUtils.checkNotNullAndNotEmptyContext(metric.getContext(), errors,
                    "source_connector_type", "source_label", "source_id",
                    "target_connector_type", "target_label", "target_id", "connection_name");
            break;
        case COMPONENT_EXECUTION_DURATION:
            MetricValidatorUtils.checkNotNullAndNotEmptyContext(metric.getContext(), errors,
                    "connector_type", "connector_label", "connector_id", "connection_type", "connection_name");
            break;
        // Any other component metric name needs only the three basic connector fields.
        default:
            MetricValidatorUtils.checkNotNullAndNotEmptyContext(metric.getContext(), errors,
                    "connector_type", "connector_label", "connector_id");
        }

        // Messages are joined by newlines, so a metric missing source_id and target_id yields
        // "Component : Metric field source_id can't be NULL or EMPTY\nMetric field target_id can't
        // be NULL or EMPTY". The context's task_id value is passed along with the exception.
        if (!errors.isEmpty()) {
            throw new ObservabilityMissingMetricException("Component : " + String.join("\n", errors), metric.getContext().get("task_id"));
        }
    }

}
