package org.talend.observability.omc.appender.prometheus;

import io.prometheus.client.Collector;
import io.prometheus.client.exporter.common.TextFormat;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

/**
 * Writes metric families in the Prometheus text format 0.0.4.
 */
public final class PrometheusTextFormat {

    public static final String CONTENT_TYPE_004 = TextFormat.CONTENT_TYPE_004;

    private PrometheusTextFormat() {
    }

    public static void write004(Writer writer, Enumeration<Collector.MetricFamilySamples> metricFamilySamples) throws IOException {
        TextFormat.write004(writer, metricFamilySamples);
    }
}
