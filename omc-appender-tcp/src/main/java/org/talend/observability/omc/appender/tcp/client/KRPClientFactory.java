/*
 * Creates a KRP client of a requested implementation class from configuration properties.
 */
package org.talend.observability.omc.appender.tcp.client;

import java.util.Dictionary;

public interface KRPClientFactory {

    KRPClient getKRPClient(final Class<? extends KRPClient> krpClientClass, final Dictionary<String, Object> config);

}
