/*
 * Serializes cloud events to JSON and posts them to a collector endpoint built from a host and
 * port. A single HTTP client is created at construction and reused for every send. It retries on
 * 500, 503 and 504 responses and on interrupted I/O, and uses 5-second connect, pool-lease and
 * socket timeouts.
 */
package org.talend.observability.client.tcp;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;

import lombok.extern.slf4j.Slf4j;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.talend.observability.common.model.CloudEvent;
import org.talend.observability.common.util.MetricsMapper;

/** Client sending cloud events to the decanter collect endpoint. */
@Slf4j
public class TcpRestClient {

  private static final int DEFAULT_REQUEST_TIMEOUT_MS = 5000;
  private static final int DEFAULT_MAX_RETRY = 3;
  private static final int DEFAULT_RETRY_INTERVAL_MS = 1000;
  private static final String URL_TEMPLATE = "http://%s:%d/decanter/collect";

  private final String url;
  private final CloseableHttpClient httpClient;

  public TcpRestClient(String host, Integer port) {
    this.url = String.format(URL_TEMPLATE, host, port);
    this.httpClient = buildHttpClient();
  }

  /**
   * This method sends, synchronously.
   * */
  public void send(CloudEvent<?> cloudEvent) {
    // The response body is never read; the response is only closed so its connection can be
    // released. Any I/O failure, including one still left after all retries, is logged and
    // swallowed, so callers never see I/O errors from send.
    try {
      String json = MetricsMapper.toJSON(cloudEvent);
      HttpPost post = prepareRequest(json);

      CloseableHttpResponse response = httpClient.execute(post);
      if (response != null) {
        response.close();
      }
    } catch (IOException e) {
      log.error("Failed to send payload to engine", e);
    }
  }

  private HttpPost prepareRequest(String requestBody) {
    HttpPost post = new HttpPost(this.url);
    post.setEntity(new StringEntity(requestBody, StandardCharsets.UTF_8));
    return post;
  }

  private CloseableHttpClient buildHttpClient() {
    HttpClientBuilder builder = HttpClientBuilder.create();

    //Retry on HTTP Server Errors
    builder.setServiceUnavailableRetryStrategy(new ObservabilityRestClientUnavailableRetryStrategy(DEFAULT_MAX_RETRY, DEFAULT_RETRY_INTERVAL_MS));

    //Retry on client side errors: only on an interrupted IO exception, up to the max retry count
    builder.setRetryHandler((exception, executionCount, context) -> {
          // Attempts are numbered as in the status retry strategy, so the fourth failed attempt is
          // not retried. Only InterruptedIOException, which includes socket and connect timeouts,
          // triggers a retry; any other I/O error fails at once.
          if (executionCount > DEFAULT_MAX_RETRY) {
            return false;
          }
          return exception instanceof InterruptedIOException;
        }
    );

    //Setup timeout delay
    builder.setDefaultRequestConfig(RequestConfig.custom()
        .setConnectTimeout(DEFAULT_REQUEST_TIMEOUT_MS)
        .setConnectionRequestTimeout(DEFAULT_REQUEST_TIMEOUT_MS)
        .setSocketTimeout(DEFAULT_REQUEST_TIMEOUT_MS)
        .build()
    );


    return builder.build();

  }
}
