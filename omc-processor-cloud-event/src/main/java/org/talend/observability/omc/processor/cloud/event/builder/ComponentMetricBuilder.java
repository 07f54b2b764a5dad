/*
 * Turns one Metric into a ComponentMetric cloud event by copying context-map entries into
 * ComponentMetricData and wrapping that with an id, region, spec version and time. The
 * configuration supplies engine type, version, region and spec version, plus a fallback engine id.
 * Shared fields are set first. Then four helpers add type-specific fields, each only when the
 * metric's name equals its ComponentMetricType name. A metric whose name matches none of them
 * carries only the shared fields.
 */
package org.talend.observability.omc.processor.cloud.event.builder;

import java.util.UUID;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.talend.observability.common.model.ComponentMetricType;
import org.talend.observability.common.model.Counter;
import org.talend.observability.common.model.Metric;
import org.talend.observability.omc.processor.cloud.event.ComponentMetric;
import org.talend.observability.omc.processor.cloud.event.config.CloudEventProcessorConfig;
import org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData;
import org.talend.observability.omc.processor.cloud.event.record.UserType;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class ComponentMetricBuilder {

    /**
     * Each call draws a fresh random UUID for the id, so building the same metric twice yields two
     * events with different ids.
     */
    public static ComponentMetric buildComponentMetric(Metric metric, CloudEventProcessorConfig cloudEventProcessorConfigs) {
        // remote_engine_id is used only when it is non-empty and not the literal text "null". For
        // example, "null" or "" falls back to the configured engine id. An operator_type that does
        // not exactly match a UserType constant name becomes null through EnumUtils.getEnum.
        ComponentMetricData.Builder componentMetricDataBuilder = ComponentMetricData.newBuilder()
                .setProcessId(metric.getContext().get("process_id"))
                .setTaskExecutionId(metric.getContext().get("task_execution_id"))
                .setTaskId(metric.getContext().get("task_id"))
                .setWorkspaceId(metric.getContext().get("workspace_id"))
                .setJobName(metric.getContext().get("job_name"))
                .setThreadId(metric.getContext().get("thread_id"))
                .setEngineId(!isEngineIdValid(metric.getContext().get("remote_engine_id"))
                        ? cloudEventProcessorConfigs.getEngineId()
                        : metric.getContext().get("remote_engine_id"))
                .setAccountId(metric.getContext().get("account_id"))
                .setPid(metric.getContext().get("pid"))
                .setRootPid(metric.getContext().get("root_pid"))
                .setFatherPid(metric.getContext().get("father_pid"))
                .setEngineType(cloudEventProcessorConfigs.getEngineType().toString())
                .setEngineVersion(cloudEventProcessorConfigs.getEngineVersion())
                .setOperator(metric.getContext().get("operator"))
                .setOperatorType(EnumUtils.getEnum(UserType.class, metric.getContext().get("operator_type")))
                .setStacktrace(metric.getContext().get("stacktrace"));

        // Each helper checks the metric name itself, so all four are called unconditionally. A
        // later matching helper would overwrite connector fields set by an earlier one.
        buildStartTimeSecondsComponentMetricsFields(metric, componentMetricDataBuilder);
        buildRowsTotalComponentMetricFields(metric, componentMetricDataBuilder);
        buildExecutionDurationComponentMetricFields(metric, componentMetricDataBuilder);
        buildExecutionStacktraceField(metric, componentMetricDataBuilder);

        // The data record is built before the envelope, and the metric's timestamp is converted to
        // an Instant for the time field.
        return ComponentMetric.newBuilder()
                .setData(componentMetricDataBuilder.build())
                .setId(UUID.randomUUID().toString())
                .setRegion(cloudEventProcessorConfigs.getRegion())
                .setSpecversion(cloudEventProcessorConfigs.getSpecVersion())
                .setTime(metric.getTime().toInstant())
                .build();
    }

    /**
     * Null, "" and the literal text "null" all count as invalid.
     */
    private static boolean isEngineIdValid(String engineId) {
        return StringUtils.isNotEmpty(engineId) && !engineId.equals("null");
    }

    /**
     * Start-time metrics must be Counters or the cast throws ClassCastException; the counter value
     * becomes componentStartTimeSeconds.
     */
    private static void buildStartTimeSecondsComponentMetricsFields(Metric metric,
            ComponentMetricData.Builder componentMetricDataBuilder) {
        if (isMetricNameEqualsMetricTypeName(ComponentMetricType.COMPONENT_START_TIME, metric.getName())) {
            componentMetricDataBuilder.setComponentStartTimeSeconds(((Counter) metric).getValue());
            componentMetricDataBuilder.setConnectorType(metric.getContext().get("connector_type"));
            componentMetricDataBuilder.setConnectorLabel(metric.getContext().get("connector_label"));
            componentMetricDataBuilder.setConnectorId(metric.getContext().get("connector_id"));
        }
    }

    /**
     * Duration metrics add connection name and type to the connector fields and take the Counter
     * value as milliseconds.
     */
    private static void buildExecutionDurationComponentMetricFields(Metric metric,
            ComponentMetricData.Builder componentMetricDataBuilder) {
        if (isMetricNameEqualsMetricTypeName(ComponentMetricType.COMPONENT_EXECUTION_DURATION, metric.getName())) {
            componentMetricDataBuilder.setComponentExecutionDurationMilliseconds(((Counter) metric).getValue());
            componentMetricDataBuilder.setConnectionType(metric.getContext().get("connection_type"));
            componentMetricDataBuilder.setConnectionName(metric.getContext().get("connection_name"));
            componentMetricDataBuilder.setConnectorType(metric.getContext().get("connector_type"));
            componentMetricDataBuilder.setConnectorLabel(metric.getContext().get("connector_label"));
            componentMetricDataBuilder.setConnectorId(metric.getContext().get("connector_id"));
        }
    }

    /**
     * Rows-total metrics describe an edge between two components. The target_* keys fill the
     * target fields, while the connector fields come from the source_* keys rather than
     * connector_*.
     */
    private static void buildRowsTotalComponentMetricFields(Metric metric,
            ComponentMetricData.Builder componentMetricDataBuilder) {
        if (isMetricNameEqualsMetricTypeName(ComponentMetricType.COMPONENT_ROWS_TOTAL, metric.getName())) {
            componentMetricDataBuilder.setComponentConnectionRowsTotal(((Counter) metric).getValue());
            componentMetricDataBuilder.setTargetConnectorType(metric.getContext().get("target_connector_type"));
            componentMetricDataBuilder.setTargetLabel(metric.getContext().get("target_label"));
            componentMetricDataBuilder.setTargetId(metric.getContext().get("target_id"));
            componentMetricDataBuilder.setConnectionName(metric.getContext().get("connection_name"));
            componentMetricDataBuilder.setConnectionType(metric.getContext().get("connection_type"));
            componentMetricDataBuilder.setConnectorId(metric.getContext().get("source_id"));
            componentMetricDataBuilder.setConnectorLabel(metric.getContext().get("source_label"));
            componentMetricDataBuilder.setConnectorType(metric.getContext().get("source_connector_type"));
        }
    }

    /**
     * Error metrics are not cast to Counter; only the stacktrace and connector fields are copied.
     */
    private static void buildExecutionStacktraceField(Metric metric,
            ComponentMetricData.Builder componentMetricDataBuilder) {
        if (isMetricNameEqualsMetricTypeName(ComponentMetricType.COMPONENT_ERROR, metric.getName())) {
            componentMetricDataBuilder.setStacktrace(metric.getContext().get("stacktrace"));
            componentMetricDataBuilder.setConnectorType(metric.getContext().get("connector_type"));
            componentMetricDataBuilder.setConnectorLabel(metric.getContext().get("connector_label"));
            componentMetricDataBuilder.setConnectorId(metric.getContext().get("connector_id"));
        }
    }

    /**
     * Null-safe: a metric with no name matches no type, so only the shared fields are set.
     */
    private static boolean isMetricNameEqualsMetricTypeName(ComponentMetricType componentMetricType, String metricName) {
        return metricName != null && metricName.equals(componentMetricType.getName());
    }
}
