/*
 * Tells the Apache HTTP client whether to resend a request after a server response. Only 500, 503
 * and 504 responses are retried, up to a fixed number of times, with a constant wait in
 * milliseconds between tries.
 */
package org.talend.observability.client.tcp;

import java.util.Arrays;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.http.HttpResponse;
import org.apache.http.client.ServiceUnavailableRetryStrategy;
import org.apache.http.protocol.HttpContext;

@Slf4j
@RequiredArgsConstructor
public class ObservabilityRestClientUnavailableRetryStrategy
    implements ServiceUnavailableRetryStrategy {

  static final int INTERNAL_SERVER_ERROR_STATUS_CODE = 500;
  static final int SERVICE_UNAVAILABLE_STATUS_CODE = 503;
  static final int GATEWAY_TIMEOUT_STATUS_CODE = 504;

  private final int maxRetry;
  private final int retryInterval;

  private static final List<Integer> ERROR_CODES =
      Arrays.asList(
          INTERNAL_SERVER_ERROR_STATUS_CODE,
          SERVICE_UNAVAILABLE_STATUS_CODE,
          GATEWAY_TIMEOUT_STATUS_CODE);

  @Override
  public boolean retryRequest(HttpResponse response, int executionCount, HttpContext context) {
    // executionCount counts the attempts made so far, starting at 1. With maxRetry 3, failed
    // attempts 1 to 3 may be retried and the fourth is not, so at most four requests are sent.
    if (executionCount > maxRetry) {
      log.info(
          "Retry attempt {} exceeded max retry attempts {} to connect to Engine.", executionCount, maxRetry);
      return false;
    }
    if (ERROR_CODES.contains(response.getStatusLine().getStatusCode())) {
      log.info("Retry {}/{}. Could not connect to the engine with {} response: {}",
          executionCount, maxRetry, response.getStatusLine().getStatusCode(),
          response.getEntity());
      return true;
    } else return false;
  }

  @Override
  public long getRetryInterval() {
    return retryInterval;
  }
}
