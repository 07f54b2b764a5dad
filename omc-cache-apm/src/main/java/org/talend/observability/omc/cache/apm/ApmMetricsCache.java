/*
 * Contract for a store that keeps the latest metric per identifier.
 */
package org.talend.observability.omc.cache.apm;

import java.util.Collection;

import org.talend.observability.common.model.Metric;

public interface ApmMetricsCache {

    void put(Metric metric);

    Collection<Metric> getAll();
}
