/*
 * Caches each entry's result from the inherited regex check in two static sets shared by all
 * instances, so a repeated name or key is matched only once.
 */
package org.talend.observability.common.validator;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MetricValidatorWithCache extends MetricValidator {

    private static final Set<String> validEntryCache = Collections.synchronizedSet(new HashSet<>());
    private static final Set<String> invalidEntryCache = Collections.synchronizedSet(new HashSet<>());

    @Override
    public boolean isEntryValid(String entry) {
        if (validEntryCache.contains(entry))
            return true;
        if (invalidEntryCache.contains(entry))
            return false;
        // Lookup and insert are separate steps, so concurrent callers may both run the check for
        // one entry and store the same result; null ends up in the invalid set.
        if (super.isEntryValid(entry)) {
            validEntryCache.add(entry);
            return true;
        } else {
            invalidEntryCache.add(entry);
            return false;
        }
    }

    /**
     * Returns a copy, so callers cannot change the cache.
     */
    Set<String> getValidEntryCache() {
        return new HashSet<>(validEntryCache);
    }

    Set<String> getInvalidEntryCache() {
        return new HashSet<>(invalidEntryCache);
    }

}
