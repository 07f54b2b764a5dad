package org.talend.observability.common.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.time.OffsetDateTime;
import java.util.Collections;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.Value;

/**
 * A named value measured at a given time, with its category and context.
 * A metric is either a {@link Counter} or a {@link Gauge}; its JSON form names the kind in its "type" property.
 */
@Getter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type")
@JsonSubTypes({ @JsonSubTypes.Type(value = Counter.class, name = "COUNTER"),
        @JsonSubTypes.Type(value = Gauge.class, name = "GAUGE") })
public abstract class Metric {

    private String name;

    private String category;

    // Empty by default rather than null. A builder given null still stores null here.
    private Map<String, String> context = Collections.emptyMap();

    private OffsetDateTime time;

    private Integer frequencyMs;

    private String eventId;

    // Holds the builder's context map itself, so the map is shared with the builder and, through
    // newBuilder, with the source metric.
    Metric(final Builder builder) {
        name = builder.name;
        category = builder.category;
        context = builder.context;
        time = builder.time;
        frequencyMs = builder.frequencyMs;
        eventId = builder.eventId;
    }

    public abstract Type getType();

    /**
     * @return the key under which a newer value of this metric replaces an older one
     */
    @JsonIgnore
    public Identifier getIdentifier() {
        // Metrics with equal name and context share an identifier whatever their time, value,
        // category or eventId.
        return new Identifier(name, context);
    }

    public static Builder builder(final String name) {
        return new Builder(name);
    }

    /**
     * @return a builder holding this metric's fields; its {@link Builder#build()} gives a metric of the same kind and value
     */
    public Builder newBuilder() {
        // Copies every field, including the kind and value, so build() can recreate this metric
        // with any field overridden.
        return new Builder(name).category(category).context(context).time(time).frequencyMs(frequencyMs)
                .eventId(eventId).value(getType(), getValue());
    }

    abstract Number getValue();

    // The constants must match the @JsonSubTypes names. Because of EXISTING_PROPERTY, Jackson
    // relies on getType() to write "type".
    public enum Type {
        COUNTER,
        GAUGE
    }

    @Value
    public static class Identifier {
        /**
         * Equality includes the context map's contents, so {job=j1} and {job=j2} are different
         * keys.
         */
        String name;
        Map<String, String> context;
    }

    public static class Builder {

        private final String name;
        private String category;
        private Map<String, String> context = Collections.emptyMap();
        private OffsetDateTime time;
        private Integer frequencyMs;
        private String eventId;
        private Type type;
        private Number value;

        Builder(final String name) {
            this.name = name;
        }

        public Builder category(final String category) {
            this.category = category;
            return this;
        }

        public Builder context(final Map<String, String> context) {
            this.context = context;
            return this;
        }

        public Builder time(final OffsetDateTime time) {
            this.time = time;
            return this;
        }

        public Builder frequencyMs(final Integer frequencyMs) {
            this.frequencyMs = frequencyMs;
            return this;
        }

        public Builder eventId(final String eventId) {
            this.eventId = eventId;
            return this;
        }

        /**
         * Private: only newBuilder sets the kind and value that build() needs.
         */
        private Builder value(final Type type, final Number value) {
            this.type = type;
            this.value = value;
            return this;
        }

        public Counter buildCounter(final long value) {
            return new Counter(this, value);
        }

        public Gauge buildGauge(final double value) {
            return new Gauge(this, value);
        }

        /**
         * @return a metric of the kind and value this builder was made from, see {@link Metric#newBuilder()}
         */
        public Metric build() {
            // Only builders from newBuilder carry a kind and value; on others value is null and
            // this throws NullPointerException. A counter of 7 rebuilds through buildCounter(7).
            return type == Type.COUNTER ? buildCounter(value.longValue()) : buildGauge(value.doubleValue());
        }
    }
}
