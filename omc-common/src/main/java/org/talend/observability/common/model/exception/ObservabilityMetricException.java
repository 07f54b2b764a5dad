/*
 * Unchecked exception that logs its message and stack trace at error level on construction.
 */
package org.talend.observability.common.model.exception;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ObservabilityMetricException extends RuntimeException {

  private static final long serialVersionUID = 6864509532922449705L;

  public ObservabilityMetricException(final String message) {
    super(message);
    log.error(message, this);
  }
}
