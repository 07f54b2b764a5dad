/*
 * Listens as an OSGi event handler on the enriched-metrics topic, validates component metrics and
 * republishes them on the transformed-metrics topic. Each event goes from handleEvent to
 * processMetricSet, which filters on the metric property, then to processComponentMetrics, which
 * validates and posts. Events without a metric are ignored, and metrics that are not component
 * metrics are dropped without forwarding. A validation failure throws, so nothing is posted for
 * that event. The EventAdmin reference is the only shared state and is used only for posting.
 */
package org.talend.observability.omc.processor.transform;

import java.util.Collections;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;
import org.talend.observability.common.model.ComponentMetricType;
import org.talend.observability.common.model.Metric;
import org.talend.observability.common.model.exception.ObservabilityMetricException;

/**
 * Validates enriched component metrics and forwards them to the transformed metrics topic.
 */
@Component(name = "org.talend.observability.omc.processor.transform", //
        immediate = true, //
        property = { EventConstants.EVENT_TOPIC + "=decanter/process/enrichedmetrics" })
public class MetricsTransformProcessor implements EventHandler {

    // Outgoing topic; receivers read the metric from the same "metric" property that the incoming
    // event uses.
    static final String PROCESS_TRANSFORMED_METRICS_TOPIC = "process/transformedmetrics";

    static final String EVENT_METRIC_ATTRIBUTE_NAME = "metric";

    @Reference
    private EventAdmin dispatcher;

    @Override
    public void handleEvent(Event event) {
        processMetricSet(event);
    }

    // An absent property is ignored silently, whereas a property of the wrong type is treated as
    // an error and throws.
    private void processMetricSet(Event event) {
        Object eventMetric = event.getProperty(EVENT_METRIC_ATTRIBUTE_NAME);
        if (eventMetric == null) {
            return;
        }
        if (!(eventMetric instanceof Metric)) {
            throw new ObservabilityMetricException(String.format(
                    "Event '%s' attribute type should be '%s', but got '%s'", EVENT_METRIC_ATTRIBUTE_NAME,
                    Metric.class.getName(), eventMetric.getClass().getName()));
        }

        Metric metric = (Metric) eventMetric;
        // Metrics whose name is not a component metric end here and are never forwarded.
        if (ComponentMetricType.isComponentMetric(metric.getName())) {
            processComponentMetrics(metric);
        }
    }

    private void processComponentMetrics(Metric metric) {
        // Must run before posting: if validation throws, the event is never posted.
        ComponentMetricsValidator.validateContextFieldsNotNull(metric);
        // postEvent delivers asynchronously, so this returns before downstream handlers run.
        dispatcher.postEvent(new Event(PROCESS_TRANSFORMED_METRICS_TOPIC,
                Collections.singletonMap(EVENT_METRIC_ATTRIBUTE_NAME, metric)));
    }

    // Allows the EventAdmin to be set directly, outside the @Reference injection.
    public void setDispatcher(EventAdmin dispatcher) {
        this.dispatcher = dispatcher;
    }

}
