/*
 * Two-value status: ACTIVE or DISABLED.
 */
package org.talend.observability.common.model;

public enum State {
  ACTIVE,
  DISABLED
}
