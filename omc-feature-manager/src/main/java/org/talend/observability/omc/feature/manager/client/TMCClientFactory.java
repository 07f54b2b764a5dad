package org.talend.observability.omc.feature.manager.client;

import java.io.IOException;
import java.util.Optional;

/**
 * Produce a TMC client based on the requested type.
 */
public interface TMCClientFactory {

    /**
     * Obtain a TMC client implementation which extends {@link TMCClient}
     *
     * @param requested The requested implementation.
     * @return Return the implementation requested or return empty object if the config is not enough to initialize the client.
     */
    Optional<TMCClient> getTMCClient(Class<? extends TMCClient> requested) throws IOException;
}
