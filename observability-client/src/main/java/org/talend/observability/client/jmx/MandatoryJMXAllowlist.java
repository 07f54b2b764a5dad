/*
 * Holds a fixed set of JMX metric names that are always collected and merges it into any
 * caller-supplied allowlist.
 */
package org.talend.observability.client.jmx;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * JMX allowlist elements that are always collected
 */
public class MandatoryJMXAllowlist {

    public static final Set<String> MANDATORY_ELEMENTS;

    static {
        Set<String> mandatoryElements = new HashSet<>();
        mandatoryElements.add("jvm_memory_bytes_used");
        mandatoryElements.add("jvm_memory_bytes_committed");
        mandatoryElements.add("jvm_memory_bytes_max");
        mandatoryElements.add("jvm_memory_bytes_init");

        mandatoryElements.add("jvm_process_cpu_time");
        mandatoryElements.add("jvm_process_cpu_load");
        mandatoryElements.add("jvm_start_time_seconds");

        // Wrapping the set as unmodifiable means the public constant cannot be changed by callers.
        MANDATORY_ELEMENTS = Collections.unmodifiableSet(mandatoryElements);
    }

    private MandatoryJMXAllowlist() {
        // static class
    }

    /**
     * Adds the MandatoryJMXAllowlist elements to the provide allowlist and returns the full allowlist
     */
    public static Set<String> merge(Set<String> allowlist) {
        // A new set is built, so the caller's set is not modified and duplicates collapse. For
        // example, {"a", "jvm_process_cpu_load"} merges to "a" plus the seven mandatory names.
        Set<String> completeAllowlist = new HashSet<>();
        completeAllowlist.addAll(allowlist);
        completeAllowlist.addAll(MANDATORY_ELEMENTS);
        return Collections.unmodifiableSet(completeAllowlist);
    }

}
