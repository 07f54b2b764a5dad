/*
 * Sends each metric string to a Kafka REST proxy over HTTP. The constructor fixes everything from
 * the configuration once: the target URI, an optional ingress host, and an HTTP client with its
 * retry and timeout settings. send wraps the metric in a KRPPayload and serialises it to JSON. It
 * then builds the POST with KRPRequestBuilder, executes it and passes the response to
 * KRPResponseHandler, which may post a DISABLED event.
 */
package org.talend.observability.omc.appender.tcp.client;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Dictionary;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.osgi.service.event.EventAdmin;
import org.talend.observability.common.util.MetricsMapper;
import org.talend.observability.omc.appender.tcp.config.KRPConfiguration;
import org.talend.observability.omc.appender.tcp.config.KRPServiceUnavailableRetryStrategy;
import org.talend.observability.omc.appender.vault.VaultService;

/**
 * Kafka REST proxy client implementation
 */
@Slf4j
public class KRPRestClient implements KRPClient {

    private final String krpURI;
    private final String krpIngressHost;
    private final KRPResponseHandler responseHandler;
    private final CloseableHttpClient httpClient;
    private final VaultService vaultService;
    private final KRPConfiguration config;
    private final KRPRequestBuilder requestBuilder;

    public KRPRestClient(final Dictionary<String, Object> configuration, final VaultService vaultService, final EventAdmin dispatcher) {
        this.config = new KRPConfiguration(configuration);
        this.vaultService = vaultService;
        this.krpIngressHost = config.getKrpIngressHost();
        // getKrpUri serves as a format template: the KRP host fills the first placeholder and the
        // component-metrics topic fills the second.
        this.krpURI = String.format(config.getKrpUri(), config.getKrpHost(), config.getKafkaTopicComponentMetrics());
        this.responseHandler = new KRPResponseHandler(dispatcher);
        this.requestBuilder = new KRPRequestBuilder();
        this.httpClient = buildHttpClient(config.getMaxRetry(), config.getRetryInterval(), config.getRequestTimeout());
    }

    @Override
    public void send(final String eventMetric) {
        final KRPPayload payload = KRPPayload.builder().acks(config.getAcks()).sync(config.getSync()).file(eventMetric).build();
        // Without a token accessor the metric is dropped, and nothing is sent or logged.
        final Optional<String> token = vaultService.getTokenAccessor();
        token.ifPresent(tk -> {
            try {
                final HttpPost post = requestBuilder.prepareRequest(MetricsMapper.toJSON(payload), tk, krpURI, Optional.ofNullable(krpIngressHost));
                // try-with-resources closes the response after handling, which releases the
                // connection.
                try (CloseableHttpResponse response = httpClient.execute(post)) {
                    responseHandler.handleResponse(response);
                }
            } catch (IOException e) {
                log.error("Failed to send payload to kafka rest proxy", e);
            }
        });
    }

    /**
     * Provides KRPClient configuration
     *
     * @return KRPClient configuration
     */
    @Override public KRPConfiguration getConfiguration() {
        return this.config;
    }

    private CloseableHttpClient buildHttpClient(Integer maxRetry, Integer retryInterval, Integer requestTimeout) {
        final HttpClientBuilder builder = HttpClientBuilder.create();
        // Retries for responses judged service-unavailable are delegated to
        // KRPServiceUnavailableRetryStrategy, built from the same maxRetry and the retry interval.
        builder.setServiceUnavailableRetryStrategy(new KRPServiceUnavailableRetryStrategy(maxRetry, retryInterval));
        // I/O exceptions are retried only when they are InterruptedIOException, which covers
        // connect and socket timeouts, and only while executionCount is at most maxRetry. For
        // example, with maxRetry 3 the counts 1 to 3 retry, and count 4 returns false, so there
        // are four attempts before the exception propagates.
        builder.setRetryHandler((exception, executionCount, context) -> {
            if (executionCount > maxRetry) {
                return false;
            }
            return (exception instanceof InterruptedIOException);
        });
        // useSystemProperties lets JVM proxy and SSL settings apply, and one requestTimeout in
        // milliseconds bounds connecting, leasing a pooled connection and each socket read.
        builder.useSystemProperties()
                .setDefaultRequestConfig(RequestConfig.custom()
                        .setConnectTimeout(requestTimeout)
                        .setConnectionRequestTimeout(requestTimeout)
                        .setSocketTimeout(requestTimeout)
                        .build());
        return builder.build();
    }
}
