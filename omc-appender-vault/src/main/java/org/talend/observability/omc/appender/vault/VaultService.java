package org.talend.observability.omc.appender.vault;

import java.util.Optional;

import org.talend.observability.common.ObservabilityComponent;

/**
 * Client of the central Vault: logs in with AppRole and gives the accessor of the token it holds.
 */
public interface VaultService extends ObservabilityComponent {

    /**
     * @return the accessor of the Vault token, empty when the service is inactive
     */
    Optional<String> getTokenAccessor();
}
