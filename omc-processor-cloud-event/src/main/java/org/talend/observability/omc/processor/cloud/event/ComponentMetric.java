/*
 * Avro specific record for a component-metric cloud event with five fields: spec version, id,
 * region, time and a nested ComponentMetricData payload. Avro readers and writers reach the fields
 * by position through get and put. getConversion and MODEL$ let time travel as epoch milliseconds
 * while it is held as an Instant. The schema is built at class load by splicing
 * ComponentMetricData's schema text into the data field.
 */
package org.talend.observability.omc.processor.cloud.event;

import org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData;

/**
 * Cloud event carrying the metrics of a component
 */
@org.apache.avro.specific.AvroGenerated
public class ComponentMetric extends org.apache.avro.specific.SpecificRecordBase
		implements org.apache.avro.specific.SpecificRecord {
	private static final long serialVersionUID = -2469302151374311530L;

	/**
	 * Field order in this schema fixes the positions 0 to 4 used by get, put and conversions.
	 */
	public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser()
			.parse("{\"type\":\"record\",\"name\":\"ComponentMetric\",\"namespace\":\""
					+ "org.talend.observability.omc.processor.cloud.event"
					+ "\",\"fields\":[{\"name\":\"specversion\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"id\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"region\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"time\",\"type\":{\"type\":\"long\",\"logicalType\":\"timestamp-millis\"}},{\"name\":\"data\",\"type\":"
					+ ComponentMetricData.getClassSchema() + "}]}");

	public static org.apache.avro.Schema getClassSchema() {
		return SCHEMA$;
	}

	/**
	 * Model for readers and writers that take it from getSpecificData. The static block registers
	 * a timestamp-millis conversion on it, so long values of time map to Instant.
	 */
	private static final org.apache.avro.specific.SpecificData MODEL$ = new org.apache.avro.specific.SpecificData();
	static {
		MODEL$.addLogicalTypeConversion(new org.apache.avro.data.TimeConversions.TimestampMillisConversion());
	}

	/**
	 * There is one slot per schema field in order, and only position 3, time, has a conversion.
	 */
	private static final org.apache.avro.Conversion<?>[] conversions = new org.apache.avro.Conversion<?>[] { null, null,
			null, new org.apache.avro.data.TimeConversions.TimestampMillisConversion(), null };

	private String specversion;
	private String id;
	private String region;
	private java.time.Instant time;
	private ComponentMetricData data;

	/**
	 * Default constructor, used by DatumReader.
	 */
	public ComponentMetric() {
	}

	public org.apache.avro.specific.SpecificData getSpecificData() {
		return MODEL$;
	}

	public org.apache.avro.Schema getSchema() {
		return SCHEMA$;
	}

	@Override
	public org.apache.avro.Conversion<?> getConversion(int field) {
		// An index outside 0 to 4 fails with ArrayIndexOutOfBoundsException.
		return conversions[field];
	}

	// Used by DatumWriter. Applications should not call.
	public java.lang.Object get(int field$) {
		switch (field$) {
		case 0:
			return specversion;
		case 1:
			return id;
		case 2:
			return region;
		case 3:
			return time;
		case 4:
			return data;
		default:
			throw new IndexOutOfBoundsException("Invalid index: " + field$);
		}
	}

	// Used by DatumReader. Applications should not call.
	public void put(int field$, java.lang.Object value$) {
		switch (field$) {
		case 0:
			// toString turns any CharSequence the reader supplies, such as Avro's Utf8, into a
			// String, and null stays null.
			specversion = (value$ != null ? value$.toString() : null);
			break;
		case 1:
			id = (value$ != null ? value$.toString() : null);
			break;
		case 2:
			region = (value$ != null ? value$.toString() : null);
			break;
		case 3:
			// The cast relies on the reader having applied the timestamp conversion, because a raw
			// Long would fail with ClassCastException.
			time = (java.time.Instant) value$;
			break;
		case 4:
			data = (ComponentMetricData) value$;
			break;
		default:
			throw new IndexOutOfBoundsException("Invalid index: " + field$);
		}
	}

	/**
	 * Creates a new ComponentMetric builder.
	 *
	 * @return A new ComponentMetric builder
	 */
	public static ComponentMetric.Builder newBuilder() {
		return new ComponentMetric.Builder();
	}

	/**
	 * Builder for ComponentMetric instances.
	 */
	public static class Builder {

		/**
		 * Each Builder owns one record, and build returns that same instance, so setters called
		 * after build change the record already built.
		 */
		private final ComponentMetric record = new ComponentMetric();

		private Builder() {
		}

		public ComponentMetric.Builder setSpecversion(java.lang.String value) {
			record.specversion = value;
			return this;
		}

		public ComponentMetric.Builder setId(java.lang.String value) {
			record.id = value;
			return this;
		}

		public ComponentMetric.Builder setRegion(java.lang.String value) {
			record.region = value;
			return this;
		}

		public ComponentMetric.Builder setTime(java.time.Instant value) {
			record.time = value;
			return this;
		}

		public ComponentMetric.Builder setData(ComponentMetricData value) {
			record.data = value;
			return this;
		}

		/**
		 * No field is checked, so any field left unset stays null.
		 */
		public ComponentMetric build() {
			return record;
		}
	}
}
