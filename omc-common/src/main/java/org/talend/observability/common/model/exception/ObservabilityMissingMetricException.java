/*
 * Unchecked exception that writes two warnings on construction: a customer notice asking to
 * re-publish the job, then the message itself with this exception's stack trace.
 */
package org.talend.observability.common.model.exception;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ObservabilityMissingMetricException extends RuntimeException {

  private static final String TEXT_JOB_METRICS_NOT_SUPPORTED =
      "Dear Customer, please be aware your current engine version manages job metrics. In order to"
          + " benefit from this functionality for job %s please just re-publish it with the"
          + " latest Studio version.";

  private static final long serialVersionUID = -506275613413446057L;

  public ObservabilityMissingMetricException(final String message, final String taskId) {
    super(message);
    // The taskId fills the single %s in the notice text.
    log.warn(String.format(TEXT_JOB_METRICS_NOT_SUPPORTED, taskId));
    log.warn(message, this);
  }
}
