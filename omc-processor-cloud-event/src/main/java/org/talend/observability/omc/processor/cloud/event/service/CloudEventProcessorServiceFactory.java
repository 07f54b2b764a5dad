/*
 * Creates a processor service of a requested implementation class from a property dictionary.
 */
package org.talend.observability.omc.processor.cloud.event.service;

import java.util.Dictionary;

public interface CloudEventProcessorServiceFactory {

    CloudEventProcessorService getCloudEventProcessorService(
            Class<? extends CloudEventProcessorService> cloudEventProcessorServiceClass, Dictionary<String, Object> config);
}
