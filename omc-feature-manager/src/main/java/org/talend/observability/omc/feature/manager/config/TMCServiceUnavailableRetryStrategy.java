/*
 * Tells Apache HttpClient to resend a request when the TMC answers 500, 503 or 504, up to maxRetry
 * times, waiting retryInterval milliseconds between attempts.
 */
package org.talend.observability.omc.feature.manager.config;

import java.util.Arrays;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.http.HttpResponse;
import org.apache.http.client.ServiceUnavailableRetryStrategy;
import org.apache.http.protocol.HttpContext;

/**
 * Lombok generates the constructor taking maxRetry then retryInterval in field order, matching how
 * TMCRestClient calls it.
 */
@RequiredArgsConstructor
@Slf4j
public class TMCServiceUnavailableRetryStrategy implements ServiceUnavailableRetryStrategy {

    static final int GATEWAY_TIMEOUT_STATUS_CODE = 504;
    static final int INTERNAL_SERVER_ERROR_STATUS_CODE = 500;
    static final int SERVICE_UNAVAILABLE_STATUS_CODE = 503;

    private final int maxRetry;
    private final int retryInterval;

    private static final List<Integer> ERROR_CODES = Arrays.asList(SERVICE_UNAVAILABLE_STATUS_CODE,
            INTERNAL_SERVER_ERROR_STATUS_CODE, GATEWAY_TIMEOUT_STATUS_CODE);

    @Override
    public boolean retryRequest(HttpResponse response, int count, HttpContext httpContext) {
        // count starts at 1, so with maxRetry 2 a 503 on the second response still triggers a
        // retry, and the third response is returned as is.
        if (count > maxRetry) {
            log.info("Retry attempts to connect to TMC exceeded.");
            return false;
        }
        if (ERROR_CODES.contains(response.getStatusLine().getStatusCode())) {
            log.info("Retry {}/{}. Could not connect to the TMC: {}", count, maxRetry, response.getStatusLine());
            return true;
        } else {
            // Other statuses, such as 502 or any 4xx, are returned to the caller without retry.
            return false;
        }
    }

    @Override
    public long getRetryInterval() {
        return retryInterval;
    }

}
