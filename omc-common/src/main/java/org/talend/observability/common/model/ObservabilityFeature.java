/*
 * Lists each switchable observability feature with its name string and the features to stop along
 * with it. APM brings down both appenders. The metrics collector brings down OSHI, both appenders
 * and APM.
 */
package org.talend.observability.common.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ObservabilityFeature {

  APPENDER_PROMETHEUS("observability-appender-prometheus", Collections.emptyList()),
  APPENDER_REST("observability-appender-rest", Collections.emptyList()),
  APM(
      "observability-apm",
      Arrays.asList(
          ObservabilityFeature.APPENDER_PROMETHEUS, ObservabilityFeature.APPENDER_REST)),
  COLLECTOR_OSHI("observability-collector-oshi", Collections.emptyList()),
  /**
   * Constants used in these lists must be declared above this one, because enum constants are
   * built in order and a later one would still be null here.
   */
  COLLECTOR_METRICS(
      "observability-metrics-collector",
      Arrays.asList(
          ObservabilityFeature.COLLECTOR_OSHI,
          ObservabilityFeature.APPENDER_PROMETHEUS,
          ObservabilityFeature.APPENDER_REST,
          ObservabilityFeature.APM));

  private final String featureName;
  private final List<ObservabilityFeature> dependentFeaturesToStop;
}
