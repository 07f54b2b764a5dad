/*
 * Buffers component metrics arriving as OSGi events and periodically posts them as one
 * Avro-serialized string on ENCODED_METRICS_TOPIC. The constructor builds the configuration, which
 * can throw on bad properties, and then starts a single-thread scheduler that runs
 * sendEncodedMetrics every buffering period. handleEvent appends to cachedMetrics, and
 * sendEncodedMetrics serializes and empties it. Both hold the lock on that list, so a metric goes
 * into at most one batch. deactivate stops the scheduler.
 */
package org.talend.observability.omc.processor.cloud.event.service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.talend.observability.common.model.Metric;
import org.talend.observability.common.model.exception.ObservabilityMetricException;
import org.talend.observability.omc.processor.cloud.event.ComponentMetric;
import org.talend.observability.omc.processor.cloud.event.builder.AvroSerializer;
import org.talend.observability.omc.processor.cloud.event.builder.ComponentMetricBuilder;
import org.talend.observability.omc.processor.cloud.event.config.CloudEventProcessorConfig;

@Slf4j
public class CloudEventProcessorServiceImpl implements CloudEventProcessorService {

    static final String ENCODED_METRICS_TOPIC = "process/encodedmetrics";
    static final String EVENT_METRIC_ATTRIBUTE_NAME = "metric";

    /**
     * Guarded by its own monitor; both handleEvent and the scheduled send synchronize on it.
     */
    private final List<ComponentMetric> cachedMetrics = new ArrayList<>();
    private final AvroSerializer serializer;
    @Getter
    private final CloudEventProcessorConfig config;

    private final EventAdmin dispatcher;
    private ScheduledExecutorService executorService;

    public CloudEventProcessorServiceImpl(final EventAdmin dispatcher,
            final Dictionary<String, Object> properties) {
        this.dispatcher = dispatcher;
        this.serializer = new AvroSerializer();
        this.config = new CloudEventProcessorConfig(properties);

        // Runs after the config is built because the period comes from it; with buffer.period 30
        // the first send happens 30 seconds after construction, then at 60, 90 and so on.
        initSendingMetricsJob(config.getBufferingPeriod());
    }

    @Override
    public void handleEvent(final Event event) {
        synchronized (cachedMetrics) {
            processGroupedMetrics(event);
        }
    }

    private void initSendingMetricsJob(final Long schedulerPeriod) {
        executorService = Executors.newScheduledThreadPool(1);
        executorService.scheduleAtFixedRate(this::sendEncodedMetrics, schedulerPeriod, schedulerPeriod, TimeUnit.SECONDS);
    }

    private void processGroupedMetrics(final Event event) {
        final Object eventMetric = event.getProperty(EVENT_METRIC_ATTRIBUTE_NAME);
        // Events without a metric property are skipped silently.
        if (eventMetric == null) {
            return;
        }

        cachedMetrics.add(ComponentMetricBuilder.buildComponentMetric(parseMetric(eventMetric), config));
    }

    private Metric parseMetric(final Object eventMetric) {
        // Any other type throws ObservabilityMetricException out of handleEvent, and nothing is
        // added to the buffer.
        if (eventMetric instanceof Metric) {
            return (Metric) eventMetric;
        } else {
            throw new ObservabilityMetricException(String
                    .format("Event '%s' attribute type should be Metric, but got '%s'", EVENT_METRIC_ATTRIBUTE_NAME, eventMetric.getClass().getName()));
        }
    }

    private void sendEncodedMetrics() {
        synchronized (cachedMetrics) {
            try {
                // An empty buffer posts nothing, so idle periods produce no events.
                if (!cachedMetrics.isEmpty()) {
                    final String encodedMetrics = serializer.serialize(cachedMetrics, ComponentMetric.class,
                            ComponentMetric.getClassSchema());
                    dispatcher.postEvent(prepareEvent(encodedMetrics));
                }
            } catch (final IOException e) {
                log.error("Can't serialize metrics", e);
            } finally {
                // Clears in finally, so a batch whose serialization fails is logged and dropped
                // rather than kept for the next run.
                cachedMetrics.clear();
            }
        }
    }

    private Event prepareEvent(final String encodedMetrics) {
        return new Event(ENCODED_METRICS_TOPIC, Collections.singletonMap(EVENT_METRIC_ATTRIBUTE_NAME, encodedMetrics));
    }

    @Override
    public void deactivate() {
        // Stops future runs; metrics buffered since the last run are not sent by this call.
        executorService.shutdown();
    }

    @Override
    public CloudEventProcessorConfig getConfiguration() {
        return config;
    }

}
