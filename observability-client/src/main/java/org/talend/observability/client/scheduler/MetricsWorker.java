/*
 * Gathers metrics from two suppliers on each run, merges them into one list and wraps that list in
 * a cloud event, together with a fixed context map, frequency and account id, then hands the event
 * to a consumer for delivery. The nested factory holds the settings shared by all its workers and
 * builds each worker from caller-given suppliers and a consumer. This lets one factory produce
 * many workers that differ only in where their metrics come from and where their events go.
 * Nothing is cached between runs, so every run calls both suppliers again.
 */
package org.talend.observability.client.scheduler;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.talend.observability.common.model.CloudEvent;
import org.talend.observability.common.model.Metric;
import org.talend.observability.common.model.MetricSet;
import org.talend.observability.common.model.builder.CloudEventBuilder;

public class MetricsWorker implements Runnable {

  private final URI source;
  private final UUID accountId;
  private final Map<String, String> globalContext;
  private final Integer frequencyMs;
  private final Supplier<Collection<Metric>> businessMetricsSupplier;
  private final Supplier<Collection<Metric>> jmxMetricsSupplier;
  private final Consumer<CloudEvent<?>> sendToCollectorConsumer;

  MetricsWorker(
      URI source,
      UUID accountId,
      Map<String, String> globalContext,
      Integer frequencyMs,
      Supplier<Collection<Metric>> businessMetricsSupplier,
      Supplier<Collection<Metric>> jmxMetricsSupplier,
      Consumer<CloudEvent<?>> sendToCollectorConsumer) {
    this.source = source;
    this.accountId = accountId;
    this.globalContext = globalContext;
    this.frequencyMs = frequencyMs;
    this.businessMetricsSupplier = businessMetricsSupplier;
    this.jmxMetricsSupplier = jmxMetricsSupplier;
    this.sendToCollectorConsumer = sendToCollectorConsumer;
  }

  /**
   * The JMX supplier is called first, then the business one, and the merged list keeps that order.
   * Neither supplier may return null, since addAll would then throw a NullPointerException. Any
   * exception from a supplier, the builder or the consumer ends run before anything is sent.
   */
  @Override
  public void run() {
    // Get all metrics
    Collection<Metric> jmxMetrics = jmxMetricsSupplier.get();
    Collection<Metric> businessMetrics = businessMetricsSupplier.get();

    // Merge all metrics
    List<Metric> allMetrics = new ArrayList<>();
    allMetrics.addAll(jmxMetrics);
    allMetrics.addAll(businessMetrics);

    // Build a cloud event for them
    MetricSet metricSet = new MetricSet(globalContext, frequencyMs, allMetrics);
    CloudEvent<MetricSet> cloudEvent =
        CloudEventBuilder.forMetricSet(source, metricSet).accountId(accountId).build();

    // Send them to the collector
    sendToCollectorConsumer.accept(cloudEvent);
  }

  public static class MetricsWorkerFactory {

    private final URI source;
    private final UUID accountId;
    private final Map<String, String> executionContext;
    private final Integer pushFrequencyInMs;

    public MetricsWorkerFactory(
        URI source,
        UUID accountId,
        Map<String, String> executionContext,
        Integer pushFrequencyInMs) {
      this.source = source;
      this.accountId = accountId;
      this.executionContext = executionContext;
      this.pushFrequencyInMs = pushFrequencyInMs;
    }

    public MetricsWorker getMetricsWorker(
        Supplier<Collection<Metric>> businessMetricsSupplier,
        Supplier<Collection<Metric>> jmxMetricsSupplier,
        Consumer<CloudEvent<?>> sendToCollectorConsumer) {

      // The context map is passed by reference, not copied, so every worker built by this factory
      // shares the same map instance.
      return new MetricsWorker(
          source,
          accountId,
          executionContext,
          pushFrequencyInMs,
          businessMetricsSupplier,
          jmxMetricsSupplier,
          sendToCollectorConsumer);
    }

    public Map<String, String> getExecutionContext() {
      return executionContext;
    }
  }
}
