/*
 * Reads a separator-delimited property as a set of strings, falling back to an empty set when the
 * key is missing. inline does the reverse join, so a set can be written back in the same format.
 */
package org.talend.observability.common.model.property;

import java.util.Collections;
import java.util.Dictionary;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

/**
 * List of known collection properties with their default values
 */
@Getter
@AllArgsConstructor
@Slf4j
public enum CollectionProperty {

    JVM_ALLOWLIST("omc.jvm.allowlist", ",", Collections.emptySet());

    private final String key;
    private final String separator;
    private final Set<String> defaultValue;

    /**
     * The value is cast to String, so a non-String entry throws ClassCastException rather than
     * falling back. An empty string is parsed, not defaulted, and yields an empty set.
     */
    public Set<String> getValueOrDefault(final Map<String, ?> properties) {
        final String configValue = (String) properties.get(key);
        if (configValue != null) {
            return from(configValue);
        } else {
            log.info("Property {} has invalid value {}. Default value will be used {}", key, configValue, defaultValue);
            return defaultValue;
        }
    }

    public Set<String> from(String value) {
        return parseAsSet(value);
    }

    /**
     * String.split treats the separator as a regex. Empty pieces are dropped and duplicates
     * collapse, e.g. "a,,b,a" gives {a, b}. Pieces are not trimmed, so "a, b" gives "a" and " b".
     * Set order is not kept.
     */
    private Set<String> parseAsSet(final String elements) {
        return Optional.ofNullable(elements)
                       .map(elts -> Stream.of(elts.split(separator))
                                          .filter(e -> !e.isEmpty())
                                          .collect(Collectors.toSet()))
                       .orElse(Collections.emptySet());
    }

    public Set<String> getValueOrDefault(Dictionary<String, Object> properties) {
        final String configValue = (String) properties.get(key);
        if (configValue != null) {
            return from(configValue);
        } else {
            log.info("Property {} has invalid value {}. Default value will be used {}", key, configValue, defaultValue);
            return defaultValue;
        }
    }

    public String inline(Set<String> value) {
        return String.join(separator, value);
    }
}
