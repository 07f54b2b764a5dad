/*
 * Tells Apache HttpClient 5 whether a failed vault request may be sent again and how long to wait
 * before doing so. I/O failures are retried only when interrupted, and responses only on status
 * 500, 503 or 504. Both cases are capped by maxRetry, with a fixed delay of retryInterval
 * milliseconds between attempts.
 */
package org.talend.observability.omc.appender.vault.config;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.hc.client5.http.HttpRequestRetryStrategy;
import org.apache.hc.core5.http.HttpRequest;
import org.apache.hc.core5.http.HttpResponse;
import org.apache.hc.core5.http.protocol.HttpContext;
import org.apache.hc.core5.util.TimeValue;

@Slf4j
@RequiredArgsConstructor
public class VaultServiceRetryStrategy implements HttpRequestRetryStrategy {

    static final int INTERNAL_SERVER_ERROR_STATUS_CODE = 500;
    static final int SERVICE_UNAVAILABLE_STATUS_CODE = 503;
    static final int GATEWAY_TIMEOUT_STATUS_CODE = 504;
    private final int maxRetry;
    private final int retryInterval;

    private static final List<Integer> ERROR_CODES = Arrays.asList(INTERNAL_SERVER_ERROR_STATUS_CODE,
            SERVICE_UNAVAILABLE_STATUS_CODE,
            GATEWAY_TIMEOUT_STATUS_CODE);

    @Override
    public boolean retryRequest(HttpRequest request, IOException exception, int executionCount, HttpContext context) {
        // executionCount counts the attempt just made, starting at 1. With maxRetry = 3, attempts
        // 1 to 3 may be retried and the fourth is final.
        if (executionCount > maxRetry) {
            return false;
        }
        // only interrupted I/O (e.g. timeouts) is retried
        return exception instanceof InterruptedIOException;
    }

    @Override
    public boolean retryRequest(HttpResponse response, int executionCount, HttpContext context) {
        if (executionCount > maxRetry) {
            log.info("Retry attempts to connect to central vault server exceeded.");
            return false;
        }

        final int responseCode = response.getCode();
        // Any other status, for example 502 or any 4xx, is handed back to the caller without a
        // retry.
        if (ERROR_CODES.contains(responseCode)) {
            log.info("Could not connect to the central vault server: {}. Retry  {}/{}", responseCode, executionCount, maxRetry);
            return true;
        }
        return false;
    }

    @Override
    public TimeValue getRetryInterval(HttpResponse response, int executionCount, HttpContext context) {
        // The same delay applies to every retry, whatever the count or the response headers; for
        // example, retryInterval 2000 waits 2 s each time.
        return TimeValue.ofMilliseconds(retryInterval);
    }
}
