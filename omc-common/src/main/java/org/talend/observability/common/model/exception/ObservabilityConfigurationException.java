/*
 * Unchecked exception that writes an error log entry when it is constructed.
 */
package org.talend.observability.common.model.exception;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ObservabilityConfigurationException extends RuntimeException {

  private static final long serialVersionUID = -3505417002097773962L;

  public ObservabilityConfigurationException(final String message) {
    super(message);
    log.error(message, this);
  }

  public ObservabilityConfigurationException(final String message, final Throwable cause) {
    super(message, cause);
    // Logs the cause's stack trace instead of this exception's, unlike the one-argument
    // constructor.
    log.error(message, cause);
  }
}
