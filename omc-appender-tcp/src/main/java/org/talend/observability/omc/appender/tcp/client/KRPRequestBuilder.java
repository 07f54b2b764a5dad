/*
 * Builds the JSON POST for the Kafka REST proxy and carries the token accessor in a custom header.
 */
package org.talend.observability.omc.appender.tcp.client;

import java.io.UnsupportedEncodingException;
import java.util.Optional;

import org.apache.http.HttpHeaders;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

public class KRPRequestBuilder {

    static final String HTTP_HEADER_METRICS_TOKEN = "HTTP_HEADER_METRICS_TOKEN";

    public HttpPost prepareRequest(final String requestBody, final String vaultTokenAccessor, final String krpURI, final Optional<String> krpIngressHost) throws UnsupportedEncodingException {
        final HttpPost post = new HttpPost(krpURI);
        // StringEntity(String) encodes the body with its default ISO-8859-1 charset; the declared
        // UnsupportedEncodingException comes from this constructor.
        post.setEntity(new StringEntity(requestBody));
        // When the Optional is empty, the Host header is left to the HTTP client, which derives it
        // from krpURI.
        krpIngressHost.ifPresent(host -> post.addHeader(HttpHeaders.HOST, host));
        post.addHeader(HTTP_HEADER_METRICS_TOKEN, vaultTokenAccessor);
        post.addHeader(HttpHeaders.CONTENT_TYPE, ContentType.APPLICATION_JSON.getMimeType());
        return post;
    }
}
