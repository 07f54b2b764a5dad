/*
 * Exercises the parsing rules of ObservabilityConfig and its property enums: how raw dictionary
 * values become typed settings, which inputs fall back to defaults, and which are rejected when
 * parsed directly.
 */
package org.talend.observability.common.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.talend.observability.common.model.exception.ObservabilityConfigurationException;
import org.talend.observability.common.model.property.BooleanProperty;
import org.talend.observability.common.model.property.CollectionProperty;
import org.talend.observability.common.model.property.NumericProperty;
import org.talend.observability.common.model.property.StringProperty;

class ObservabilityConfigTest {

    @Test
    void readsPropertiesWithDefaultsAndWritesThemBack() {
        Dictionary<String, Object> properties = new Hashtable<>();
        properties.put("omc.enabled", "true");
        // Upper-case "TRUE" is accepted, so boolean parsing ignores case.
        properties.put("omc.appender.tcp.enabled", "TRUE");
        // An unparsable value does not fail the constructor and the flag reads as false, whereas
        // BooleanProperty.from throws for a bad value in the second test.
        properties.put("omc.jobs.enabled", "not a boolean");

        ObservabilityConfig config = new ObservabilityConfig(properties);

        assertTrue(config.isOmcEnabled());
        assertTrue(config.isTcpAppenderEnabled());
        assertFalse(config.isOmcJobsEnabled());
        // No property sets this feature, so true here is its default.
        assertTrue(config.getFeaturesConfig().get(ObservabilityFeature.COLLECTOR_METRICS));
        Dictionary<String, Object> written = config.toDictionary();
        // toDictionary writes a Boolean object, not the "TRUE" string it was read from.
        assertEquals(true, written.get("omc.appender.tcp.enabled"));
        // A property that was never supplied is left out of the written dictionary.
        assertNull(written.get(BooleanProperty.DISABLE_FEATURES_UPDATE.getKey()));

        Map<String, Object> disabled = new HashMap<>();
        disabled.put("omc.enabled", "false");
        // The other config gives only omc.enabled, and its flip from true to false counts as a
        // status change.
        assertTrue(config.hasOmcStatusChanged(new ObservabilityConfig(disabled)));
    }

    @Test
    void propertyEnumsParseOrFallBackToTheirDefaults() {
        Dictionary<String, Object> properties = new Hashtable<>();
        // Empty entries between commas are dropped, so "a,,b" yields {a, b}.
        properties.put("omc.jvm.allowlist", "a,,b");
        properties.put("org.osgi.service.http.port", "9000");
        properties.put("omc.push.frequency_ms", "-1");

        assertEquals(Set.of("a", "b"), CollectionProperty.JVM_ALLOWLIST.getValueOrDefault(properties));
        assertEquals(Collections.emptySet(), CollectionProperty.JVM_ALLOWLIST.getValueOrDefault(new HashMap<String, Object>()));
        assertEquals(9000, NumericProperty.OMC_PORT.getValueOrDefault(properties));
        // A negative frequency is not kept, so -1 falls back to the 10000 default.
        assertEquals(10000, NumericProperty.PUSH_FREQUENCY_MS.getValueOrDefault(properties));
        assertEquals("localhost", StringProperty.OMC_HOST.getValueOrDefault(properties));
        // This number exceeds the int range, so it is rejected instead of being truncated.
        assertThrows(ObservabilityConfigurationException.class, () -> NumericProperty.OMC_PORT.from("99999999999"));
        assertThrows(ObservabilityConfigurationException.class, () -> BooleanProperty.OMC_ENABLED.from("yes"));
    }
}
