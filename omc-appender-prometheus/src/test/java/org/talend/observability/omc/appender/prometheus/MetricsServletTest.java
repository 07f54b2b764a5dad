/*
 * Calls doGet directly with mocked request, response, cache and security. The cache holds a
 * business counter and an os gauge, and the security mock accepts only "Bearer token". The tests
 * check the full and filtered output, the timestamp column and the refusal when no token is sent.
 */
package org.talend.observability.omc.appender.prometheus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.talend.observability.common.model.Metric;
import org.talend.observability.omc.appender.security.HttpEndpointSecurity;
import org.talend.observability.omc.cache.apm.ApmMetricsCache;

class MetricsServletTest {

    /**
     * A fixed time keeps the timestamp column predictable.
     */
    private static final OffsetDateTime TIME = OffsetDateTime.of(2026, 1, 1, 0, 0, 0, 0, ZoneOffset.UTC);

    /**
     * No names makes getParameterValues return null, as for a request without the parameter. A
     * null authorization reaches the unstubbed authenticate, which Mockito answers with false.
     */
    private static String get(boolean includeTimestamps, String authorization, String... names) throws Exception {
        ApmMetricsCache cache = mock(ApmMetricsCache.class);
        when(cache.getAll()).thenReturn(Arrays.asList(
                Metric.builder("rows").category("business").context(Collections.singletonMap("job", "j1")).time(TIME)
                        .buildCounter(12L),
                Metric.builder("os_cpu_usage").category("os").time(TIME).buildGauge(0.5)));
        HttpEndpointSecurity security = mock(HttpEndpointSecurity.class);
        when(security.authenticate("Bearer token")).thenReturn(true);
        HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getHeader("Authorization")).thenReturn(authorization);
        when(request.getParameterValues("name[]")).thenReturn(names.length == 0 ? null : names);
        HttpServletResponse response = mock(HttpServletResponse.class);
        StringWriter body = new StringWriter();
        when(response.getWriter()).thenReturn(new PrintWriter(body));

        new MetricsServlet(cache, includeTimestamps, security).doGet(request, response);

        // Each path is verified by the one call only it makes: 401 on refusal, the 0.0.4 content
        // type on success.
        if (authorization == null) {
            verify(response).setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        } else {
            verify(response).setContentType("text/plain; version=0.0.4; charset=utf-8");
        }
        return body.toString();
    }

    @Test
    void servesTheCacheInTextFormatWithTheOptions() throws Exception {
        String all = get(false, "Bearer token");
        // The counter is printed as 12.0, its labels end with a trailing comma, and the HELP text
        // is "name (category metric)".
        assertTrue(all.contains("# HELP rows rows (business metric)\n# TYPE rows counter\nrows{job=\"j1\",} 12.0\n"), all);
        assertTrue(all.contains("os_cpu_usage 0.5\n"), all);

        // With timestamps on and the filter set to os_cpu_usage, the body is exactly that family.
        // The value is followed by the epoch-millisecond time, and the counter is left out.
        String filtered = get(true, "Bearer token", "os_cpu_usage");
        assertEquals("# HELP os_cpu_usage os_cpu_usage (os metric)\n# TYPE os_cpu_usage gauge\n"
                + "os_cpu_usage 0.5 " + TIME.toInstant().toEpochMilli() + "\n", filtered);
    }

    @Test
    void refusesARequestWithoutTheToken() throws Exception {
        // A refused request leaves the body empty.
        assertEquals("", get(false, null));
    }
}
