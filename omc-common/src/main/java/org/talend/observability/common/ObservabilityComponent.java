package org.talend.observability.common;

import java.util.Dictionary;

/**
 * A part of the component metrics feature that its configuration listener starts and stops.
 */
public interface ObservabilityComponent {

    /**
     * Starts the component with that configuration, or restarts it when the configuration changed.
     */
    void activate(Dictionary<String, Object> configuration);

    /**
     * Stops the component and notifies the feature manager.
     */
    void inactivate();

    /**
     * Reports whether the component is currently started by activate and not yet stopped by
     * inactivate.
     */
    boolean isActive();
}
