/*
 * Publishes the metrics servlet over the OSGi HTTP service as an immediately activated
 * declarative-services component. On activation it reads an optional endpoint path from the
 * component properties, falling back to /metrics/json. It then asks HttpEndpointSecurity to create
 * a default token if none exists and registers a MetricsServlet at that path. Deactivation
 * unregisters the same path, so the endpoint field links the two calls.
 */
package org.talend.observability.omc.appender.rest;

import java.util.Dictionary;

import javax.servlet.ServletException;

import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.http.HttpService;
import org.osgi.service.http.NamespaceException;
import org.talend.observability.omc.appender.security.HttpEndpointSecurity;
import org.talend.observability.omc.cache.apm.ApmMetricsCache;

@Component( name = "org.talend.observability.omc.appender.rest", immediate = true ) 
public class RestAppender {

	static final String CONFIG_ENDPOINT_ATTRIBUTE_NAME = "endpoint";
	static final String DEFAULT_REST_APPENDER_ENDPOINT = "/metrics/json";

	@Reference
	HttpService httpService;

	@Reference
	ApmMetricsCache apmMetricsCache;

	@Reference
	ConfigurationAdmin configurationAdmin;

	private String endpoint = DEFAULT_REST_APPENDER_ENDPOINT;

	public RestAppender() { }

	@Activate
	public void activate(ComponentContext componentContext) throws ServletException, NamespaceException {

		Dictionary<String, Object> config = componentContext.getProperties();
		activate(config);

	}

	/**
	 * Package-visible overload that takes the properties directly; a configured endpoint value of
	 * any type is used through its toString form.
	 */
	void activate(Dictionary<String, Object> config) throws ServletException, NamespaceException {

		if(config.get(CONFIG_ENDPOINT_ATTRIBUTE_NAME) != null) {
			this.endpoint = config.get(CONFIG_ENDPOINT_ATTRIBUTE_NAME).toString();
		}

		HttpEndpointSecurity httpEndpointSecurity = new HttpEndpointSecurity(configurationAdmin);
		httpEndpointSecurity.createDefaultTokenIfNotExists();
		// Null init parameters and a null HttpContext make the HttpService use its default
		// context; registering an alias that is already taken throws NamespaceException.
		httpService.registerServlet(endpoint, new MetricsServlet(apmMetricsCache, httpEndpointSecurity), null, null);

	}

	@Deactivate
	public void deactivate() {

		httpService.unregister(endpoint);

	}

}
