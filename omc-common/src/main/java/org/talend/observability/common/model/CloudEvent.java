/*
 * The Builder takes type, source and data up front, plus an optional account id. Its build fills
 * every field, setting the spec version, a random UUID id and the current time itself.
 */
package org.talend.observability.common.model;

import java.net.URI;
import java.time.OffsetDateTime;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * CloudEvents (specification 1.0) envelope of the data sent to the OMC.
 *
 * @param <T> type of the data
 */
@Data
@NoArgsConstructor
public class CloudEvent<T> {

    static final String SPEC_VERSION = "1.0";

    private String specversion;

    private String id;

    private URI source;

    private String type;

    private OffsetDateTime time;

    private UUID accountId;

    private T data;

    public static class Builder<T> {

        private final String type;
        private final URI source;
        private final T data;
        private UUID accountId;

        public Builder(final String type, final URI source, final T data) {
            this.type = type;
            this.source = source;
            this.data = data;
        }

        public Builder<T> accountId(final UUID accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * Each call yields a new id and time, so two builds from one builder are not equal;
         * accountId stays null unless it was set.
         */
        public CloudEvent<T> build() {
            final CloudEvent<T> event = new CloudEvent<>();
            event.specversion = SPEC_VERSION;
            event.id = UUID.randomUUID().toString();
            event.source = source;
            event.type = type;
            event.time = OffsetDateTime.now();
            event.accountId = accountId;
            event.data = data;
            return event;
        }
    }
}
