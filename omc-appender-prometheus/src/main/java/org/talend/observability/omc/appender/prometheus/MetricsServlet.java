/*
 * Answers GET with the contents of the APM metrics cache in Prometheus text format. The
 * Authorization header is checked first through HttpEndpointSecurity. The names given in name[]
 * narrow the output, and PrometheusTextExporter writes it with or without timestamps as set in the
 * constructor.
 */
package org.talend.observability.omc.appender.prometheus;

import io.prometheus.client.exporter.common.TextFormat;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.talend.observability.omc.appender.security.HttpEndpointSecurity;
import org.talend.observability.omc.cache.apm.ApmMetricsCache;

/**
 * Serves the APM metrics cache in the Prometheus text format 0.0.4; the request's "name[]" values select the metrics.
 */
public class MetricsServlet extends HttpServlet {

    private static final long serialVersionUID = -3297542381839287374L;

    /**
     * A repeated query parameter: ?name[]=a&name[]=b yields the set {a, b}.
     */
    static final String NAME_FILTER_PARAMETER = "name[]";

    /**
     * Marked transient, the collaborators stay out of the servlet's Java serialization. Only the
     * constructor sets them.
     */
    private final transient ApmMetricsCache apmMetricsCache;

    private final boolean includeTimestamps;

    private final transient HttpEndpointSecurity httpEndpointSecurity;

    private final transient PrometheusTextExporter exporter = new PrometheusTextExporter();

    public MetricsServlet(ApmMetricsCache apmMetricsCache, boolean includeTimestamps, HttpEndpointSecurity httpEndpointSecurity) {
        this.apmMetricsCache = apmMetricsCache;
        this.includeTimestamps = includeTimestamps;
        this.httpEndpointSecurity = httpEndpointSecurity;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Boolean.FALSE.equals compares without unboxing the result. A refusal sends 401 and
        // writes no body.
        if (Boolean.FALSE.equals(httpEndpointSecurity.authenticate(req.getHeader("Authorization")))) {
            resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }

        // Status and content type are set before getWriter is called, so they are in place before
        // any of the body is written.
        resp.setStatus(HttpServletResponse.SC_OK);
        resp.setContentType(TextFormat.CONTENT_TYPE_004);

        // Without the parameter getParameterValues returns null, which becomes an empty set. The
        // tests show that an empty set exports every metric. Repeated names collapse in the
        // HashSet.
        Set<String> includedMetrics = Optional.ofNullable(req.getParameterValues(NAME_FILTER_PARAMETER))
                .<Set<String>>map(names -> new HashSet<>(Arrays.asList(names)))
                .orElse(Collections.emptySet());
        // try-with-resources closes the response writer once the flush is done.
        try (Writer writer = resp.getWriter()) {
            exporter.exportMetrics(writer, apmMetricsCache.getAll(), includeTimestamps, includedMetrics);
            writer.flush();
        }
    }
}
