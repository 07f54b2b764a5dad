/*
 * Holds the on/off flags that switch observability parts such as metrics collection, APM and the
 * appenders. Both constructors feed a key-to-value map into updateStateWithProperties, which sets
 * every flag through its BooleanProperty. The flags can be turned back into a Dictionary with
 * toDictionary or into a per-feature map with getFeaturesConfig. Two hasXxxChanged methods compare
 * single flags against another instance.
 */
package org.talend.observability.common.model;

import java.util.Collections;
import java.util.Dictionary;
import java.util.EnumMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.talend.observability.common.model.property.BooleanProperty;

@NoArgsConstructor
@Getter
@Setter
@ToString
public class ObservabilityConfig {

  private boolean omcEnabled;

  private boolean omcForRemoteEngineEnabled;

  private boolean omcOshiEnabled;

  private boolean apmEnabled;

  private boolean restAppenderEnabled;

  private boolean prometheusAppenderEnabled;

  private boolean tcpAppenderEnabled;

  /**
   * Left out of the generated toString output, unlike every other flag.
   */
  @ToString.Exclude
  private boolean disableFeatureUpdate;

  private boolean omcJobsEnabled;

  public ObservabilityConfig(final Dictionary<String, ?> properties) {
    // The dictionary's keys are copied into a map with each key bound to its value, so this
    // constructor then behaves exactly like the Map one.
    final Map<String, Object> configMap =
        Collections.list(properties.keys())
            .stream()
            .collect(Collectors.toMap(Function.identity(), properties::get));

    updateStateWithProperties(configMap);
  }

  public ObservabilityConfig(final Map<String, ?> properties) {
    updateStateWithProperties(properties);
  }

  /**
   * Only omcEnabled is compared; changes to any other flag return false here.
   */
  public boolean hasOmcStatusChanged(final ObservabilityConfig config) {
    return omcEnabled != config.isOmcEnabled();
  }

  public boolean hasObservabilityForRemoteEngineStatusChanged(final ObservabilityConfig config) {
    return omcForRemoteEngineEnabled != config.isOmcForRemoteEngineEnabled();
  }

  /**
   * One entry per ObservabilityFeature constant, with all five present; the TCP appender, jobs,
   * remote-engine and feature-update flags have no entry. EnumMap keeps the keys in enum
   * declaration order.
   */
  public Map<ObservabilityFeature, Boolean> getFeaturesConfig() {
    final Map<ObservabilityFeature, Boolean> config = new EnumMap<>(ObservabilityFeature.class);
    config.put(ObservabilityFeature.APPENDER_PROMETHEUS, prometheusAppenderEnabled);
    config.put(ObservabilityFeature.APPENDER_REST, restAppenderEnabled);
    config.put(ObservabilityFeature.APM, apmEnabled);
    config.put(ObservabilityFeature.COLLECTOR_OSHI, omcOshiEnabled);
    config.put(ObservabilityFeature.COLLECTOR_METRICS, omcEnabled);

    return config;
  }

  /**
   * Every flag except disableFeatureUpdate is always written, so a new Hashtable holds eight keys,
   * or nine when that flag is true.
   */
  public Dictionary<String, Object> toDictionary() {
    final Dictionary<String, Object> dictionary = new Hashtable<>();
    dictionary.put(BooleanProperty.OMC_REMOTE_ENGINE_ENABLED.getKey(), omcForRemoteEngineEnabled);
    dictionary.put(BooleanProperty.OMC_ENABLED.getKey(), omcEnabled);
    dictionary.put(BooleanProperty.OMC_OSHI_ENABLED.getKey(), omcOshiEnabled);

    dictionary.put(BooleanProperty.APM_ENABLED.getKey(), apmEnabled);
    dictionary.put(BooleanProperty.REST_APPENDER_ENABLED.getKey(), restAppenderEnabled);
    dictionary.put(
        BooleanProperty.PROMETHEUS_APPENDER_ENABLED.getKey(), prometheusAppenderEnabled);
    dictionary.put(BooleanProperty.TCP_APPENDER_ENABLED.getKey(), tcpAppenderEnabled);
    dictionary.put(BooleanProperty.OMC_JOBS_ENABLED.getKey(), omcJobsEnabled);

    // The feature-update flag is only written when it is set
    if (disableFeatureUpdate) {
      dictionary.put(BooleanProperty.DISABLE_FEATURES_UPDATE.getKey(), true);
    }

    return dictionary;
  }

  /**
   * Every field is overwritten on each call, so no value from an earlier state survives; each flag
   * comes from BooleanProperty.getValueOrDefault for its own key.
   */
  private void updateStateWithProperties(final Map<String, ?> properties) {
    omcForRemoteEngineEnabled =
        BooleanProperty.OMC_REMOTE_ENGINE_ENABLED.getValueOrDefault(properties);
    omcEnabled = BooleanProperty.OMC_ENABLED.getValueOrDefault(properties);
    omcOshiEnabled = BooleanProperty.OMC_OSHI_ENABLED.getValueOrDefault(properties);

    apmEnabled = BooleanProperty.APM_ENABLED.getValueOrDefault(properties);
    restAppenderEnabled = BooleanProperty.REST_APPENDER_ENABLED.getValueOrDefault(properties);
    prometheusAppenderEnabled =
        BooleanProperty.PROMETHEUS_APPENDER_ENABLED.getValueOrDefault(properties);
    tcpAppenderEnabled = BooleanProperty.TCP_APPENDER_ENABLED.getValueOrDefault(properties);
    disableFeatureUpdate = BooleanProperty.DISABLE_FEATURES_UPDATE.getValueOrDefault(properties);
    omcJobsEnabled = BooleanProperty.OMC_JOBS_ENABLED.getValueOrDefault(properties);
  }
}
