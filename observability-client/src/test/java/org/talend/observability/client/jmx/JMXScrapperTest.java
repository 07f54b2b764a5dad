/*
 * Builds one JMX scrapper from the mandatory allowlist merged with jvm_threads_current and
 * measures it with different execution and job contexts. The first test checks the scraped names,
 * their jvm_ prefix, the copied pid, the metric's own labels and the jmx category. The second
 * checks that a task_id in the execution context holds metrics back until the job context has the
 * four listed keys.
 */
package org.talend.observability.client.jmx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.talend.observability.common.model.Metric;

class JMXScrapperTest {

    /**
     * merge adds the user's name to the mandatory ones. The test expects jvm_threads_current in
     * the output next to the mandatory metrics.
     */
    private final JMXScrapper scrapper = new JMXScrapper(MandatoryJMXAllowlist.merge(Set.of("jvm_threads_current")), 1000);

    @Test
    void scrapesTheMandatoryAndUserAllowlistsWithTheJobContext() {
        Map<String, String> jobContext = new HashMap<>();
        jobContext.put("pid", "p1");
        jobContext.put("job_name", "not copied");

        List<Metric> metrics = scrapper.measure(Collections.emptyMap(), jobContext);

        Set<String> names = metrics.stream().map(Metric::getName).collect(Collectors.toSet());
        // names::toString puts the full set of names into the failure message.
        assertTrue(names.containsAll(Set.of("jvm_memory_bytes_used", "jvm_process_cpu_time", "jvm_start_time_seconds",
                "jvm_threads_current")), names::toString);
        assertTrue(names.stream().allMatch(name -> name.startsWith("jvm_")), names::toString);
        Metric memory = metrics.stream().filter(m -> m.getName().equals("jvm_memory_bytes_used")).findFirst().get();
        assertEquals("p1", memory.getContext().get("pid"));
        // The metric's own labels, such as area, are expected next to the pid taken from the job
        // context.
        assertTrue(memory.getContext().containsKey("area"));
        assertEquals("jmx", memory.getCategory());
    }

    @Test
    void metricsAreHeldBackWhenATaskHasAnIncompleteJobContext() {
        // Only a task_id in the execution context, and only pid in the job context. With this pair
        // the measurement must come back empty.
        Map<String, String> executionContext = Collections.singletonMap("task_id", "t1");
        Map<String, String> jobContext = new HashMap<>();
        jobContext.put("pid", "p1");

        assertTrue(scrapper.measure(executionContext, jobContext).isEmpty());

        // Each key gets its own name as its value, so process_id is expected to carry "process_id"
        // in every returned metric's context.
        for (String key : new String[] { "root_pid", "father_pid", "thread_id", "process_id" }) {
            jobContext.put(key, key);
        }
        assertTrue(scrapper.measure(executionContext, jobContext).stream()
                .allMatch(m -> "process_id".equals(m.getContext().get("process_id"))));
    }
}
