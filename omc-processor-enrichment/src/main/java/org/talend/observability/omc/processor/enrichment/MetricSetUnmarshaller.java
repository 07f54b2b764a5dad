package org.talend.observability.omc.processor.enrichment;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.karaf.decanter.api.marshaller.Unmarshaller;
import org.osgi.service.component.annotations.Component;
import org.talend.observability.common.model.MetricSet;
import org.talend.observability.common.util.MetricsMapper;

/**
 * Reads the CloudEvent that the client posts to Decanter's REST servlet collector: its metric set becomes the
 * "metricset" property of the collected event.
 */
@Component(name = "org.talend.observability.omc.processor.enrichment.unmarshaller", service = Unmarshaller.class)
public class MetricSetUnmarshaller implements Unmarshaller {

    /**
     * Only the CloudEvent's data is kept, under the key the enrichment processor reads. An
     * IOException is rethrown as UncheckedIOException.
     */
    @Override
    public Map<String, Object> unmarshal(final InputStream in) {
        try {
            final Map<String, Object> data = new HashMap<>();
            data.put(MetricEnrichmentProcessor.EVENT_METRICSET_ATTRIBUTE_NAME, MetricsMapper.parseCloudEvent(in, MetricSet.class).getData());
            return data;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
