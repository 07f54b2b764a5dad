/*
 * Serves a GET endpoint that checks the request's Authorization header through
 * HttpEndpointSecurity and, when accepted, writes the collection returned by the APM metrics
 * cache's getAll as one JSON document. A rejected request gets a 401 status and an empty body.
 */
package org.talend.observability.omc.appender.rest;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.talend.observability.common.model.Metric;
import org.talend.observability.common.util.MetricsMapper;
import org.talend.observability.omc.appender.security.HttpEndpointSecurity;
import org.talend.observability.omc.cache.apm.ApmMetricsCache;

public class MetricsServlet extends HttpServlet {

	private static final long serialVersionUID = 2032385058970139446L;

	private static final String APPLICATION_JSON_CONTENT_TYPE = "application/json";

	private final ApmMetricsCache apmMetricsCache;

	private final HttpEndpointSecurity httpEndpointSecurity;

	public MetricsServlet(ApmMetricsCache apmMetricsCache, HttpEndpointSecurity httpEndpointSecurity) {
		this.apmMetricsCache = apmMetricsCache;
		this.httpEndpointSecurity = httpEndpointSecurity;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {

		String authenticationHeader = req.getHeader("Authorization");
		if(Boolean.FALSE.equals(httpEndpointSecurity.authenticate(authenticationHeader))) {

			resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			return;

		}

		// Status, content type and encoding are set before the writer is obtained, since they must
		// be fixed before any body output commits the response.
		resp.setStatus(HttpServletResponse.SC_OK);
		resp.setContentType(APPLICATION_JSON_CONTENT_TYPE);
		resp.setCharacterEncoding(StandardCharsets.UTF_8.name());

		// Closing the buffered wrapper at the end of the block also closes the response writer.
		try(Writer writer = new BufferedWriter(resp.getWriter())){
		
			Collection<Metric> metrics = apmMetricsCache.getAll();
			writer.write(MetricsMapper.toJSON(metrics));
			writer.flush();

		}

	}

}
