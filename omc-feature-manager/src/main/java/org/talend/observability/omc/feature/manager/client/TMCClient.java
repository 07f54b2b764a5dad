package org.talend.observability.omc.feature.manager.client;

/**
 * Client which requests a configuration update from the TMC.
 */
public interface TMCClient {

    /**
     * Send a POST heart beat request to the TMC.
     */
    void requestUpdateConfig();
}
