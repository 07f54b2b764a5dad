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

    public static ComponentMetric buildComponentMetric(Metric metric, CloudEventProcessorConfig cloudEventProcessorConfigs) {
        ComponentMetricData.Builder componentMetricDataBuilder = ComponentMetricData.newBuilder()
                .setProcessId((String) metric.getContext().get("process_id"))
                .setTaskExecutionId((String) metric.getContext().get("task_execution_id"))
                .setTaskId((String) metric.getContext().get("task_id"))
                .setWorkspaceId((String) metric.getContext().get("workspace_id"))
                .setJobName((String) metric.getContext().get("job_name"))
                .setThreadId((String) metric.getContext().get("thread_id"))
                .setEngineId(!isEngineIdValid((String) metric.getContext().get("remote_engine_id"))
                        ? cloudEventProcessorConfigs.getEngineId()
                        : (String) metric.getContext().get("remote_engine_id"))
                .setAccountId((String) metric.getContext().get("account_id"))
                .setPid((String) metric.getContext().get("pid"))
                .setRootPid((String) metric.getContext().get("root_pid"))
                .setFatherPid((String) metric.getContext().get("father_pid"))
                .setEngineType(cloudEventProcessorConfigs.getEngineType().toString())
                .setEngineVersion(cloudEventProcessorConfigs.getEngineVersion())
                .setOperator((String) metric.getContext().get("operator"))
                .setOperatorType((UserType) EnumUtils.getEnum(UserType.class, (String) metric.getContext().get("operator_type")))
                .setStacktrace((String) metric.getContext().get("stacktrace"));

        buildStartTimeSecondsComponentMetricsFields(metric, componentMetricDataBuilder);
        buildRowsTotalComponentMetricFields(metric, componentMetricDataBuilder);
        buildExecutionDurationComponentMetricFields(metric, componentMetricDataBuilder);
        buildExecutionStacktraceField(metric, componentMetricDataBuilder);

        return ComponentMetric.newBuilder()
                .setData(componentMetricDataBuilder.build())
                .setId(UUID.randomUUID().toString())
                .setRegion(cloudEventProcessorConfigs.getRegion())
                .setSpecversion(cloudEventProcessorConfigs.getSpecVersion())
                .setTime(metric.getTime().toInstant())
                .build();
    }

    private static boolean isEngineIdValid(String engineId) {
        return StringUtils.isNotEmpty(engineId) && !engineId.equals("null");
    }

    private static void buildStartTimeSecondsComponentMetricsFields(Metric metric,
            ComponentMetricData.Builder componentMetricDataBuilder) {
        if (isMetricNameEqualsMetricTypeName(ComponentMetricType.COMPONENT_START_TIME, metric.getName())) {
            componentMetricDataBuilder.setComponentStartTimeSeconds(((Counter) metric).getValue());
            componentMetricDataBuilder.setConnectorType((String) metric.getContext().get("connector_type"));
            componentMetricDataBuilder.setConnectorLabel((String) metric.getContext().get("connector_label"));
            componentMetricDataBuilder.setConnectorId((String) metric.getContext().get("connector_id"));
        }
    }

    private static void buildExecutionDurationComponentMetricFields(Metric metric,
            ComponentMetricData.Builder componentMetricDataBuilder) {
        if (isMetricNameEqualsMetricTypeName(ComponentMetricType.COMPONENT_EXECUTION_DURATION, metric.getName())) {
            componentMetricDataBuilder.setComponentExecutionDurationMilliseconds(((Counter) metric).getValue());
            componentMetricDataBuilder.setConnectionType((String) metric.getContext().get("connection_type"));
            componentMetricDataBuilder.setConnectionName((String) metric.getContext().get("connection_name"));
            componentMetricDataBuilder.setConnectorType((String) metric.getContext().get("connector_type"));
            componentMetricDataBuilder.setConnectorLabel((String) metric.getContext().get("connector_label"));
            componentMetricDataBuilder.setConnectorId((String) metric.getContext().get("connector_id"));
        }
    }

    private static void buildRowsTotalComponentMetricFields(Metric metric,
            ComponentMetricData.Builder componentMetricDataBuilder) {
        if (isMetricNameEqualsMetricTypeName(ComponentMetricType.COMPONENT_ROWS_TOTAL, metric.getName())) {
            componentMetricDataBuilder.setComponentConnectionRowsTotal(((Counter) metric).getValue());
            componentMetricDataBuilder.setTargetConnectorType((String) metric.getContext().get("target_connector_type"));
            componentMetricDataBuilder.setTargetLabel((String) metric.getContext().get("target_label"));
            componentMetricDataBuilder.setTargetId((String) metric.getContext().get("target_id"));
            componentMetricDataBuilder.setConnectionName((String) metric.getContext().get("connection_name"));
            componentMetricDataBuilder.setConnectionType((String) metric.getContext().get("connection_type"));
            componentMetricDataBuilder.setConnectorId((String) metric.getContext().get("source_id"));
            componentMetricDataBuilder.setConnectorLabel((String) metric.getContext().get("source_label"));
            componentMetricDataBuilder.setConnectorType((String) metric.getContext().get("source_connector_type"));
        }
    }

    private static void buildExecutionStacktraceField(Metric metric,
            ComponentMetricData.Builder componentMetricDataBuilder) {
        if (isMetricNameEqualsMetricTypeName(ComponentMetricType.COMPONENT_ERROR, metric.getName())) {
            componentMetricDataBuilder.setStacktrace((String) metric.getContext().get("stacktrace"));
            componentMetricDataBuilder.setConnectorType((String) metric.getContext().get("connector_type"));
            componentMetricDataBuilder.setConnectorLabel((String) metric.getContext().get("connector_label"));
            componentMetricDataBuilder.setConnectorId((String) metric.getContext().get("connector_id"));
        }
    }

    private static boolean isMetricNameEqualsMetricTypeName(ComponentMetricType componentMetricType, String metricName) {
        return metricName != null && metricName.equals(componentMetricType.getName());
    }
}
