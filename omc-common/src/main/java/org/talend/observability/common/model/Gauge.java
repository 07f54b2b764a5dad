/*
 * Gauge metric with a Double value, built via Metric.Builder.buildGauge and reporting Type.GAUGE;
 * the no-argument constructor leaves the value null.
 */
package org.talend.observability.common.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A metric whose value is a decimal number.
 */
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class Gauge extends Metric {

    private Double value;

    Gauge(final Builder builder, final double value) {
        super(builder);
        this.value = value;
    }

    @Override
    public Type getType() {
        return Type.GAUGE;
    }
}
