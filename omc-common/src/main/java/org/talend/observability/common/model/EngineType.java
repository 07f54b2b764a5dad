/*
 * Engine types; REMOTE is the only value.
 */
package org.talend.observability.common.model;

public enum EngineType {
    REMOTE
}
