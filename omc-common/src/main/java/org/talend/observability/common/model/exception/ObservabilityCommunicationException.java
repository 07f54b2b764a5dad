/*
 * Unchecked exception that logs itself at error level with its stack trace as soon as it is
 * constructed, even if it is later caught.
 */
package org.talend.observability.common.model.exception;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ObservabilityCommunicationException extends RuntimeException {

  private static final long serialVersionUID = -7877960175677537582L;

  public ObservabilityCommunicationException(final String message, final Throwable cause) {
    super(message, cause);
    log.error(message, this);
  }

  public ObservabilityCommunicationException(final Throwable cause) {
    super(cause);
    // The cause must not be null, because its message is read for the log line.
    log.error(cause.getMessage(), this);
  }

  public ObservabilityCommunicationException(final String message) {
    super(message);
    log.error(message, this);
  }
}
