/*
 * Periodically gathers CPU, memory, load-average and per-filestore disk metrics through OSHI,
 * packs them into a MetricSet and posts it as an OSGi event on "decanter/collect/osmetrics".
 * Activation reads the scheduler period and a comma-separated filestore exclusion list into fields
 * that every run then reads, so run must follow activate: the exclusion list is null until
 * activate sets it. CPU usage is computed against the tick array saved by the previous run, so
 * consecutive runs share that state. The component properties declare a scheduled task with
 * scheduler.concurrent set to false.
 */
package org.talend.observability.collector.oshi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.karaf.decanter.collector.utils.PropertiesPreparator;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.observability.common.model.Metric;
import org.talend.observability.common.model.MetricSet;
import org.talend.observability.common.util.ConfigurationUtils;

import oshi.SystemInfo;
import oshi.hardware.CentralProcessor;
import oshi.hardware.GlobalMemory;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.software.os.OSFileStore;
import oshi.software.os.OperatingSystem;

/**
 * This observability collector aims at collecting high-level system-oriented metrics (CPU
 * usage, RAM usage, and File System Usage) using the Oshi library.
 */
@Component(
    name = "org.talend.observability.collector.oshi",
    immediate = true,
    property = { "decanter.collector.name=osmetrics", //
            "scheduler.period=1", "scheduler.concurrent:Boolean=false",
            "scheduler.name=talend-collector-osmetrics" })
public class OshiObservabilityCollector implements Runnable {

    /**
     * Slf4j Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(OshiObservabilityCollector.class);

    // Injected by OSGi Declarative Services or through setDispatcher; run posts each collected
    // MetricSet through it.
    @Reference
    EventAdmin dispatcher;

    /**
     * Latest received Properties
     */
    private Dictionary<String, Object> properties;

    /**
     * OSMetrics category
     */
    private static final String OS_METRICS_CATEGORY = "os";

    /**
     * Internal Scheduler period value
     */
    private Long schedulerPeriod = DEFAULT_SCHEDULER_PERIOD_SECONDS;

    /**
     * List of FileStores to be explicitly excluded from monitoring
     */
    private List<String> fileSystemStoresExclusion;

    /**
     * CPU ticks of the previous run (empty before the first one), used to retrieve current CPU value.
     */
    private long[] previousCPUTickValues = new long[CentralProcessor.TickType.values().length];



    /**
     * Fixed-name for FileStore total bytes
     */
    private static final String OS_FS_BYTES_TOTAL = "os_filestore_bytes_total";

    /**
     * Fixed-name for FileStore available bytes
     */
    private static final String OS_FS_BYTES_AVAILABLE = "os_filestore_bytes_available";


    /**
     * Configuration attribute for Scheduler Period (in seconds)
     */
    final static String CONFIG_SCHEDULER_PERIOD_ATTRIBUTE_NAME = "scheduler.period";

    /**
     * Configuration attribute for the comma-separated FileStores exclusion list
     */
    final static String CONFIG_FILE_SYSTEMS_STORES_EXCLUSION_ATTRIBUTE_NAME = "file.system.stores.exclusion";

    /**
     * Event attribute holding the MetricSet sent on each run
     */
    final static String METRIC_SET_EVENT_ATTRIBUTE_NAME = "metricset";


    /**
     * Default value for Scheduler Period
     */
    final static long DEFAULT_SCHEDULER_PERIOD_SECONDS = 1L;

    /**
     * Decanter-compliant activation
     *
     * @param componentContext OSGi ComponentContext
     */
    @Activate
    public void activate(ComponentContext componentContext) {
        // Delegates to the Dictionary overload, so component activation and hot-deployed
        // properties share the same parsing.
        activate(componentContext.getProperties());
    }

    /**
     * Activation method.
     *
     * @param properties hot-deploy properties
     */
    public void activate(final Dictionary<String, Object> properties) {
        // When absent, the period keeps its default of 1 second; it only sets the interval
        // reported in the MetricSet.
        if (properties.get(CONFIG_SCHEDULER_PERIOD_ATTRIBUTE_NAME) != null) {
            schedulerPeriod = ConfigurationUtils.getLongConfigValue(properties, CONFIG_SCHEDULER_PERIOD_ATTRIBUTE_NAME);
        }
        if (properties.get(CONFIG_FILE_SYSTEMS_STORES_EXCLUSION_ATTRIBUTE_NAME) != null) {
            String fsNames = ConfigurationUtils.getStringConfigValue(properties,
                    CONFIG_FILE_SYSTEMS_STORES_EXCLUSION_ATTRIBUTE_NAME, false);
            // Example: " /boot, ,tmpfs " gives ["/boot", "tmpfs"], because blank entries are
            // dropped. Matching in run uses List.contains, so names must equal filestore names
            // exactly, including case.
            fileSystemStoresExclusion = Arrays.stream(fsNames.split(",")).map(String::trim).filter(n -> !n.isEmpty())
                    .collect(Collectors.toList());
        } else {
            // An empty list rather than null lets the filter in run call contains when nothing is
            // configured.
            fileSystemStoresExclusion = Collections.emptyList();
        }
        // Kept so that run can pass it to PropertiesPreparator on every collection.
        this.properties = properties;
    }



    @Override
    public void run() {
        final Map<String, Object> data = new HashMap<>();
        data.put("type", "oshi");

        // A new SystemInfo is built on each run, so every value below is read fresh for that run.
        SystemInfo si = new SystemInfo();
        HardwareAbstractionLayer hal = si.getHardware();
        CentralProcessor cpu = hal.getProcessor();
        GlobalMemory mem = hal.getMemory();
        OperatingSystem os = si.getOperatingSystem();
        List<OSFileStore> fs = os.getFileSystem().getFileStores();

        final List<Metric> fileStoreMetrics = new ArrayList<>();
        // Filestores with a null or blank name are skipped, as are excluded names. Each remaining
        // store yields two gauges, total and free bytes, which share one context map of name,
        // label and volume.
        fs.stream()
                .filter( f -> f.getName() != null && !f.getName().trim().isEmpty()
                    && !fileSystemStoresExclusion.contains(f.getName()))
                .forEach(filestore -> {
            Map<String, String> metricContext = new HashMap<>();
            metricContext.put("fs_name", filestore.getName());
            metricContext.put("fs_label", filestore.getLabel());
            metricContext.put("fs_volume", filestore.getVolume());
            long freeSpace = filestore.getFreeSpace();
            long totalSpace = filestore.getTotalSpace();
            Metric osFilestoreBytesTotal = createFileStoreMetric(OS_FS_BYTES_TOTAL, metricContext, totalSpace);
            Metric osFilestoreBytesAvailable = createFileStoreMetric(OS_FS_BYTES_AVAILABLE, metricContext, freeSpace);
            fileStoreMetrics.add(osFilestoreBytesTotal);
            fileStoreMetrics.add(osFilestoreBytesAvailable);
        });
        Metric osCpuCoresTotal = Metric.builder("os_cpu_cores_total").category(OS_METRICS_CATEGORY).buildCounter(cpu.getLogicalProcessorCount());
        // The load is computed from the ticks elapsed since previousCPUTickValues. On the first
        // run that array holds zeros, so the value covers all ticks counted so far rather than one
        // period.
        Metric osCpuUsage = Metric.builder("os_cpu_usage").category(OS_METRICS_CATEGORY).buildGauge(cpu.getSystemCpuLoadBetweenTicks(previousCPUTickValues));
        // This must follow the usage read. Saving the ticks first would leave almost no interval
        // between the two samples.
        previousCPUTickValues = cpu.getSystemCpuLoadTicks();
        // Asks for one element, the 1-minute average. OSHI returns a negative value where the
        // platform does not provide it.
        Metric osSystemLoadAverage = Metric.builder("os_system_load_average").category(OS_METRICS_CATEGORY).buildGauge(cpu.getSystemLoadAverage(1)[0]);
        Metric osMemoryBytesAvailable = Metric.builder("os_memory_bytes_available").category(OS_METRICS_CATEGORY).buildGauge(mem.getAvailable());
        Metric osMemoryBytesTotal = Metric.builder("os_memory_bytes_total").category(OS_METRICS_CATEGORY).buildGauge(mem.getTotal());

        final List<Metric> metrics = new ArrayList<>();
        metrics.addAll(Arrays.asList(osCpuCoresTotal, osCpuUsage, osSystemLoadAverage, osMemoryBytesAvailable, osMemoryBytesTotal));
        metrics.addAll(fileStoreMetrics);

        // The period is converted to milliseconds for the interval, e.g. 5 seconds becomes 5000.
        final MetricSet metricSet = new MetricSet(Collections.emptyMap(), (int) (schedulerPeriod * 1000L), metrics);
        data.put(METRIC_SET_EVENT_ATTRIBUTE_NAME, metricSet);

        // A preparation failure is only logged, and the event is still posted with the data
        // gathered so far.
        try {
            PropertiesPreparator.prepare(data, properties);
        } catch (Exception ex) {
            LOGGER.error("Unable to prepare all MetricSet's OS Metrics", ex);
        }
        // The topic matches the decanter.collector.name "osmetrics" declared in the component
        // properties.
        this.dispatcher.postEvent(new Event("decanter/collect/osmetrics", data));
    }

    // Every filestore gauge is placed in the "os" category and carries that store's context map.
    private Metric createFileStoreMetric(String name, Map<String, String> metricContext, long value) {
        return Metric.builder(name).category(OS_METRICS_CATEGORY).context(metricContext).buildGauge(value);
    }

    // Allows the dispatcher to be set without OSGi reference injection.
    public void setDispatcher(EventAdmin dispatcher) {
        this.dispatcher = dispatcher;
    }

}
