package org.talend.observability.omc.processor.cloud.event.record;

/**
 * Kind of the operator of a task execution; the Avro enum that {@link ComponentMetricData}'s schema names.
 */
@org.apache.avro.specific.AvroGenerated
public enum UserType {
	HUMAN, SERVICE;

	/**
	 * Avro matches symbols to the enum constants by name, so this schema text must list the same
	 * constants.
	 */
	public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse(
			"{\"type\":\"enum\",\"name\":\"UserType\",\"namespace\":\"org.talend.observability.omc.processor.cloud.event.record\",\"symbols\":[\"HUMAN\",\"SERVICE\"]}");

	public static org.apache.avro.Schema getClassSchema() {
		return SCHEMA$;
	}
}
