/*
 * Contract for the TCP appender, an observability component that receives OSGi events.
 */
package org.talend.observability.omc.appender.tcp;

import org.osgi.service.event.Event;
import org.talend.observability.common.ObservabilityComponent;

public interface TCPAppender extends ObservabilityComponent {

    void handleEvent(final Event event);
}
