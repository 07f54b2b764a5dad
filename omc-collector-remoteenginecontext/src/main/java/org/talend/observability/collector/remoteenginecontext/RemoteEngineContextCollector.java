/*
 * Collects string properties from a configured set of OSGi configuration PIDs, filters them by an
 * allow list and posts them as one map on an EventAdmin topic. On activation it reads the
 * comma-separated pidList and allowList from its component properties, then gathers and dispatches
 * once. Afterwards, each CM_UPDATED event for a listed PID triggers a fresh gather across all
 * listed PIDs, not just the updated one. Entries from every PID share one map keyed by sanitized
 * property names. Nothing is posted when no property matches.
 */
package org.talend.observability.collector.remoteenginecontext;

import java.util.Arrays;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.cm.ConfigurationEvent;
import org.osgi.service.cm.ConfigurationListener;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(name = "org.talend.observability.collector.remoteenginecontext", immediate = true)
public class RemoteEngineContextCollector implements ConfigurationListener {

    static final String CONFIG_PID_LIST_ATTRIBUTE_NAME = "pidList";

    static final String CONFIG_ALLOW_LIST_ATTRIBUTE_NAME = "allowList";

    static final String REMOTE_ENGINE_CONTEXT_EVENT_ATTRIBUTE_NAME = "remoteEngineContext";

    static final String REMOTE_ENGINE_CONTEXT_COLLECTOR_TOPIC = "decanter/collect/remoteenginecontext";

    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteEngineContextCollector.class);

    @Reference
    EventAdmin dispatcher;

    @Reference
    ConfigurationAdmin configurationAdmin;

    /**
     * Empty until activation; replaced as a whole, never merged, by each activate call.
     */
    private Set<String> pidList = new HashSet<>();

    private Set<String> allowList = new HashSet<>();

    @Activate
    public void activate(ComponentContext componentContext) {
        // Delegates to the dictionary overload, which can also be called directly with a plain
        // Dictionary.
        activate(componentContext.getProperties());
    }

    public void activate(Dictionary<String, Object> config) {
        // A missing attribute yields an empty set, so no PIDs are read and no event is posted.
        pidList = readAndSplitConfigurationAttribute(config, CONFIG_PID_LIST_ATTRIBUTE_NAME);
        allowList = readAndSplitConfigurationAttribute(config, CONFIG_ALLOW_LIST_ATTRIBUTE_NAME);
        readAndDispatchRemoteEngineContext();
    }

    @Override
    public void configurationEvent(ConfigurationEvent event) {
        // Deletions and other event types for listed PIDs are ignored, as are updates to unlisted
        // PIDs.
        boolean aDeploymentConfigurationIsUpdated = event.getType() == ConfigurationEvent.CM_UPDATED && pidList.contains(event.getPid());
        if (aDeploymentConfigurationIsUpdated) {
            readAndDispatchRemoteEngineContext();
        }
    }

    private void readAndDispatchRemoteEngineContext() {
        Map<String, String> remoteEngineContext = new HashMap<>();

        for (String pid : pidList) {
            Map<String, String> pidAllowedProperties = getAllowedPropertiesForPid(pid);
            pidAllowedProperties.forEach((propertyName, propertyValue) -> {
                String remoteEngineContextEntryName = sanitizePropertyNameForContext(propertyName);
                // Names differing only by dot versus underscore, such as "a.b" and "a_b", collide
                // here, and the value put last wins; PID order follows HashSet iteration and is
                // not fixed.
                remoteEngineContext.put(remoteEngineContextEntryName, propertyValue);
            });
        }

        // An empty result sends no event, so listeners never receive an empty context.
        if (remoteEngineContext.size() > 0) {
            Map<String, Object> data = new HashMap<>();
            data.put(REMOTE_ENGINE_CONTEXT_EVENT_ATTRIBUTE_NAME, remoteEngineContext);
            dispatcher.postEvent(new Event(REMOTE_ENGINE_CONTEXT_COLLECTOR_TOPIC, data));
        }
    }

    private Map<String, String> getAllowedPropertiesForPid(String pid) {
        Map<String, String> pidAllowedProperties = new HashMap<>();

        try {
            // A configuration that has never been updated has null properties, which the check
            // below skips.
            Configuration configuration = configurationAdmin.getConfiguration(pid, null);

            Dictionary<String, Object> props = configuration.getProperties();
            if (props != null) {
                for (String propertyName : Collections.list(props.keys())) {
                    Object propertyValue = props.get(propertyName);
                    // Values such as numbers or arrays are dropped even when their names are
                    // allowed.
                    boolean propertyValueIsAString = propertyValue instanceof String;
                    if (propertyValueIsAString && propertyNameMatchesAllowList(propertyName)) {
                        pidAllowedProperties.put(propertyName, (String) propertyValue);
                    }
                }
            }
        } catch (Exception e) {
            // The failure stays local to this PID: whatever was collected before it is still
            // returned and the other PIDs are still read.
            LOGGER.warn("Can't retrieve configuration for pid {}", pid, e);
        }

        return pidAllowedProperties;
    }

    private boolean propertyNameMatchesAllowList(String propertyName) {
        // An empty allow list matches no property.
        return allowList.stream()
                .anyMatch(allowListItem -> matchesWithWildcard(allowListItem, propertyName));
    }

    /**
     * Tell whether or not the provided property name matches the provided allow list item.
     * Matching may happen alternatively :
     *  - with no wildcard, allowListItem and propertyName should match exactly
     *  - with a wildcard : propertyName should start with allowListItem (without trailing wildcard)
     */
    private boolean matchesWithWildcard(String allowListItem, String propertyName) {
        // Only a trailing "*" is a wildcard; "db.*" keeps prefix "db." and matches "db.url" but
        // not "dbx", while "a*b" is compared literally.
        boolean isWildcardMatching = allowListItem.endsWith("*");
        if (isWildcardMatching) {
            // A lone "*" would otherwise become an empty prefix, which also matches every name.
            boolean isGlobalMatch = allowListItem.length() == 1;
            if (isGlobalMatch) {
                return true;
            } else {
                String allowListItemWithoutWildcard = allowListItem.substring(0, allowListItem.length() - 1);
                return propertyName.startsWith(allowListItemWithoutWildcard);
            }
        } else {
            return allowListItem.equals(propertyName);
        }
    }

    private String sanitizePropertyNameForContext(String propertyName) {
        // Replace all the "."s with "_"s
        return propertyName.replace(".", "_");
    }

    private Set<String> readAndSplitConfigurationAttribute(Dictionary<String, Object> config, String attributeName) {
        // Example: " a, b ,a" splits into " a", " b ", "a", and trimming collapses them to the set
        // {a, b}; a null attribute gives an empty set.
        return Optional.ofNullable(config.get(attributeName))
                .map(Object::toString)
                .map(attribute -> new HashSet<>(Arrays.asList(attribute.split(","))))
                .orElse(new HashSet<>())
                .stream()
                .map(String::trim)
                .collect(Collectors.toSet());
    }
}
