/*
 * Sends the heartbeat POST that asks the TMC for fresh engine configuration. The constructor reads
 * a FeatureManagerConfig from the supplied dictionary, fixes the target URL and engine id, and
 * builds one HTTP client whose timeouts and two retry mechanisms come from that config.
 * requestUpdateConfig reuses that client on each call, and a failed call is logged, never thrown
 * to the caller.
 */
package org.talend.observability.omc.feature.manager.client;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Dictionary;

import lombok.extern.slf4j.Slf4j;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.osgi.service.component.annotations.Component;
import org.talend.observability.omc.feature.manager.config.FeatureManagerConfig;
import org.talend.observability.omc.feature.manager.config.TMCServiceUnavailableRetryStrategy;

@Component
@Slf4j
public class TMCRestClient implements TMCClient {

    private static final String URL_TEMPLATE = "%s/v2/engine/%s/heartbeat";
    private static final String HTTP_HEADER_OBSERVABILITY = "observability";
    private static final String HEADER_ENGINE_ID = "engine-id";

    private final String url;
    private final String engineId;
    private final CloseableHttpClient httpClient;

    public TMCRestClient(Dictionary<String, Object> config) {
        FeatureManagerConfig featureManagerConfig = new FeatureManagerConfig(config);
        // With base URL B and engine id E, the target is B/v2/engine/E/heartbeat.
        this.url = String.format(URL_TEMPLATE, featureManagerConfig.getBaseUrl(), featureManagerConfig.getEngineId());
        this.engineId = featureManagerConfig.getEngineId();
        this.httpClient = buildHttpClient(featureManagerConfig.getRequestTimeout(), featureManagerConfig.getMaxRetry(),
                featureManagerConfig.getRetryInterval());
    }

    @Override
    public void requestUpdateConfig() {
        HttpPost post = prepareRequest();

        log.info("Requesting new configuration");
        // try-with-resources closes the response and releases its connection. The status line is
        // logged whatever its code, after any retries on 500, 503 or 504.
        try (CloseableHttpResponse response = httpClient.execute(post)) {
            log.info("Response status on request update engine config: {}", response.getStatusLine().toString());
        } catch (IOException e) {
            log.error("Failed to get new engine config", e);
        }
    }

    private HttpPost prepareRequest() {
        HttpPost post = new HttpPost(this.url);
        // The request carries no body; the engine is identified both by the URL path and by the
        // engine-id header.
        post.addHeader(HTTP_HEADER_OBSERVABILITY, Boolean.TRUE.toString());
        post.addHeader(HEADER_ENGINE_ID, this.engineId);
        post.addHeader("Content-Type", ContentType.APPLICATION_JSON.getMimeType());
        return post;
    }

    private CloseableHttpClient buildHttpClient(int requestTimeout, int maxRetry, int retryInterval) {
        HttpClientBuilder builder = HttpClientBuilder.create();

        // Covers retries on server error responses, separately from the I/O retry handler below.
        builder.setServiceUnavailableRetryStrategy(new TMCServiceUnavailableRetryStrategy(maxRetry, retryInterval));

        // Retry only interrupted I/O (e.g. timeouts), up to maxRetry times
        builder.setRetryHandler((exception, executionCount, context) -> {
            // executionCount starts at 1, so with maxRetry 3 a timeout on executions 1 to 3 is
            // retried and a fourth failure stops, giving four attempts at most.
            if (executionCount > maxRetry) {
                return false;
            }
            return exception instanceof InterruptedIOException;
        });

        // The same value, in milliseconds, bounds connecting, waiting for a pooled connection and
        // each socket read.
        builder.setDefaultRequestConfig(
                RequestConfig.custom().setConnectTimeout(requestTimeout).setConnectionRequestTimeout(requestTimeout)
                        .setSocketTimeout(requestTimeout).build());

        return builder.build();
    }

}
