/*
 * OSGi component that builds processor services, handing each new instance the shared EventAdmin
 * reference and the given properties.
 */
package org.talend.observability.omc.processor.cloud.event.service;

import java.util.Dictionary;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.EventAdmin;

@Component
public class CloudEventProcessorServiceFactoryImpl implements CloudEventProcessorServiceFactory {

    @Reference
    EventAdmin dispatcher;

    @Override
    public CloudEventProcessorService getCloudEventProcessorService(
            Class<? extends CloudEventProcessorService> cloudEventProcessorServiceClass,
            Dictionary<String, Object> config) {

        // Only the exact class CloudEventProcessorServiceImpl is accepted, since equals compares
        // classes; any other class, including a subclass, gets IllegalArgumentException.
        // Construction itself may also throw from the configuration check.
        if (cloudEventProcessorServiceClass.equals(CloudEventProcessorServiceImpl.class)) {
            return new CloudEventProcessorServiceImpl(dispatcher, config);
        } else {
            throw new IllegalArgumentException(String.format("Unsupportable service implementation %s",
                    cloudEventProcessorServiceClass));
        }

    }
}
