/*
 * Reads the Kafka REST proxy response body and maps the status code to a log entry. For errors
 * treated as permanent it also posts a DISABLED state for TCP_APPENDER on the component-metrics
 * topic. 500, 503 and unlisted codes are only logged, so the appender stays enabled.
 */
package org.talend.observability.omc.appender.tcp.client;

import java.io.IOException;
import java.util.Collections;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.http.Consts;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.talend.observability.common.model.ComponentMetricsBundles;
import org.talend.observability.common.model.State;
import org.talend.observability.common.util.ComponentMetricsUtils;

@Slf4j
@RequiredArgsConstructor
public class KRPResponseHandler {

    private final EventAdmin dispatcher;

    public void handleResponse(final CloseableHttpResponse response) throws IOException {
        // The body is read once, before the switch, so every branch can log it; a response with no
        // entity makes EntityUtils throw instead.
        final String responseEntity = EntityUtils.toString(response.getEntity(), Consts.UTF_8);
        switch (response.getStatusLine().getStatusCode()) {
        case HttpStatus.SC_OK:
            // A 200 status alone is not taken as success: a body containing the text ERROR
            // anywhere is treated as a failure and disables the appender.
            if (responseEntity.contains("ERROR")) {
                log.error("Unexpected environment issue {}", responseEntity);
                notifyTCPAppenderDisabled();
                break;
            }
            log.info("Message was sent successfully");
            break;
        case HttpStatus.SC_UNAUTHORIZED:
            log.error("Invalid access token");
            notifyTCPAppenderDisabled();
            break;
        case HttpStatus.SC_FORBIDDEN:
            log.error("Not enough rights");
            notifyTCPAppenderDisabled();
            break;
        case HttpStatus.SC_BAD_REQUEST:
            log.error("Bad request: {}", responseEntity);
            notifyTCPAppenderDisabled();
            break;
        case HttpStatus.SC_NOT_FOUND:
            log.error("Not found: {}", responseEntity);
            notifyTCPAppenderDisabled();
            break;
        // Server errors 500 and 503 only log, so later events keep being sent.
        case HttpStatus.SC_INTERNAL_SERVER_ERROR:
            log.error("Internal server error with reason {}", responseEntity);
            break;
        case HttpStatus.SC_SERVICE_UNAVAILABLE:
            log.warn("Smart service is unavailable");
            break;
        // Unlisted codes such as 429 are logged with their body and do not disable anything.
        default:
            log.error("Unexpected response status {} and message {}", response.getStatusLine().getStatusCode(), responseEntity);
        }
    }

    private void notifyTCPAppenderDisabled() {
        dispatcher.postEvent(new Event(ComponentMetricsUtils.COMPONENT_METRIC_FEATURE_EVENTS_TOPIC,
                Collections.singletonMap(ComponentMetricsBundles.TCP_APPENDER.name(), State.DISABLED)));
    }
}
