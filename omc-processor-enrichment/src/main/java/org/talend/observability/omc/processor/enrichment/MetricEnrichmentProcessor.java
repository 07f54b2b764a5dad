package org.talend.observability.omc.processor.enrichment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;
import org.talend.observability.common.model.Metric;
import org.talend.observability.common.model.MetricSet;
import org.talend.observability.common.model.exception.ObservabilityMetricException;

/**
 * Enrich metrics with the cached remote engine context.
 *
 * <ul>
 * <li>See {@link #handleEvent(Event)} for more information.</li>
 * </ul>
 */
@Component(name = "org.talend.observability.omc.processor.enrichment", immediate = true, property = {
        // subscribe to all decanter collection events
        EventConstants.EVENT_TOPIC + "=decanter/collect/*" })
public class MetricEnrichmentProcessor implements EventHandler {

    static final String EVENT_METRICSET_ATTRIBUTE_NAME = "metricset";

    static final String EVENT_METRIC_ATTRIBUTE_NAME = "metric";

    static final String REMOTE_ENGINE_CONTEXT_EVENT_ATTRIBUTE_NAME = "remoteEngineContext";

    public static final String REMOTE_ENGINE_CONTEXT_COLLECTOR_TOPIC = "decanter/collect/remoteenginecontext";

    public static final String REST_COLLECTOR_TOPIC = "decanter/collect/rest-servlet";

    public static final String OSMETRICS_COLLECTOR_TOPIC = "decanter/collect/osmetrics";

    public static final String ENRICHED_METRICS_PROCESSOR_TOPIC = "decanter/process/enrichedmetrics";

    // Concurrent because events may arrive on several threads. Entries are merged in and never
    // removed, so a key stays until a later context overwrites it.
    Map<String, String> remoteEngineContext = new ConcurrentHashMap<>();

    /**
     * Event admin used to post the enriched metrics.
     */
    @Reference
    EventAdmin dispatcher;

    @Override
    public void handleEvent(final Event event) {
        switch (event.getTopic()) {
        case REMOTE_ENGINE_CONTEXT_COLLECTOR_TOPIC:
            cacheRemoteEngineContext(event);
            break;
        case REST_COLLECTOR_TOPIC:
        case OSMETRICS_COLLECTOR_TOPIC:
            processMetricSet(event);
            break;
        default:
            // ignore other event
        }
    }

    /**
     * Cache the remote engine context.
     *
     * @param event event
     */
    private void cacheRemoteEngineContext(final Event event) {
        Object eventRemoteEngineContext = event.getProperty(REMOTE_ENGINE_CONTEXT_EVENT_ATTRIBUTE_NAME);
        if (eventRemoteEngineContext == null) {
            return;
        }

        // Unchecked cast: a property that is not a map throws ClassCastException. Later values
        // replace cached ones per key.
        remoteEngineContext.putAll((Map<String, String>) eventRemoteEngineContext);
    }

    /**
     * Adds the remote engine context to each metric in the metric set and emit the enriched metric.
     *
     * @param event event
     */
    private void processMetricSet(final Event event) {
        Object eventMetricSet = event.getProperty(EVENT_METRICSET_ATTRIBUTE_NAME);
        // A missing metric set is dropped silently; one of another type throws below.
        if (eventMetricSet == null) {
            return;
        }
        if (!(eventMetricSet instanceof MetricSet)) {
            throw new ObservabilityMetricException(String.format("Event '%s' attribute should be of type '%s', but got '%s'",
                    EVENT_METRICSET_ATTRIBUTE_NAME, MetricSet.class.getName(), eventMetricSet.getClass().getName()));
        }
        MetricSet metricSet = (MetricSet) eventMetricSet;

        // One event per metric; an empty set posts nothing.
        metricSet.getMetrics().forEach(metric -> {
            Map<String, String> combinedContext = combineContextsForMetric(metric.getContext(), metricSet.getContext(),
                    remoteEngineContext);

            // All metrics of one set share an event id taken from the set's hashCode.
            Metric enrichedMetric = metric.newBuilder().context(combinedContext).eventId(String.valueOf(metricSet.hashCode()))
                    .build();

            // Generate Metric Event with metric
            Map<String, Object> data = new HashMap<>();
            data.put(EVENT_METRIC_ATTRIBUTE_NAME, enrichedMetric);
            Event metricEvent = new Event(ENRICHED_METRICS_PROCESSOR_TOPIC, data);
            dispatcher.postEvent(metricEvent);
        });
    }

    /**
     * Combines the various contexts available for the specific metric.
     *
     * @param metricContext metricContext context
     * @param metricSetContext metricSetContext context
     * @param remoteEngineContext remoteEngineContext context
     * @return merged contexts
     */
    private Map<String, String> combineContextsForMetric(final Map<String, String> metricContext,
            final Map<String, String> metricSetContext, final Map<String, String> remoteEngineContext) {
        HashMap<String, String> mergedContext = new HashMap<>(metricContext);
        // Later maps win on equal keys: remote engine over metric set over metric. With task_id a
        // in the metric and b in the set, the result holds b.
        mergedContext.putAll(metricSetContext);
        mergedContext.putAll(remoteEngineContext);
        return mergedContext;
    }
}
