/*
 * Static factories start a CloudEvent.Builder for a single Metric or a MetricSet, stamping the
 * matching event type string, the given source URI and the payload.
 */
package org.talend.observability.common.model.builder;

import java.net.URI;

import org.talend.observability.common.model.CloudEvent;
import org.talend.observability.common.model.Metric;
import org.talend.observability.common.model.MetricSet;

public class CloudEventBuilder {

  /**
   * These type strings are how consumers tell a single-metric event from a metric-set event.
   */
  public static final String METRIC_CLOUD_EVENT_TYPE = "org.talend.observability.Metric";
  public static final String METRIC_SET_CLOUD_EVENT_TYPE = "org.talend.observability.MetricSet";

  /**
   * Throws so that even reflective construction of this holder of static methods fails.
   */
  private CloudEventBuilder() {
    throw new IllegalStateException("Utility class");
  }

  public static CloudEvent.Builder<Metric> forMetric(final URI source, final Metric data) {
    return new CloudEvent.Builder<>(METRIC_CLOUD_EVENT_TYPE, source, data);
  }

  public static CloudEvent.Builder<MetricSet> forMetricSet(final URI source, final MetricSet data) {
    return new CloudEvent.Builder<>(METRIC_SET_CLOUD_EVENT_TYPE, source, data);
  }
}
