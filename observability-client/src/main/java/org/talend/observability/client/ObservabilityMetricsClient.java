package org.talend.observability.client;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.observability.client.jmx.JMXScrapper;
import org.talend.observability.client.jmx.MandatoryJMXAllowlist;
import org.talend.observability.client.scheduler.MetricsWorker;
import org.talend.observability.client.scheduler.ObservabilityClientExecutorHelper;
import org.talend.observability.client.tcp.TcpRestClient;
import org.talend.observability.common.model.CloudEvent;
import org.talend.observability.common.model.Counter;
import org.talend.observability.common.model.Gauge;
import org.talend.observability.common.model.Metric;
import org.talend.observability.common.model.exception.ObservabilityMetricException;
import org.talend.observability.common.validator.MetricValidator;
import org.talend.observability.common.validator.MetricValidatorWithCache;

/**
 * The ObservabilityMetricsClient allows to collect metrics that will be sent through the network to the OMC server at the specified rate on demand.
 * The request to the OMC TCP collector is sent in a separated thread @see MetricsWorker.
 * <p>
 * The library allows to collect:
 * <ul>
 *     <li>business metrics which can be counters or gauges</li>
 *     <li>JMX metrics based on the provided allowlist</li>
 * </ul>
 *
 * The metrics are always pushed to the OMC at a frequence defined by the user @see pushFrequencyInMs
 * The client must be stopped on shutdown.
 */
public class ObservabilityMetricsClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(ObservabilityMetricsClient.class);

    private static final String BUSINESS_CATEGORY = "business";

    private static final int TERMINATION_TIMEOUT = 500; //in ms

    public static final byte[] ACK = "\n".getBytes(StandardCharsets.UTF_8);

    private final Integer pushFrequencyInMs;
    private final JMXScrapper jmxScrapper;
    private final MetricValidator metricsValidator;
    private final TcpRestClient tcpClient;
    private final MetricsWorker.MetricsWorkerFactory metricsWorkerFactory;
    private final ScheduledThreadPoolExecutor executor;

    /**
     * Keyed by identifier, so a metric recorded again before the next push replaces the earlier
     * one and only the latest value is sent. The test expects 12, not 10, for two "rows" counters
     * with the same context.
     */
    private final Map<Metric.Identifier, Metric> metrics = new ConcurrentHashMap<>(535);

    /**
     * Written by the thread calling shutdown() and read by the JVM-shutdown listener thread. It
     * stops the listener from flushing a second time after shutdown() has already flushed.
     */
    private volatile boolean wasProgrammaticallyShutdown = false;

    /**
     * Null until launch(). finalizeShutdown() checks for null, so shutting down a client that was
     * never launched sends nothing.
     */
    private MetricsWorker metricsWorker;

    /**
     * Map of context defined by the job instance.
     * Some of its entries are added to the context of the JMX metrics.
     */
    private Map<String, String> jobContextMap = new HashMap<>();

    ObservabilityMetricsClient(
            Integer pushFrequencyInMs,
            JMXScrapper jmxScrapper,
            MetricValidator metricsValidator,
            TcpRestClient tcpClient,
            MetricsWorker.MetricsWorkerFactory metricsWorkerFactory,
            ScheduledThreadPoolExecutor executor) {
        this.pushFrequencyInMs = pushFrequencyInMs;
        this.jmxScrapper = jmxScrapper;
        this.metricsValidator = metricsValidator;
        this.tcpClient = tcpClient;
        this.metricsWorkerFactory = metricsWorkerFactory;
        this.executor = executor;
    }

    /**
     * This method must be called once all the configuration and context setup is done.
     * It starts the periodic extraction and transmission of the metrics in the executor thread.
     */
    public void launch() {
        // The worker gets its three steps as callbacks: pop the business metrics, scrape JMX, then
        // send the event.
        metricsWorker = metricsWorkerFactory.getMetricsWorker(
                this::popMetricsBatch,
                this::collectJMXMetrics,
                this::sendMetrics);

        // If the JVM exits without shutdown() having been called, the listener runs one final
        // push.
        ObservabilityClientExecutorHelper.configureExecutorToShutdownWithJVMAndListen(
                executor,
                TERMINATION_TIMEOUT,
                TimeUnit.MILLISECONDS,
                () -> {
                    if (!wasProgrammaticallyShutdown) {
                        finalizeShutdown();
                    }
                });

        // An initial delay of 0 makes the first push run at once, possibly before any business
        // metric is recorded. With a fixed rate and a single thread, a push that overruns the
        // period delays the next run rather than overlapping it.
        executor.scheduleAtFixedRate(metricsWorker, 0, pushFrequencyInMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Must be called by the job instance when it shutdowns.
     * <p>
     * This is a blocking method that attempts to flush pending metrics by triggering a final request.
     */
    public void shutdown() {
        // Stops new runs and waits for a push in progress to end. It then runs the worker once
        // more on the calling thread to flush what was recorded since the last push.
        try {
            executor.shutdown();
            do {
                try {
                    // Each wait is bounded to 500 ms, and the loop repeats until the executor has
                    // terminated.
                    executor.awaitTermination(TERMINATION_TIMEOUT, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ex) {
                    // Cancels the pending runs and restores the interrupt flag so the caller can
                    // still see it.
                    executor.shutdownNow();
                    Thread.currentThread().interrupt();
                }
            } while (!executor.isTerminated());
        } finally {
            // In finally, so the final flush runs even if waiting fails. The flag is set only
            // after the flush.
            finalizeShutdown();
            wasProgrammaticallyShutdown = true;
        }
    }

    private void finalizeShutdown() {
        if (metricsWorker != null) {
            // Runs on the calling thread, because the executor no longer accepts tasks.
            metricsWorker.run();
        }
    }

    private List<Metric> collectJMXMetrics() {
        return jmxScrapper.measure(metricsWorkerFactory.getExecutionContext(), jobContextMap);
    }

    /**
     * Pop all metrics that was collected until now. This method must be the single way to get any metrics.
     *
     * @return a list of metrics that were reported before the retrieval
     */
    Collection<Metric> popMetricsBatch() {
        Collection<Metric> metricsBatch;
        // The copy and the clear are atomic with respect to addMetricIfValid(), which locks the
        // same map. Without the lock, a metric put between the copy and the clear would be lost;
        // the 20,000-put test checks this.
        synchronized (metrics) {
            metricsBatch = new ArrayList<>(metrics.values());
            metrics.clear();
        }
        return metricsBatch;
    }

    /**
     * Method providing the CloudEvent&lt;List&lt;Metric&gt;&gt; to the TCP REST client.
     * A failure to send is logged and the event is discarded.
     *
     * @param cloudEvent the CloudEvent containing all the metrics collected by the system
     */
    private void sendMetrics(CloudEvent<?> cloudEvent) {
        try {
            // Failures are swallowed here because a periodic task that throws is not run again by
            // the executor, which would stop all later pushes.
            tcpClient.send(cloudEvent);
        } catch (Exception e) {
            LOGGER.error("Metrics event could not be sent, it has been discarded", e);
        }
    }

    /**
     * Context of the job. The library adds some of these entries to the context of each JMX metric.
     * <p>
     * Usually the context contains the ids of the job.
     *
     * @param executionContextMap map containing the job context
     */
    public void setJobContextMap(Map<String, String> executionContextMap) {
        // Stored as given, not copied, so later changes by the caller show up in the next JMX
        // scrapes.
        jobContextMap = executionContextMap;
    }

    /**
     * Create a new metric Counter and register it in the list of metrics to send.
     *
     * @param name    Name of the metric.
     * @param value   The new value of the counter.
     * @param context All other non-mandatory context elements specific to the metric collection instance.
     */
    public Counter counter(String name, Long value, Map<String, String> context) {
        // The time is set to now and frequencyMs to the push period. An invalid name or context
        // key throws ObservabilityMetricException and nothing is stored.
        Counter counter = Metric.builder(name)
                .category(BUSINESS_CATEGORY)
                .context(context)
                .time(OffsetDateTime.now())
                .frequencyMs(pushFrequencyInMs)
                .buildCounter(value);
        addMetricIfValid(counter);
        return counter;
    }

    /**
     * Create a new metric Gauge and register it in the list of metrics to send.
     *
     * @param name    Name of the metric.
     * @param value   The new value of the gauge.
     * @param context All other non-mandatory context elements specific to the metric collection instance.
     */
    public Gauge gauge(String name, Double value, Map<String, String> context) {
        Gauge gauge =
                Metric.builder(name)
                        .category(BUSINESS_CATEGORY)
                        .context(context)
                        .time(OffsetDateTime.now())
                        .frequencyMs(pushFrequencyInMs)
                        .buildGauge(value);
        addMetricIfValid(gauge);
        return gauge;
    }

    private void addMetricIfValid(Metric metric) {
        // Validation happens before the lock, so a refused metric never reaches the map.
        if (!metricsValidator.validateMetric(metric)) {
            throw new ObservabilityMetricException(String.format(
                    "Metric invalid: %s" +
                            " . The name or at least one " +
                            "context key does not match the expected pattern.", metric.getName()));
        }
        // Same lock as popMetricsBatch(), so a put cannot fall between a batch copy and the clear.
        synchronized (metrics) {
            metrics.put(metric.getIdentifier(), metric);
        }
    }

    /**
     * Builder to create an ObservabilityMetricsClient.
     */
    public static class Builder {

        private URI source;
        private UUID accountId;
        private String omcHost;
        private Integer omcPort;
        /**
         * Optional settings default to empty so build() needs no null checks for them.
         */
        private Map<String, String> executionContext = Collections.emptyMap();
        private Set<String> jmxAllowlist = Collections.emptySet();
        private Integer pushFrequencyInMs;

        public Builder() {
            // no special operation
        }

        public Builder source(URI source) {
            this.source = source;
            return this;
        }

        public Builder accountId(UUID accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder omcHost(String host) {
            this.omcHost = host;
            return this;
        }

        public Builder omcPort(Integer omcPort) {
            this.omcPort = omcPort;
            return this;
        }

        public Builder pushFrequencyInMs(Integer pushFrequencyInMs) {
            this.pushFrequencyInMs = pushFrequencyInMs;
            return this;
        }

        public Builder executionContext(Map<String, String> executionContext) {
            Objects.requireNonNull(executionContext);
            //copy the map to ensure that it is thread safe and nobody will modify it
            this.executionContext = Collections.unmodifiableMap(new HashMap<>(executionContext));
            return this;
        }

        /**
         * Set the configuration to use for JMX metrics collection.
         *
         * @param jmxAllowlist names of the JMX metrics to collect.
         */
        public Builder jmxAllowlist(Set<String> jmxAllowlist) {
            Objects.requireNonNull(jmxAllowlist);
            // copy the allowlist so that later changes to the given set have no effect
            this.jmxAllowlist = new HashSet<>(jmxAllowlist);
            return this;
        }

        /**
         * Allow to have a fluent method call to create an instance of ObservabilityMetricsClient and launch it at the same time.
         */
        public ObservabilityMetricsClient buildAndLaunch() {
            ObservabilityMetricsClient client = build();
            client.launch();
            return client;
        }

        /**
         * Builds the ObservabilityMetricsClient instance but does not launch it.
         */
        ObservabilityMetricsClient build() {
            // Only executionContext and jmxAllowlist are optional; a missing mandatory value fails
            // here, before any thread or client is created.
            Objects.requireNonNull(source, "The source for the CloudEvent is missing");
            Objects.requireNonNull(accountId, "The accountId is missing");
            Objects.requireNonNull(omcHost, "The OMC hostname is missing");
            Objects.requireNonNull(omcPort, "The port number of the OMC TCP collector is missing");
            Objects.requireNonNull(pushFrequencyInMs, "The push frequency to the OMC is not defined");

            // A single thread means pushes never run concurrently.
            ScheduledThreadPoolExecutor metricsWorkerExecutor = new ScheduledThreadPoolExecutor(
                    1,
                    runnable -> new Thread(runnable, "MetricsWorker"));

            return new ObservabilityMetricsClient(
                    pushFrequencyInMs,
                    new JMXScrapper(MandatoryJMXAllowlist.merge(jmxAllowlist), pushFrequencyInMs),
                    new MetricValidatorWithCache(),
                    new TcpRestClient(omcHost, omcPort),
                    new MetricsWorker.MetricsWorkerFactory(
                            source,
                            accountId,
                            executionContext,
                            pushFrequencyInMs),
                    metricsWorkerExecutor);
        }
    }
}
