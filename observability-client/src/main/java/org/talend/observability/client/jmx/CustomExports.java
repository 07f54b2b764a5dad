/*
 * Reports three JVM process figures as Prometheus metric families: the process CPU time, the
 * recent process CPU load and the JVM start time. The CPU values are read by reflection from the
 * operating system bean, because the getters are looked up by name on whatever implementation
 * class the bean has. When a getter cannot be reached directly, the code retries it through that
 * class's interfaces.
 */
package org.talend.observability.client.jmx;

import io.prometheus.client.Collector;
import io.prometheus.client.CounterMetricFamily;
import io.prometheus.client.GaugeMetricFamily;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collector exposing the process CPU time, the recent process CPU load and the JVM start time.
 */
public class CustomExports extends Collector {

    private static final Logger LOGGER = LoggerFactory.getLogger(CustomExports.class.getName());
    private static final String CPU_TIME_METRIC_NAME = "jvm_process_cpu_time";
    private static final String JVM_START_TIME_SECONDS_METRIC_NAME = "jvm_start_time_seconds";
    private static final String JVM_PROCESS_CPU_LOAD_METRIC_NAME = "jvm_process_cpu_load";

    private final OperatingSystemMXBean osBean;
    private final RuntimeMXBean runtimeBean;

    public CustomExports() {
        this(ManagementFactory.getOperatingSystemMXBean(), ManagementFactory.getRuntimeMXBean());
    }

    /**
     * Lets the two MXBeans be passed in, so collect can run against beans other than the platform
     * ones.
     */
    CustomExports(OperatingSystemMXBean osBean, RuntimeMXBean runtimeBean) {
        this.osBean = osBean;
        this.runtimeBean = runtimeBean;
    }

    /**
     * Each CPU reading sits in its own try block, so a missing or failing getter drops only that
     * family. The start time is always added, so the list holds between one and three entries.
     */
    @Override
    public List<MetricFamilySamples> collect() {
        List<MetricFamilySamples> metricFamilySamples = new ArrayList<>();
        try {
            // The value is divided by 1e9, so 2,500,000,000 becomes 2.5 seconds. A null result
            // from callGetter fails when unboxed, and the catch below then skips this family.
            double processCpuTimeSeconds = callLongGetter("getProcessCpuTime", osBean) / 1e9;
            metricFamilySamples.add(new CounterMetricFamily(CPU_TIME_METRIC_NAME,
                    "Total user and system CPU time spent in seconds.",
                    processCpuTimeSeconds));
        } catch (final Exception e) {
            LOGGER.trace("Could not access process cpu time", e);
        }

        try {
            // A null here also fails when GaugeMetricFamily unboxes it to a double, which skips
            // the load family.
            Double processCpuLoad = callDoubleGetter("getProcessCpuLoad", osBean);
            metricFamilySamples.add(new GaugeMetricFamily(JVM_PROCESS_CPU_LOAD_METRIC_NAME,
                    "Recent CPU usage [0.0,1.0].",
                    processCpuLoad));
        } catch (final Exception e) {
            LOGGER.trace("Could not access process cpu load (recent usage)", e);
        }

        // Start time in milliseconds is divided by 1000.0, so 1,500 ms becomes 1.5 seconds.
        metricFamilySamples.add(new CounterMetricFamily(JVM_START_TIME_SECONDS_METRIC_NAME,
                "Start time of the process since unix epoch in seconds.", runtimeBean.getStartTime() / 1000.0));

        return metricFamilySamples;
    }

    /**
     * getMethod throws NoSuchMethodException when the bean's class has no such public getter;
     * collect catches it.
     */
    static Double callDoubleGetter(String getterName, Object obj) throws NoSuchMethodException,
            InvocationTargetException {
        return (Double) callGetter(obj.getClass().getMethod(getterName), obj);
    }

    static Long callLongGetter(String getterName, Object obj) throws NoSuchMethodException, InvocationTargetException {
        return (Long) callGetter(obj.getClass().getMethod(getterName), obj);
    }

    /**
     * Invokes the getter; if it is not accessible, retries through the interfaces of its declaring class.
     */
    static Object callGetter(Method method, Object obj) throws InvocationTargetException {
        try {
            return method.invoke(obj);
        } catch (IllegalAccessException e) {
            // Access can fail when the runtime class of the bean is not public. Each interface it
            // implements is tried with the same name and parameter types.
            for (Class<?> clazz : method.getDeclaringClass().getInterfaces()) {
                try {
                    Method interfaceMethod = clazz.getMethod(method.getName(), method.getParameterTypes());
                    // The recursive call climbs further up the interface hierarchy when the
                    // interface method is also inaccessible.
                    Object result = callGetter(interfaceMethod, obj);
                    // A null result moves on to the next interface rather than ending the search.
                    if (result == null) {
                        continue;
                    }
                    return result;
                } catch (NoSuchMethodException e1) {
                    // ignore
                }
            }
            // Null means no interface gave a non-null value; the typed getters pass this null on
            // to collect.
            return null;
        }
    }

}
