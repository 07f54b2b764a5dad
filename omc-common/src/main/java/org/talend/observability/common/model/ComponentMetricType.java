package org.talend.observability.common.model;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The metrics that a job's components send.
 */
@Getter
@AllArgsConstructor
public enum ComponentMetricType {

    COMPONENT_START_TIME("component_start_time_seconds"),
    COMPONENT_ROWS_TOTAL("component_connection_rows_total"),
    COMPONENT_EXECUTION_DURATION("component_execution_duration_milliseconds"),
    COMPONENT_ERROR("component_error");

    private final String name;

    /**
     * @return the component metric type of that metric name, null when it is not a component metric
     */
    public static ComponentMetricType byName(final String name) {
        // Matches the exported metric name, not the constant name. For example, "component_error"
        // gives COMPONENT_ERROR, while "COMPONENT_ERROR" or null gives null.
        return Arrays.stream(values()).filter(type -> type.name.equals(name)).findFirst().orElse(null);
    }

    public static boolean isComponentMetric(final String name) {
        return byName(name) != null;
    }
}
