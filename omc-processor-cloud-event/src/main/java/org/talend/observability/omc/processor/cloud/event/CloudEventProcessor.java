/*
 * Declares an observability component that consumes OSGi EventAdmin events through handleEvent.
 */
package org.talend.observability.omc.processor.cloud.event;

import org.osgi.service.event.Event;
import org.talend.observability.common.ObservabilityComponent;

public interface CloudEventProcessor extends ObservabilityComponent {

    void handleEvent(Event event);
}
