/*
 * Converts observability events and metrics to and from JSON through one shared, preconfigured
 * Jackson mapper. Generic CloudEvent payloads are read by building a parametric type, so the data
 * field becomes the requested class instead of a plain map.
 */
package org.talend.observability.common.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.talend.observability.common.model.CloudEvent;
import org.talend.observability.common.model.Metric;

public final class MetricsMapper {

    private MetricsMapper() {
    }

    /**
     * Dates are written as ISO strings with their zone ID, not numeric timestamps. When read back
     * they keep the zone from the input rather than being shifted. Unknown JSON fields are
     * ignored. Turning off AUTO_CLOSE_TARGET keeps caller-supplied streams open after writing.
     */
    private static final ObjectMapper JSON_MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .enable(SerializationFeature.WRITE_DATES_WITH_ZONE_ID)
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(DeserializationFeature.ADJUST_DATES_TO_CONTEXT_TIME_ZONE)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);

    public static String toJSON(final Object o) throws JsonProcessingException {
        return JSON_MAPPER.writeValueAsString(o);
    }

    /**
     * Picked at compile time when the argument's static type is CloudEvent; it produces the same
     * JSON as toJSON(Object).
     */
    public static String toJSON(final CloudEvent<?> cloudEvent) throws JsonProcessingException {
        return JSON_MAPPER.writeValueAsString(cloudEvent);
    }

    /**
     * Writes the event as JSON; the output stream is left open.
     */
    public static void writeAsJSON(OutputStream outputStream, CloudEvent<?> event) throws IOException {
        JSON_MAPPER.writeValue(outputStream, event);
    }

    public static CloudEvent<Metric> fromJSON(final String jsonCloudEvent) throws JsonProcessingException {
        // Without this parametric type, Jackson would read the generic data field as a
        // LinkedHashMap instead of a Metric.
        final JavaType cloudEventJavaType = JSON_MAPPER.getTypeFactory()
                .constructParametricType(CloudEvent.class, Metric.class);
        return JSON_MAPPER.readValue(jsonCloudEvent, cloudEventJavaType);
    }

    /**
     * The stream is read to the end of one JSON value; closing it is left to the caller.
     */
    public static <T> CloudEvent<T> parseCloudEvent(InputStream inputStream, Class<T> dataClass) throws IOException {
        final JavaType cloudEventDataJavaType = JSON_MAPPER.getTypeFactory().constructParametricType(CloudEvent.class,
                dataClass);

        return JSON_MAPPER.readValue(inputStream, cloudEventDataJavaType);
    }

    /**
     * Nested objects become maps and lists, and dates become strings under the mapper's date
     * settings.
     */
    public static Map<String, Object> convertObjectToMap(final Object object) {
        return JSON_MAPPER.convertValue(object, Map.class);
    }

    /**
     * Keys with no matching property are ignored because unknown-property failures are off.
     */
    public static <T> T convertMapToObject(final Map<?, ?> map, final Class<T> toValueType) {
        return JSON_MAPPER.convertValue(map, toValueType);
    }
}
