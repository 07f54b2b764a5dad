/*
 * Counter metric with a Long value, built via Metric.Builder.buildCounter and reporting
 * Type.COUNTER; the no-argument constructor leaves the value null.
 */
package org.talend.observability.common.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A metric whose value is a whole number.
 */
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class Counter extends Metric {

    private Long value;

    Counter(final Builder builder, final long value) {
        super(builder);
        this.value = value;
    }

    @Override
    public Type getType() {
        return Type.COUNTER;
    }
}
