/*
 * Static helpers over string context maps: one copies the entries for the given keys, skipping
 * keys that are missing or mapped to null; the other checks that every given key is present.
 */
package org.talend.observability.client.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ContextMapUtil {

  private ContextMapUtil() {
  }

  public static Map<String, String> getCopyWithElementsForKeys(Map<String, String> context, String... keys) {
    Map<String, String> copy = new HashMap<>();

    for (String key : keys) {
      if (Objects.nonNull(context.get(key))) {
        copy.put(key, context.get(key));
      }
    }
    return copy;
  }

  /**
   * A key mapped to null still counts as present, and calling this with no keys returns true.
   */
  public static boolean containsKeysInElements(Map<String, String> context, String... keys) {
    for (String key : keys) {
      if (!context.containsKey(key)) {
        return false;
      }
    }
    return true;
  }

}
