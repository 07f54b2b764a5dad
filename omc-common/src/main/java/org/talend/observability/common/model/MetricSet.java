package org.talend.observability.common.model;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Metrics sent together, with the context and the frequency they share.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MetricSet {

    /**
     * Context and frequency shared by all listed metrics; each metric can still carry its own.
     */
    private Map<String, String> context;

    private Integer frequencyMs;

    private List<Metric> metrics;
}
