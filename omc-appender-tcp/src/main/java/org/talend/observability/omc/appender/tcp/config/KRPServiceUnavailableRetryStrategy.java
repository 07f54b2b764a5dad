/*
 * Tells Apache HttpClient whether to resend a request after a server error from KRP, and how long
 * to wait first. A response with status 500, 503 or 504 is retried while the execution count stays
 * within maxRetry; other statuses are never retried.
 */
package org.talend.observability.omc.appender.tcp.config;

import java.util.Arrays;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.http.HttpResponse;
import org.apache.http.client.ServiceUnavailableRetryStrategy;
import org.apache.http.protocol.HttpContext;

@Slf4j
@RequiredArgsConstructor
public class KRPServiceUnavailableRetryStrategy implements ServiceUnavailableRetryStrategy {

    static final int INTERNAL_SERVER_ERROR_STATUS_CODE = 500;
    static final int SERVICE_UNAVAILABLE_STATUS_CODE = 503;
    static final int GATEWAY_TIMEOUT_STATUS_CODE = 504;

    private final int maxRetry;
    private final int retryInterval;

    private static final List<Integer> ERROR_CODES = Arrays.asList(INTERNAL_SERVER_ERROR_STATUS_CODE,
            SERVICE_UNAVAILABLE_STATUS_CODE,
            GATEWAY_TIMEOUT_STATUS_CODE);

    /**
     * HttpClient passes executionCount starting at 1 for the first attempt. With maxRetry 3,
     * counts 1 to 3 may return true and count 4 stops, so at most four requests are sent.
     */
    @Override
    public boolean retryRequest(HttpResponse response, int executionCount, HttpContext context) {
        // executionCount checks the retry attempts to connect to KRP
        if (executionCount > maxRetry) {
            log.info("Retry attempts to connect to KRP server exceeded.");
            return false;
        }

        if (ERROR_CODES.contains(response.getStatusLine().getStatusCode())) {
            log.info("Could not connect to the KRP server. Retry {}/{}", executionCount, maxRetry);
            return true;
        }
        return false;
    }

    @Override
    public long getRetryInterval() {
        return retryInterval;
    }
}
