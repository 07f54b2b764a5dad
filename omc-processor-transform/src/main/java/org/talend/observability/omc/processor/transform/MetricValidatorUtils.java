/*
 * Provides field checks that record a formatted message in the caller's error list instead of
 * throwing, so a caller can run many checks and report all failures together.
 */
package org.talend.observability.omc.processor.transform;

import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class MetricValidatorUtils {

    /**
     * Looks up each named key in the context, where an absent key counts as null. Each failing key
     * adds one message, so the list grows by at most the number of fields given.
     */
    public static void checkNotNullAndNotEmptyContext(Map<String, String> metricContext, List<String> errors, String... fields) {
        for (String fieldName : fields) {
            String fieldValue = metricContext.get(fieldName);
            if (fieldValue == null || fieldValue.isEmpty()) {
                errors.add(String.format("Metric field %s can't be NULL or EMPTY", fieldName));
            }
        }
    }

    /**
     * Uses the same lookup as above, but an empty string passes; only absent or null keys are
     * reported.
     */
    public static <T> void checkNotNullContext(Map<String, String> metricContext, List<String> errors, String... fields) {
        for (String fieldName : fields) {
            String fieldValue = metricContext.get(fieldName);
            if (fieldValue == null) {
                errors.add(String.format("Metric field %s can't be NULL", fieldName));
            }
        }
    }

    /**
     * An empty string fails here as well as null.
     */
    public static void checkNotNullAndNotEmpty(String value, String fieldName, List<String> errors) {
        if (value == null || value.isEmpty()) {
            errors.add(String.format("Metric field %s can't be NULL or EMPTY", fieldName));
        }
    }

    /**
     * Works for any type. Only null fails, so an empty value of a non-String type passes.
     */
    public static <T> void checkNotNull(T value, String fieldName, List<String> errors) {
        if (value == null) {
            errors.add(String.format("Metric field %s can't be NULL", fieldName));
        }
    }

}
