/*
 * Checks the REST servlet behind the token. A request with no Authorization header gets 401 and
 * never opens the writer. A request with "Bearer token" gets 200 and the cache written as a JSON
 * array.
 */
package org.talend.observability.omc.appender.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.talend.observability.common.model.Metric;
import org.talend.observability.omc.appender.security.HttpEndpointSecurity;
import org.talend.observability.omc.cache.apm.ApmMetricsCache;

class MetricsServletTest {

    @Test
    void servesTheCacheAsJsonBehindTheToken() throws Exception {
        ApmMetricsCache cache = mock(ApmMetricsCache.class);
        when(cache.getAll()).thenReturn(Collections.singletonList(Metric.builder("rows").category("business").buildCounter(3L)));
        HttpEndpointSecurity security = mock(HttpEndpointSecurity.class);
        when(security.authenticate("Bearer token")).thenReturn(true);
        MetricsServlet servlet = new MetricsServlet(cache, security);

        // The unstubbed getHeader returns null, and authenticate(null) is not stubbed, so the mock
        // answers false.
        HttpServletRequest anonymous = mock(HttpServletRequest.class);
        HttpServletResponse refused = mock(HttpServletResponse.class);
        servlet.doGet(anonymous, refused);
        verify(refused).setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        // A refusal must not even ask for the writer, so no body can be written.
        verify(refused, never()).getWriter();

        HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getHeader("Authorization")).thenReturn("Bearer token");
        HttpServletResponse response = mock(HttpServletResponse.class);
        StringWriter body = new StringWriter();
        when(response.getWriter()).thenReturn(new PrintWriter(body));
        servlet.doGet(request, response);

        verify(response).setStatus(HttpServletResponse.SC_OK);
        // The body is compared as a whole string, so field order matters. Unset fields appear as
        // null, the empty context as {}, and the type as COUNTER.
        assertEquals("[{\"name\":\"rows\",\"category\":\"business\",\"context\":{},\"time\":null,\"frequencyMs\":null,"
                + "\"eventId\":null,\"value\":3,\"type\":\"COUNTER\"}]", body.toString());
    }
}
