/*
 * Contract of a running processor: it accepts OSGi events, can be stopped, and exposes the
 * configuration it was built from.
 */
package org.talend.observability.omc.processor.cloud.event.service;

import org.osgi.service.event.Event;
import org.talend.observability.omc.processor.cloud.event.config.CloudEventProcessorConfig;

public interface CloudEventProcessorService {

    void handleEvent(Event event);

    void deactivate();

    CloudEventProcessorConfig getConfiguration();
}
