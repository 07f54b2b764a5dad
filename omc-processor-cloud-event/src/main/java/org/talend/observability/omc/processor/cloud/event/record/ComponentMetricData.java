package org.talend.observability.omc.processor.cloud.event.record;

/**
 * Components execution metrics
 */
@org.apache.avro.specific.AvroGenerated
public class ComponentMetricData extends org.apache.avro.specific.SpecificRecordBase
		implements org.apache.avro.specific.SpecificRecord {
	/**
	 * Java serialization goes through writeExternal and readExternal below. Changing this value
	 * makes streams written by the old class unreadable by the new one even when the Avro layout
	 * is unchanged.
	 */
	private static final long serialVersionUID = 3601096224457534244L;

	/**
	 * The order of fields in this schema fixes the position numbers 0 to 26 used everywhere else
	 * in the class: in get and put, in the Builder's fields() and fieldSetFlags() indices, and in
	 * the sequence written by customEncode and read by customDecode. Reordering, inserting or
	 * removing a field here means renumbering all of those together. Fields 0 to 15 (account_id
	 * through connector_id) are plain strings with no null branch and no default, so every record
	 * must carry a value for each of them. Fields 16 to 26 are unions with "null" as the first
	 * branch and a default of null, so they may be absent. The "avro.java.string":"String"
	 * property makes readers hand back java.lang.String rather than Utf8. The operator_type enum
	 * lists its symbols as HUMAN then SERVICE, and that order is the wire index.
	 */
	public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser()
			.parse("{\"type\":\"record\",\"name\":\"ComponentMetricData\",\"namespace\":\""
					+ "org.talend.observability.omc.processor.cloud.event.record"
					+ "\",\"fields\":[{\"name\":\"account_id\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"engine_id\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"engine_type\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"engine_version\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"workspace_id\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"task_id\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"task_execution_id\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"process_id\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"job_name\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"thread_id\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"pid\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"father_pid\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"root_pid\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"connector_type\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"connector_label\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"connector_id\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"target_connector_type\",\"type\":[\"null\",{\"type\":\"string\",\"avro.java.string\":\"String\"}],\"default\":null},{\"name\":\"target_label\",\"type\":[\"null\",{\"type\":\"string\",\"avro.java.string\":\"String\"}],\"default\":null},{\"name\":\"target_id\",\"type\":[\"null\",{\"type\":\"string\",\"avro.java.string\":\"String\"}],\"default\":null},{\"name\":\"connection_type\",\"type\":[\"null\",{\"type\":\"string\",\"avro.java.string\":\"String\"}],\"default\":null},{\"name\":\"connection_name\",\"type\":[\"null\",{\"type\":\"string\",\"avro.java.string\":\"String\"}],\"default\":null},{\"name\":\"component_start_time_seconds\",\"type\":[\"null\",\"long\"],\"default\":null},{\"name\":\"component_connection_rows_total\",\"type\":[\"null\",\"long\"],\"default\":null},{\"name\":\"component_execution_duration_milliseconds\",\"type\":[\"null\",\"long\"],\"default\":null},{\"name\":\"operator\",\"type\":[\"null\",{\"type\":\"string\",\"avro.java.string\":\"String\"}],\"default\":null},{\"name\":\"operator_type\",\"type\":[\"null\",{\"type\":\"enum\",\"name\":\"UserType\",\"symbols\":[\"HUMAN\",\"SERVICE\"]}],\"default\":null},{\"name\":\"stacktrace\",\"type\":[\"null\",{\"type\":\"string\",\"avro.java.string\":\"String\"}],\"default\":null}]}");

	/**
	 * Static access to the same schema object that getSchema returns, for callers that have no
	 * instance at hand.
	 */
	public static org.apache.avro.Schema getClassSchema() {
		return SCHEMA$;
	}

	/**
	 * One model instance is shared by the encoder, decoder, Builder, datum writer and datum reader
	 * of this class, so all of them resolve and copy values the same way. It must be initialised
	 * after SCHEMA$ and before everything that uses it; static fields initialise in textual order.
	 */
	private static final org.apache.avro.specific.SpecificData MODEL$ = new org.apache.avro.specific.SpecificData();

	/**
	 * Produces Avro single-object encoding: a header with the fingerprint of SCHEMA$, then the
	 * binary record. It is built once and shared by toByteBuffer.
	 */
	private static final org.apache.avro.message.BinaryMessageEncoder<ComponentMetricData> ENCODER = new org.apache.avro.message.BinaryMessageEncoder<ComponentMetricData>(
			MODEL$, SCHEMA$);

	/**
	 * Decodes only messages whose header fingerprint matches SCHEMA$, because it has no
	 * SchemaStore. Messages written with any other schema need a decoder from createDecoder.
	 */
	private static final org.apache.avro.message.BinaryMessageDecoder<ComponentMetricData> DECODER = new org.apache.avro.message.BinaryMessageDecoder<ComponentMetricData>(
			MODEL$, SCHEMA$);

	/**
	 * Return the BinaryMessageEncoder instance used by this class.
	 * 
	 * @return the message encoder used by this class
	 */
	public static org.apache.avro.message.BinaryMessageEncoder<ComponentMetricData> getEncoder() {
		return ENCODER;
	}

	/**
	 * Return the BinaryMessageDecoder instance used by this class.
	 * 
	 * @return the message decoder used by this class
	 */
	public static org.apache.avro.message.BinaryMessageDecoder<ComponentMetricData> getDecoder() {
		return DECODER;
	}

	/**
	 * Create a new BinaryMessageDecoder instance for this class that uses the
	 * specified {@link org.apache.avro.message.SchemaStore}.
	 * 
	 * @param resolver a {@link org.apache.avro.message.SchemaStore} used to find
	 *                 schemas by fingerprint
	 * @return a BinaryMessageDecoder instance for this class backed by the given
	 *         SchemaStore
	 */
	public static org.apache.avro.message.BinaryMessageDecoder<ComponentMetricData> createDecoder(
			org.apache.avro.message.SchemaStore resolver) {
		// Returns a new decoder on every call. Headers whose fingerprint is not SCHEMA$ are looked
		// up in the resolver and then resolved against SCHEMA$. A fingerprint the resolver does
		// not know cannot be decoded.
		return new org.apache.avro.message.BinaryMessageDecoder<ComponentMetricData>(MODEL$, SCHEMA$, resolver);
	}

	/**
	 * Serializes this ComponentMetricData to a ByteBuffer.
	 * 
	 * @return a buffer holding the serialized data for this instance
	 * @throws java.io.IOException if this instance could not be serialized
	 */
	public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
		// Encoding goes through customEncode, so any of fields 0 to 15 still null makes this call
		// fail rather than write an empty value.
		return ENCODER.encode(this);
	}

	/**
	 * Deserializes a ComponentMetricData from a ByteBuffer.
	 * 
	 * @param b a byte buffer holding serialized data for an instance of this class
	 * @return a ComponentMetricData instance decoded from the given buffer
	 * @throws java.io.IOException if the given bytes could not be deserialized
	 *                             into an instance of this class
	 */
	public static ComponentMetricData fromByteBuffer(java.nio.ByteBuffer b) throws java.io.IOException {
		// The buffer must start with a single-object header. Plain Avro binary without that
		// header, as written by writeExternal, is not accepted here.
		return DECODER.decode(b);
	}

	/**
	 * Declaration order mirrors SCHEMA$ for readability only. The position numbers come from the
	 * schema, not from this order. Fields 0 to 15 must be non-null before the record is encoded;
	 * the rest may stay null.
	 */
	private String account_id;
	private String engine_id;
	private String engine_type;
	private String engine_version;
	private String workspace_id;
	private String task_id;
	private String task_execution_id;
	private String process_id;
	private String job_name;
	private String thread_id;
	private String pid;
	private String father_pid;
	private String root_pid;
	private String connector_type;
	private String connector_label;
	private String connector_id;
	private String target_connector_type;
	private String target_label;
	private String target_id;
	private String connection_type;
	private String connection_name;
	/**
	 * The three counters are boxed Longs so that null can stand for the schema's null branch. The
	 * schema stores each one as a plain long with no logical type, so no unit conversion happens
	 * anywhere. The unit lives only in the field name.
	 */
	private Long component_start_time_seconds;
	private Long component_connection_rows_total;
	private Long component_execution_duration_milliseconds;
	private String operator;
	/**
	 * Maps to the schema enum with symbols HUMAN and SERVICE. It is written and read by ordinal,
	 * so UserType's constant order must match that symbol list.
	 */
	private UserType operator_type;
	private String stacktrace;

	/**
	 * Default constructor. Note that this does not initialize fields to their
	 * default values from the schema. If that is desired then one should use
	 * <code>newBuilder()</code>.
	 */
	public ComponentMetricData() {
	}

	/**
	 * All-args constructor.
	 * 
	 * @param account_id                              The new value for
	 *                                                account_id
	 * @param engine_id                               The new value for engine_id
	 * @param engine_type                             The new value for engine_type
	 * @param engine_version                          The new value for
	 *                                                engine_version
	 * @param workspace_id                            The new value for workspace_id
	 * @param task_id                                 The new value for task_id
	 * @param task_execution_id                       The new value for
	 *                                                task_execution_id
	 * @param process_id                              The new value for process_id
	 * @param job_name                                The new value for job_name
	 * @param thread_id                               The new value for thread_id
	 * @param pid                                     The new value for pid
	 * @param father_pid                              The new value for father_pid
	 * @param root_pid                                The new value for root_pid
	 * @param connector_type                          The new value for
	 *                                                connector_type
	 * @param connector_label                         The new value for
	 *                                                connector_label
	 * @param connector_id                            The new value for connector_id
	 * @param target_connector_type                   The new value for
	 *                                                target_connector_type
	 * @param target_label                            The new value for
	 *                                                target_label
	 * @param target_id                               The new value for target_id
	 * @param connection_type                         The new value for
	 *                                                connection_type
	 * @param connection_name                         The new value for
	 *                                                connection_name
	 * @param component_start_time_seconds            The new value for
	 *                                                component_start_time_seconds
	 * @param component_connection_rows_total         The new value for
	 *                                                component_connection_rows_total
	 * @param component_execution_duration_milliseconds The new value for
	 *                                                component_execution_duration_milliseconds
	 * @param operator                                The new value for operator
	 * @param operator_type                           The new value for
	 *                                                operator_type
	 * @param stacktrace                              The new value for stacktrace
	 */
	public ComponentMetricData(String account_id, String engine_id, String engine_type, String engine_version,
			String workspace_id, String task_id, String task_execution_id, String process_id, String job_name,
			String thread_id, String pid, String father_pid, String root_pid, String connector_type,
			String connector_label, String connector_id, String target_connector_type, String target_label,
			String target_id, String connection_type, String connection_name, Long component_start_time_seconds,
			Long component_connection_rows_total, Long component_execution_duration_milliseconds, String operator,
			UserType operator_type, String stacktrace) {
		// Assigns without any schema check. A null in any of the first sixteen arguments is stored
		// and only fails later, when the record is encoded.
		this.account_id = account_id;
		this.engine_id = engine_id;
		this.engine_type = engine_type;
		this.engine_version = engine_version;
		this.workspace_id = workspace_id;
		this.task_id = task_id;
		this.task_execution_id = task_execution_id;
		this.process_id = process_id;
		this.job_name = job_name;
		this.thread_id = thread_id;
		this.pid = pid;
		this.father_pid = father_pid;
		this.root_pid = root_pid;
		this.connector_type = connector_type;
		this.connector_label = connector_label;
		this.connector_id = connector_id;
		this.target_connector_type = target_connector_type;
		this.target_label = target_label;
		this.target_id = target_id;
		this.connection_type = connection_type;
		this.connection_name = connection_name;
		this.component_start_time_seconds = component_start_time_seconds;
		this.component_connection_rows_total = component_connection_rows_total;
		this.component_execution_duration_milliseconds = component_execution_duration_milliseconds;
		this.operator = operator;
		this.operator_type = operator_type;
		this.stacktrace = stacktrace;
	}

	/**
	 * Hands out the same model the class uses internally, so generic Avro code working with this
	 * record copies and compares values consistently with it.
	 */
	public org.apache.avro.specific.SpecificData getSpecificData() {
		return MODEL$;
	}

	public org.apache.avro.Schema getSchema() {
		return SCHEMA$;
	}

	// Used by DatumWriter. Applications should not call.
	public java.lang.Object get(int field$) {
		// Each case number is the field's position in SCHEMA$. A case out of step with the schema
		// makes generic writers and comparisons read the wrong field.
		switch (field$) {
		case 0:
			return account_id;
		case 1:
			return engine_id;
		case 2:
			return engine_type;
		case 3:
			return engine_version;
		case 4:
			return workspace_id;
		case 5:
			return task_id;
		case 6:
			return task_execution_id;
		case 7:
			return process_id;
		case 8:
			return job_name;
		case 9:
			return thread_id;
		case 10:
			return pid;
		case 11:
			return father_pid;
		case 12:
			return root_pid;
		case 13:
			return connector_type;
		case 14:
			return connector_label;
		case 15:
			return connector_id;
		case 16:
			return target_connector_type;
		case 17:
			return target_label;
		case 18:
			return target_id;
		case 19:
			return connection_type;
		case 20:
			return connection_name;
		case 21:
			return component_start_time_seconds;
		case 22:
			return component_connection_rows_total;
		case 23:
			return component_execution_duration_milliseconds;
		case 24:
			return operator;
		case 25:
			return operator_type;
		case 26:
			return stacktrace;
		default:
			// Positions outside 0 to 26 are rejected rather than ignored.
			throw new IndexOutOfBoundsException("Invalid index: " + field$);
		}
	}

	// Used by DatumReader. Applications should not call.
	@SuppressWarnings(value = "unchecked")
	public void put(int field$, java.lang.Object value$) {
		// Each case number must match the schema position, just as in get.
		switch (field$) {
		case 0:
			// Readers may deliver a Utf8 or another CharSequence, so string fields are normalised
			// with toString. A null passes through as null.
			account_id = (value$ != null ? value$.toString() : null);
			break;
		case 1:
			engine_id = (value$ != null ? value$.toString() : null);
			break;
		case 2:
			engine_type = (value$ != null ? value$.toString() : null);
			break;
		case 3:
			engine_version = (value$ != null ? value$.toString() : null);
			break;
		case 4:
			workspace_id = (value$ != null ? value$.toString() : null);
			break;
		case 5:
			task_id = (value$ != null ? value$.toString() : null);
			break;
		case 6:
			task_execution_id = (value$ != null ? value$.toString() : null);
			break;
		case 7:
			process_id = (value$ != null ? value$.toString() : null);
			break;
		case 8:
			job_name = (value$ != null ? value$.toString() : null);
			break;
		case 9:
			thread_id = (value$ != null ? value$.toString() : null);
			break;
		case 10:
			pid = (value$ != null ? value$.toString() : null);
			break;
		case 11:
			father_pid = (value$ != null ? value$.toString() : null);
			break;
		case 12:
			root_pid = (value$ != null ? value$.toString() : null);
			break;
		case 13:
			connector_type = (value$ != null ? value$.toString() : null);
			break;
		case 14:
			connector_label = (value$ != null ? value$.toString() : null);
			break;
		case 15:
			connector_id = (value$ != null ? value$.toString() : null);
			break;
		case 16:
			target_connector_type = (value$ != null ? value$.toString() : null);
			break;
		case 17:
			target_label = (value$ != null ? value$.toString() : null);
			break;
		case 18:
			target_id = (value$ != null ? value$.toString() : null);
			break;
		case 19:
			connection_type = (value$ != null ? value$.toString() : null);
			break;
		case 20:
			connection_name = (value$ != null ? value$.toString() : null);
			break;
		case 21:
			// The three long fields are cast directly. A value that is not a java.lang.Long throws
			// ClassCastException. An Integer is not widened.
			component_start_time_seconds = (java.lang.Long) value$;
			break;
		case 22:
			component_connection_rows_total = (java.lang.Long) value$;
			break;
		case 23:
			component_execution_duration_milliseconds = (java.lang.Long) value$;
			break;
		case 24:
			operator = (value$ != null ? value$.toString() : null);
			break;
		case 25:
			// Expects a UserType instance or null. A GenericEnumSymbol or a string is not
			// converted and fails the cast.
			operator_type = (UserType) value$;
			break;
		case 26:
			stacktrace = (value$ != null ? value$.toString() : null);
			break;
		default:
			throw new IndexOutOfBoundsException("Invalid index: " + field$);
		}
	}

	/**
	 * Gets the value of the 'account_id' field.
	 * 
	 * @return The value of the 'account_id' field.
	 */
	public java.lang.String getAccountId() {
		return account_id;
	}

	/**
	 * Sets the value of the 'account_id' field.
	 * 
	 * @param value the value to set.
	 */
	public void setAccountId(java.lang.String value) {
		// Unlike the Builder setter, this does not validate, so null is accepted here even though
		// account_id has no null branch. The failure surfaces only when the record is encoded.
		this.account_id = value;
	}

	/**
	 * Gets the value of the 'engine_id' field.
	 * 
	 * @return The value of the 'engine_id' field.
	 */
	public java.lang.String getEngineId() {
		return engine_id;
	}

	/**
	 * Sets the value of the 'engine_id' field.
	 * 
	 * @param value the value to set.
	 */
	public void setEngineId(java.lang.String value) {
		this.engine_id = value;
	}

	/**
	 * Gets the value of the 'engine_type' field.
	 * 
	 * @return The value of the 'engine_type' field.
	 */
	public java.lang.String getEngineType() {
		return engine_type;
	}

	/**
	 * Sets the value of the 'engine_type' field.
	 * 
	 * @param value the value to set.
	 */
	public void setEngineType(java.lang.String value) {
		this.engine_type = value;
	}

	/**
	 * Gets the value of the 'engine_version' field.
	 * 
	 * @return The value of the 'engine_version' field.
	 */
	public java.lang.String getEngineVersion() {
		return engine_version;
	}

	/**
	 * Sets the value of the 'engine_version' field.
	 * 
	 * @param value the value to set.
	 */
	public void setEngineVersion(java.lang.String value) {
		this.engine_version = value;
	}

	/**
	 * Gets the value of the 'workspace_id' field.
	 * 
	 * @return The value of the 'workspace_id' field.
	 */
	public java.lang.String getWorkspaceId() {
		return workspace_id;
	}

	/**
	 * Sets the value of the 'workspace_id' field.
	 * 
	 * @param value the value to set.
	 */
	public void setWorkspaceId(java.lang.String value) {
		this.workspace_id = value;
	}

	/**
	 * Gets the value of the 'task_id' field.
	 * 
	 * @return The value of the 'task_id' field.
	 */
	public java.lang.String getTaskId() {
		return task_id;
	}

	/**
	 * Sets the value of the 'task_id' field.
	 * 
	 * @param value the value to set.
	 */
	public void setTaskId(java.lang.String value) {
		this.task_id = value;
	}

	/**
	 * Gets the value of the 'task_execution_id' field.
	 * 
	 * @return The value of the 'task_execution_id' field.
	 */
	public java.lang.String getTaskExecutionId() {
		return task_execution_id;
	}

	/**
	 * Sets the value of the 'task_execution_id' field.
	 * 
	 * @param value the value to set.
	 */
	public void setTaskExecutionId(java.lang.String value) {
		this.task_execution_id = value;
	}

	/**
	 * Gets the value of the 'process_id' field.
	 * 
	 * @return The value of the 'process_id' field.
	 */
	public java.lang.String getProcessId() {
		return process_id;
	}

	/**
	 * Sets the value of the 'process_id' field.
	 * 
	 * @param value the value to set.
	 */
	public void setProcessId(java.lang.String value) {
		this.process_id = value;
	}

	/**
	 * Gets the value of the 'job_name' field.
	 * 
	 * @return The value of the 'job_name' field.
	 */
	public java.lang.String getJobName() {
		return job_name;
	}

	/**
	 * Sets the value of the 'job_name' field.
	 * 
	 * @param value the value to set.
	 */
	public void setJobName(java.lang.String value) {
		this.job_name = value;
	}

	/**
	 * Gets the value of the 'thread_id' field.
	 * 
	 * @return The value of the 'thread_id' field.
	 */
	public java.lang.String getThreadId() {
		return thread_id;
	}

	/**
	 * Sets the value of the 'thread_id' field.
	 * 
	 * @param value the value to set.
	 */
	public void setThreadId(java.lang.String value) {
		this.thread_id = value;
	}

	/**
	 * Gets the value of the 'pid' field.
	 * 
	 * @return The value of the 'pid' field.
	 */
	public java.lang.String getPid() {
		return pid;
	}

	/**
	 * Sets the value of the 'pid' field.
	 * 
	 * @param value the value to set.
	 */
	public void setPid(java.lang.String value) {
		this.pid = value;
	}

	/**
	 * Gets the value of the 'father_pid' field.
	 * 
	 * @return The value of the 'father_pid' field.
	 */
	public java.lang.String getFatherPid() {
		return father_pid;
	}

	/**
	 * Sets the value of the 'father_pid' field.
	 * 
	 * @param value the value to set.
	 */
	public void setFatherPid(java.lang.String value) {
		this.father_pid = value;
	}

	/**
	 * Gets the value of the 'root_pid' field.
	 * 
	 * @return The value of the 'root_pid' field.
	 */
	public java.lang.String getRootPid() {
		return root_pid;
	}

	/**
	 * Sets the value of the 'root_pid' field.
	 * 
	 * @param value the value to set.
	 */
	public void setRootPid(java.lang.String value) {
		this.root_pid = value;
	}

	/**
	 * Gets the value of the 'connector_type' field.
	 * 
	 * @return The value of the 'connector_type' field.
	 */
	public java.lang.String getConnectorType() {
		return connector_type;
	}

	/**
	 * Sets the value of the 'connector_type' field.
	 * 
	 * @param value the value to set.
	 */
	public void setConnectorType(java.lang.String value) {
		this.connector_type = value;
	}

	/**
	 * Gets the value of the 'connector_label' field.
	 * 
	 * @return The value of the 'connector_label' field.
	 */
	public java.lang.String getConnectorLabel() {
		return connector_label;
	}

	/**
	 * Sets the value of the 'connector_label' field.
	 * 
	 * @param value the value to set.
	 */
	public void setConnectorLabel(java.lang.String value) {
		this.connector_label = value;
	}

	/**
	 * Gets the value of the 'connector_id' field.
	 * 
	 * @return The value of the 'connector_id' field.
	 */
	public java.lang.String getConnectorId() {
		return connector_id;
	}

	/**
	 * Sets the value of the 'connector_id' field.
	 * 
	 * @param value the value to set.
	 */
	public void setConnectorId(java.lang.String value) {
		this.connector_id = value;
	}

	/**
	 * Gets the value of the 'target_connector_type' field.
	 * 
	 * @return The value of the 'target_connector_type' field.
	 */
	public java.lang.String getTargetConnectorType() {
		return target_connector_type;
	}

	/**
	 * Sets the value of the 'target_connector_type' field.
	 * 
	 * @param value the value to set.
	 */
	public void setTargetConnectorType(java.lang.String value) {
		this.target_connector_type = value;
	}

	/**
	 * Gets the value of the 'target_label' field.
	 * 
	 * @return The value of the 'target_label' field.
	 */
	public java.lang.String getTargetLabel() {
		return target_label;
	}

	/**
	 * Sets the value of the 'target_label' field.
	 * 
	 * @param value the value to set.
	 */
	public void setTargetLabel(java.lang.String value) {
		this.target_label = value;
	}

	/**
	 * Gets the value of the 'target_id' field.
	 * 
	 * @return The value of the 'target_id' field.
	 */
	public java.lang.String getTargetId() {
		return target_id;
	}

	/**
	 * Sets the value of the 'target_id' field.
	 * 
	 * @param value the value to set.
	 */
	public void setTargetId(java.lang.String value) {
		this.target_id = value;
	}

	/**
	 * Gets the value of the 'connection_type' field.
	 * 
	 * @return The value of the 'connection_type' field.
	 */
	public java.lang.String getConnectionType() {
		return connection_type;
	}

	/**
	 * Sets the value of the 'connection_type' field.
	 * 
	 * @param value the value to set.
	 */
	public void setConnectionType(java.lang.String value) {
		this.connection_type = value;
	}

	/**
	 * Gets the value of the 'connection_name' field.
	 * 
	 * @return The value of the 'connection_name' field.
	 */
	public java.lang.String getConnectionName() {
		return connection_name;
	}

	/**
	 * Sets the value of the 'connection_name' field.
	 * 
	 * @param value the value to set.
	 */
	public void setConnectionName(java.lang.String value) {
		this.connection_name = value;
	}

	/**
	 * Gets the value of the 'component_start_time_seconds' field.
	 * 
	 * @return The value of the 'component_start_time_seconds' field.
	 */
	public java.lang.Long getComponentStartTimeSeconds() {
		return component_start_time_seconds;
	}

	/**
	 * Sets the value of the 'component_start_time_seconds' field.
	 * 
	 * @param value the value to set.
	 */
	public void setComponentStartTimeSeconds(java.lang.Long value) {
		// Null is a legal value here because the schema gives this field a null branch and a null
		// default.
		this.component_start_time_seconds = value;
	}

	/**
	 * Gets the value of the 'component_connection_rows_total' field.
	 * 
	 * @return The value of the 'component_connection_rows_total' field.
	 */
	public java.lang.Long getComponentConnectionRowsTotal() {
		return component_connection_rows_total;
	}

	/**
	 * Sets the value of the 'component_connection_rows_total' field.
	 * 
	 * @param value the value to set.
	 */
	public void setComponentConnectionRowsTotal(java.lang.Long value) {
		this.component_connection_rows_total = value;
	}

	/**
	 * Gets the value of the 'component_execution_duration_milliseconds' field.
	 * 
	 * @return The value of the 'component_execution_duration_milliseconds' field.
	 */
	public java.lang.Long getComponentExecutionDurationMilliseconds() {
		return component_execution_duration_milliseconds;
	}

	/**
	 * Sets the value of the 'component_execution_duration_milliseconds' field.
	 * 
	 * @param value the value to set.
	 */
	public void setComponentExecutionDurationMilliseconds(java.lang.Long value) {
		this.component_execution_duration_milliseconds = value;
	}

	/**
	 * Gets the value of the 'operator' field.
	 * 
	 * @return The value of the 'operator' field.
	 */
	public java.lang.String getOperator() {
		return operator;
	}

	/**
	 * Sets the value of the 'operator' field.
	 * 
	 * @param value the value to set.
	 */
	public void setOperator(java.lang.String value) {
		this.operator = value;
	}

	/**
	 * Gets the value of the 'operator_type' field.
	 * 
	 * @return The value of the 'operator_type' field.
	 */
	public UserType getOperatorType() {
		return operator_type;
	}

	/**
	 * Sets the value of the 'operator_type' field.
	 * 
	 * @param value the value to set.
	 */
	public void setOperatorType(UserType value) {
		// Null is a legal value and encodes as the union's null branch.
		this.operator_type = value;
	}

	/**
	 * Gets the value of the 'stacktrace' field.
	 * 
	 * @return The value of the 'stacktrace' field.
	 */
	public java.lang.String getStacktrace() {
		return stacktrace;
	}

	/**
	 * Sets the value of the 'stacktrace' field.
	 * 
	 * @param value the value to set.
	 */
	public void setStacktrace(java.lang.String value) {
		this.stacktrace = value;
	}

	/**
	 * Creates a new ComponentMetricData RecordBuilder.
	 * 
	 * @return A new ComponentMetricData RecordBuilder
	 */
	public static org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder newBuilder() {
		return new org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder();
	}

	/**
	 * Creates a new ComponentMetricData RecordBuilder by copying an existing
	 * Builder.
	 * 
	 * @param other The existing builder to copy.
	 * @return A new ComponentMetricData RecordBuilder
	 */
	public static org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder newBuilder(
			org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder other) {
		// A null source yields an empty builder instead of throwing. All set-flags start false, so
		// build still requires fields 0 to 15 to be set.
		if (other == null) {
			return new org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder();
		} else {
			return new org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder(other);
		}
	}

	/**
	 * Creates a new ComponentMetricData RecordBuilder by copying an existing
	 * ComponentMetricData instance.
	 * 
	 * @param other The existing instance to copy.
	 * @return A new ComponentMetricData RecordBuilder
	 */
	public static org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder newBuilder(
			org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData other) {
		// A null record also yields an empty builder rather than an exception.
		if (other == null) {
			return new org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder();
		} else {
			return new org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder(other);
		}
	}

	/**
	 * RecordBuilder for ComponentMetricData instances.
	 */
	@org.apache.avro.specific.AvroGenerated
	public static class Builder
			extends org.apache.avro.specific.SpecificRecordBuilderBase<ComponentMetricData>
			implements org.apache.avro.data.RecordBuilder<ComponentMetricData> {

		/**
		 * These hold values only. Whether a field counts as set is tracked separately in
		 * fieldSetFlags(), and build reads the flag, not whether the value is null.
		 */
		private java.lang.String account_id;
		private java.lang.String engine_id;
		private java.lang.String engine_type;
		private java.lang.String engine_version;
		private java.lang.String workspace_id;
		private java.lang.String task_id;
		private java.lang.String task_execution_id;
		private java.lang.String process_id;
		private java.lang.String job_name;
		private java.lang.String thread_id;
		private java.lang.String pid;
		private java.lang.String father_pid;
		private java.lang.String root_pid;
		private java.lang.String connector_type;
		private java.lang.String connector_label;
		private java.lang.String connector_id;
		private java.lang.String target_connector_type;
		private java.lang.String target_label;
		private java.lang.String target_id;
		private java.lang.String connection_type;
		private java.lang.String connection_name;
		private java.lang.Long component_start_time_seconds;
		private java.lang.Long component_connection_rows_total;
		private java.lang.Long component_execution_duration_milliseconds;
		private java.lang.String operator;
		private UserType operator_type;
		private java.lang.String stacktrace;

		/** Creates a new Builder */
		private Builder() {
			// The base class sizes the set-flag array from SCHEMA$ with every flag false. Until a
			// setter runs, build falls back to schema defaults.
			super(org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.SCHEMA$, MODEL$);
		}

		/**
		 * Creates a Builder by copying an existing Builder.
		 * 
		 * @param other The existing Builder to copy.
		 */
		private Builder(org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder other) {
			super(other);
			// Values that fail isValidValue are skipped, and their flag is left as it was.
			// Accepted values are deep-copied through the model, so the new builder holds its own
			// copies rather than sharing mutable values with the source.
			if (isValidValue(fields()[0], other.account_id)) {
				this.account_id = data().deepCopy(fields()[0].schema(), other.account_id);
				fieldSetFlags()[0] = other.fieldSetFlags()[0];
			}
			if (isValidValue(fields()[1], other.engine_id)) {
				this.engine_id = data().deepCopy(fields()[1].schema(), other.engine_id);
				fieldSetFlags()[1] = other.fieldSetFlags()[1];
			}
			if (isValidValue(fields()[2], other.engine_type)) {
				this.engine_type = data().deepCopy(fields()[2].schema(), other.engine_type);
				fieldSetFlags()[2] = other.fieldSetFlags()[2];
			}
			if (isValidValue(fields()[3], other.engine_version)) {
				this.engine_version = data().deepCopy(fields()[3].schema(), other.engine_version);
				fieldSetFlags()[3] = other.fieldSetFlags()[3];
			}
			if (isValidValue(fields()[4], other.workspace_id)) {
				this.workspace_id = data().deepCopy(fields()[4].schema(), other.workspace_id);
				fieldSetFlags()[4] = other.fieldSetFlags()[4];
			}
			if (isValidValue(fields()[5], other.task_id)) {
				this.task_id = data().deepCopy(fields()[5].schema(), other.task_id);
				fieldSetFlags()[5] = other.fieldSetFlags()[5];
			}
			if (isValidValue(fields()[6], other.task_execution_id)) {
				this.task_execution_id = data().deepCopy(fields()[6].schema(), other.task_execution_id);
				fieldSetFlags()[6] = other.fieldSetFlags()[6];
			}
			if (isValidValue(fields()[7], other.process_id)) {
				this.process_id = data().deepCopy(fields()[7].schema(), other.process_id);
				fieldSetFlags()[7] = other.fieldSetFlags()[7];
			}
			if (isValidValue(fields()[8], other.job_name)) {
				this.job_name = data().deepCopy(fields()[8].schema(), other.job_name);
				fieldSetFlags()[8] = other.fieldSetFlags()[8];
			}
			if (isValidValue(fields()[9], other.thread_id)) {
				this.thread_id = data().deepCopy(fields()[9].schema(), other.thread_id);
				fieldSetFlags()[9] = other.fieldSetFlags()[9];
			}
			if (isValidValue(fields()[10], other.pid)) {
				this.pid = data().deepCopy(fields()[10].schema(), other.pid);
				fieldSetFlags()[10] = other.fieldSetFlags()[10];
			}
			if (isValidValue(fields()[11], other.father_pid)) {
				this.father_pid = data().deepCopy(fields()[11].schema(), other.father_pid);
				fieldSetFlags()[11] = other.fieldSetFlags()[11];
			}
			if (isValidValue(fields()[12], other.root_pid)) {
				this.root_pid = data().deepCopy(fields()[12].schema(), other.root_pid);
				fieldSetFlags()[12] = other.fieldSetFlags()[12];
			}
			if (isValidValue(fields()[13], other.connector_type)) {
				this.connector_type = data().deepCopy(fields()[13].schema(), other.connector_type);
				fieldSetFlags()[13] = other.fieldSetFlags()[13];
			}
			if (isValidValue(fields()[14], other.connector_label)) {
				this.connector_label = data().deepCopy(fields()[14].schema(), other.connector_label);
				fieldSetFlags()[14] = other.fieldSetFlags()[14];
			}
			if (isValidValue(fields()[15], other.connector_id)) {
				this.connector_id = data().deepCopy(fields()[15].schema(), other.connector_id);
				fieldSetFlags()[15] = other.fieldSetFlags()[15];
			}
			if (isValidValue(fields()[16], other.target_connector_type)) {
				this.target_connector_type = data().deepCopy(fields()[16].schema(), other.target_connector_type);
				fieldSetFlags()[16] = other.fieldSetFlags()[16];
			}
			if (isValidValue(fields()[17], other.target_label)) {
				this.target_label = data().deepCopy(fields()[17].schema(), other.target_label);
				fieldSetFlags()[17] = other.fieldSetFlags()[17];
			}
			if (isValidValue(fields()[18], other.target_id)) {
				this.target_id = data().deepCopy(fields()[18].schema(), other.target_id);
				fieldSetFlags()[18] = other.fieldSetFlags()[18];
			}
			if (isValidValue(fields()[19], other.connection_type)) {
				this.connection_type = data().deepCopy(fields()[19].schema(), other.connection_type);
				fieldSetFlags()[19] = other.fieldSetFlags()[19];
			}
			if (isValidValue(fields()[20], other.connection_name)) {
				this.connection_name = data().deepCopy(fields()[20].schema(), other.connection_name);
				fieldSetFlags()[20] = other.fieldSetFlags()[20];
			}
			if (isValidValue(fields()[21], other.component_start_time_seconds)) {
				this.component_start_time_seconds = data().deepCopy(fields()[21].schema(),
						other.component_start_time_seconds);
				fieldSetFlags()[21] = other.fieldSetFlags()[21];
			}
			if (isValidValue(fields()[22], other.component_connection_rows_total)) {
				this.component_connection_rows_total = data().deepCopy(fields()[22].schema(),
						other.component_connection_rows_total);
				fieldSetFlags()[22] = other.fieldSetFlags()[22];
			}
			if (isValidValue(fields()[23], other.component_execution_duration_milliseconds)) {
				this.component_execution_duration_milliseconds = data().deepCopy(fields()[23].schema(),
						other.component_execution_duration_milliseconds);
				fieldSetFlags()[23] = other.fieldSetFlags()[23];
			}
			if (isValidValue(fields()[24], other.operator)) {
				this.operator = data().deepCopy(fields()[24].schema(), other.operator);
				fieldSetFlags()[24] = other.fieldSetFlags()[24];
			}
			// The enum value is copied through the model too, with its set-flag carried over from
			// the source builder.
			if (isValidValue(fields()[25], other.operator_type)) {
				this.operator_type = data().deepCopy(fields()[25].schema(), other.operator_type);
				fieldSetFlags()[25] = other.fieldSetFlags()[25];
			}
			if (isValidValue(fields()[26], other.stacktrace)) {
				this.stacktrace = data().deepCopy(fields()[26].schema(), other.stacktrace);
				fieldSetFlags()[26] = other.fieldSetFlags()[26];
			}
		}

		/**
		 * Creates a Builder by copying an existing ComponentMetricData instance
		 * 
		 * @param other The existing instance to copy.
		 */
		private Builder(org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData other) {
			// The builder starts from the schema, not from the record, so every flag is false
			// until a field below is accepted.
			super(org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.SCHEMA$, MODEL$);
			// A null in one of fields 0 to 15 fails isValidValue, so that field stays unset, and
			// build on this builder then throws for it. Copying a half-filled record does not hide
			// the gap.
			if (isValidValue(fields()[0], other.account_id)) {
				this.account_id = data().deepCopy(fields()[0].schema(), other.account_id);
				fieldSetFlags()[0] = true;
			}
			if (isValidValue(fields()[1], other.engine_id)) {
				this.engine_id = data().deepCopy(fields()[1].schema(), other.engine_id);
				fieldSetFlags()[1] = true;
			}
			if (isValidValue(fields()[2], other.engine_type)) {
				this.engine_type = data().deepCopy(fields()[2].schema(), other.engine_type);
				fieldSetFlags()[2] = true;
			}
			if (isValidValue(fields()[3], other.engine_version)) {
				this.engine_version = data().deepCopy(fields()[3].schema(), other.engine_version);
				fieldSetFlags()[3] = true;
			}
			if (isValidValue(fields()[4], other.workspace_id)) {
				this.workspace_id = data().deepCopy(fields()[4].schema(), other.workspace_id);
				fieldSetFlags()[4] = true;
			}
			if (isValidValue(fields()[5], other.task_id)) {
				this.task_id = data().deepCopy(fields()[5].schema(), other.task_id);
				fieldSetFlags()[5] = true;
			}
			if (isValidValue(fields()[6], other.task_execution_id)) {
				this.task_execution_id = data().deepCopy(fields()[6].schema(), other.task_execution_id);
				fieldSetFlags()[6] = true;
			}
			if (isValidValue(fields()[7], other.process_id)) {
				this.process_id = data().deepCopy(fields()[7].schema(), other.process_id);
				fieldSetFlags()[7] = true;
			}
			if (isValidValue(fields()[8], other.job_name)) {
				this.job_name = data().deepCopy(fields()[8].schema(), other.job_name);
				fieldSetFlags()[8] = true;
			}
			if (isValidValue(fields()[9], other.thread_id)) {
				this.thread_id = data().deepCopy(fields()[9].schema(), other.thread_id);
				fieldSetFlags()[9] = true;
			}
			if (isValidValue(fields()[10], other.pid)) {
				this.pid = data().deepCopy(fields()[10].schema(), other.pid);
				fieldSetFlags()[10] = true;
			}
			if (isValidValue(fields()[11], other.father_pid)) {
				this.father_pid = data().deepCopy(fields()[11].schema(), other.father_pid);
				fieldSetFlags()[11] = true;
			}
			if (isValidValue(fields()[12], other.root_pid)) {
				this.root_pid = data().deepCopy(fields()[12].schema(), other.root_pid);
				fieldSetFlags()[12] = true;
			}
			if (isValidValue(fields()[13], other.connector_type)) {
				this.connector_type = data().deepCopy(fields()[13].schema(), other.connector_type);
				fieldSetFlags()[13] = true;
			}
			if (isValidValue(fields()[14], other.connector_label)) {
				this.connector_label = data().deepCopy(fields()[14].schema(), other.connector_label);
				fieldSetFlags()[14] = true;
			}
			if (isValidValue(fields()[15], other.connector_id)) {
				this.connector_id = data().deepCopy(fields()[15].schema(), other.connector_id);
				fieldSetFlags()[15] = true;
			}
			// For the nullable fields, null passes isValidValue, so the flag is set to true and
			// build keeps the null rather than looking up a default. The result is null either
			// way.
			if (isValidValue(fields()[16], other.target_connector_type)) {
				this.target_connector_type = data().deepCopy(fields()[16].schema(), other.target_connector_type);
				fieldSetFlags()[16] = true;
			}
			if (isValidValue(fields()[17], other.target_label)) {
				this.target_label = data().deepCopy(fields()[17].schema(), other.target_label);
				fieldSetFlags()[17] = true;
			}
			if (isValidValue(fields()[18], other.target_id)) {
				this.target_id = data().deepCopy(fields()[18].schema(), other.target_id);
				fieldSetFlags()[18] = true;
			}
			if (isValidValue(fields()[19], other.connection_type)) {
				this.connection_type = data().deepCopy(fields()[19].schema(), other.connection_type);
				fieldSetFlags()[19] = true;
			}
			if (isValidValue(fields()[20], other.connection_name)) {
				this.connection_name = data().deepCopy(fields()[20].schema(), other.connection_name);
				fieldSetFlags()[20] = true;
			}
			if (isValidValue(fields()[21], other.component_start_time_seconds)) {
				this.component_start_time_seconds = data().deepCopy(fields()[21].schema(),
						other.component_start_time_seconds);
				fieldSetFlags()[21] = true;
			}
			if (isValidValue(fields()[22], other.component_connection_rows_total)) {
				this.component_connection_rows_total = data().deepCopy(fields()[22].schema(),
						other.component_connection_rows_total);
				fieldSetFlags()[22] = true;
			}
			if (isValidValue(fields()[23], other.component_execution_duration_milliseconds)) {
				this.component_execution_duration_milliseconds = data().deepCopy(fields()[23].schema(),
						other.component_execution_duration_milliseconds);
				fieldSetFlags()[23] = true;
			}
			if (isValidValue(fields()[24], other.operator)) {
				this.operator = data().deepCopy(fields()[24].schema(), other.operator);
				fieldSetFlags()[24] = true;
			}
			if (isValidValue(fields()[25], other.operator_type)) {
				this.operator_type = data().deepCopy(fields()[25].schema(), other.operator_type);
				fieldSetFlags()[25] = true;
			}
			if (isValidValue(fields()[26], other.stacktrace)) {
				this.stacktrace = data().deepCopy(fields()[26].schema(), other.stacktrace);
				fieldSetFlags()[26] = true;
			}
		}

		/**
		 * Gets the value of the 'account_id' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getAccountId() {
			return account_id;
		}

		/**
		 * Sets the value of the 'account_id' field.
		 * 
		 * @param value The value of 'account_id'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setAccountId(
				java.lang.String value) {
			// validate rejects a null for a field with no null branch and no default, which covers
			// fields 0 to 15. For fields 16 to 26 null is accepted.
			validate(fields()[0], value);
			this.account_id = value;
			fieldSetFlags()[0] = true;
			return this;
		}

		/**
		 * Checks whether the 'account_id' field has been set.
		 * 
		 * @return True if the 'account_id' field has been set, false otherwise.
		 */
		public boolean hasAccountId() {
			// Reports whether a setter ran, not whether the value is non-null. After
			// setTargetLabel(null), for example, the has-method returns true.
			return fieldSetFlags()[0];
		}

		/**
		 * Clears the value of the 'account_id' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearAccountId() {
			// Clearing resets the flag, so build falls back to the schema default. For fields 0 to
			// 15 there is none, and build then throws until the field is set again.
			account_id = null;
			fieldSetFlags()[0] = false;
			return this;
		}

		/**
		 * Gets the value of the 'engine_id' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getEngineId() {
			return engine_id;
		}

		/**
		 * Sets the value of the 'engine_id' field.
		 * 
		 * @param value The value of 'engine_id'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setEngineId(
				java.lang.String value) {
			validate(fields()[1], value);
			this.engine_id = value;
			fieldSetFlags()[1] = true;
			return this;
		}

		/**
		 * Checks whether the 'engine_id' field has been set.
		 * 
		 * @return True if the 'engine_id' field has been set, false otherwise.
		 */
		public boolean hasEngineId() {
			return fieldSetFlags()[1];
		}

		/**
		 * Clears the value of the 'engine_id' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearEngineId() {
			engine_id = null;
			fieldSetFlags()[1] = false;
			return this;
		}

		/**
		 * Gets the value of the 'engine_type' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getEngineType() {
			return engine_type;
		}

		/**
		 * Sets the value of the 'engine_type' field.
		 * 
		 * @param value The value of 'engine_type'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setEngineType(
				java.lang.String value) {
			validate(fields()[2], value);
			this.engine_type = value;
			fieldSetFlags()[2] = true;
			return this;
		}

		/**
		 * Checks whether the 'engine_type' field has been set.
		 * 
		 * @return True if the 'engine_type' field has been set, false otherwise.
		 */
		public boolean hasEngineType() {
			return fieldSetFlags()[2];
		}

		/**
		 * Clears the value of the 'engine_type' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearEngineType() {
			engine_type = null;
			fieldSetFlags()[2] = false;
			return this;
		}

		/**
		 * Gets the value of the 'engine_version' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getEngineVersion() {
			return engine_version;
		}

		/**
		 * Sets the value of the 'engine_version' field.
		 * 
		 * @param value The value of 'engine_version'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setEngineVersion(
				java.lang.String value) {
			validate(fields()[3], value);
			this.engine_version = value;
			fieldSetFlags()[3] = true;
			return this;
		}

		/**
		 * Checks whether the 'engine_version' field has been set.
		 * 
		 * @return True if the 'engine_version' field has been set, false otherwise.
		 */
		public boolean hasEngineVersion() {
			return fieldSetFlags()[3];
		}

		/**
		 * Clears the value of the 'engine_version' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearEngineVersion() {
			engine_version = null;
			fieldSetFlags()[3] = false;
			return this;
		}

		/**
		 * Gets the value of the 'workspace_id' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getWorkspaceId() {
			return workspace_id;
		}

		/**
		 * Sets the value of the 'workspace_id' field.
		 * 
		 * @param value The value of 'workspace_id'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setWorkspaceId(
				java.lang.String value) {
			validate(fields()[4], value);
			this.workspace_id = value;
			fieldSetFlags()[4] = true;
			return this;
		}

		/**
		 * Checks whether the 'workspace_id' field has been set.
		 * 
		 * @return True if the 'workspace_id' field has been set, false otherwise.
		 */
		public boolean hasWorkspaceId() {
			return fieldSetFlags()[4];
		}

		/**
		 * Clears the value of the 'workspace_id' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearWorkspaceId() {
			workspace_id = null;
			fieldSetFlags()[4] = false;
			return this;
		}

		/**
		 * Gets the value of the 'task_id' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getTaskId() {
			return task_id;
		}

		/**
		 * Sets the value of the 'task_id' field.
		 * 
		 * @param value The value of 'task_id'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setTaskId(
				java.lang.String value) {
			validate(fields()[5], value);
			this.task_id = value;
			fieldSetFlags()[5] = true;
			return this;
		}

		/**
		 * Checks whether the 'task_id' field has been set.
		 * 
		 * @return True if the 'task_id' field has been set, false otherwise.
		 */
		public boolean hasTaskId() {
			return fieldSetFlags()[5];
		}

		/**
		 * Clears the value of the 'task_id' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearTaskId() {
			task_id = null;
			fieldSetFlags()[5] = false;
			return this;
		}

		/**
		 * Gets the value of the 'task_execution_id' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getTaskExecutionId() {
			return task_execution_id;
		}

		/**
		 * Sets the value of the 'task_execution_id' field.
		 * 
		 * @param value The value of 'task_execution_id'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setTaskExecutionId(
				java.lang.String value) {
			validate(fields()[6], value);
			this.task_execution_id = value;
			fieldSetFlags()[6] = true;
			return this;
		}

		/**
		 * Checks whether the 'task_execution_id' field has been set.
		 * 
		 * @return True if the 'task_execution_id' field has been set, false otherwise.
		 */
		public boolean hasTaskExecutionId() {
			return fieldSetFlags()[6];
		}

		/**
		 * Clears the value of the 'task_execution_id' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearTaskExecutionId() {
			task_execution_id = null;
			fieldSetFlags()[6] = false;
			return this;
		}

		/**
		 * Gets the value of the 'process_id' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getProcessId() {
			return process_id;
		}

		/**
		 * Sets the value of the 'process_id' field.
		 * 
		 * @param value The value of 'process_id'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setProcessId(
				java.lang.String value) {
			validate(fields()[7], value);
			this.process_id = value;
			fieldSetFlags()[7] = true;
			return this;
		}

		/**
		 * Checks whether the 'process_id' field has been set.
		 * 
		 * @return True if the 'process_id' field has been set, false otherwise.
		 */
		public boolean hasProcessId() {
			return fieldSetFlags()[7];
		}

		/**
		 * Clears the value of the 'process_id' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearProcessId() {
			process_id = null;
			fieldSetFlags()[7] = false;
			return this;
		}

		/**
		 * Gets the value of the 'job_name' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getJobName() {
			return job_name;
		}

		/**
		 * Sets the value of the 'job_name' field.
		 * 
		 * @param value The value of 'job_name'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setJobName(
				java.lang.String value) {
			validate(fields()[8], value);
			this.job_name = value;
			fieldSetFlags()[8] = true;
			return this;
		}

		/**
		 * Checks whether the 'job_name' field has been set.
		 * 
		 * @return True if the 'job_name' field has been set, false otherwise.
		 */
		public boolean hasJobName() {
			return fieldSetFlags()[8];
		}

		/**
		 * Clears the value of the 'job_name' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearJobName() {
			job_name = null;
			fieldSetFlags()[8] = false;
			return this;
		}

		/**
		 * Gets the value of the 'thread_id' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getThreadId() {
			return thread_id;
		}

		/**
		 * Sets the value of the 'thread_id' field.
		 * 
		 * @param value The value of 'thread_id'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setThreadId(
				java.lang.String value) {
			validate(fields()[9], value);
			this.thread_id = value;
			fieldSetFlags()[9] = true;
			return this;
		}

		/**
		 * Checks whether the 'thread_id' field has been set.
		 * 
		 * @return True if the 'thread_id' field has been set, false otherwise.
		 */
		public boolean hasThreadId() {
			return fieldSetFlags()[9];
		}

		/**
		 * Clears the value of the 'thread_id' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearThreadId() {
			thread_id = null;
			fieldSetFlags()[9] = false;
			return this;
		}

		/**
		 * Gets the value of the 'pid' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getPid() {
			return pid;
		}

		/**
		 * Sets the value of the 'pid' field.
		 * 
		 * @param value The value of 'pid'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setPid(
				java.lang.String value) {
			validate(fields()[10], value);
			this.pid = value;
			fieldSetFlags()[10] = true;
			return this;
		}

		/**
		 * Checks whether the 'pid' field has been set.
		 * 
		 * @return True if the 'pid' field has been set, false otherwise.
		 */
		public boolean hasPid() {
			return fieldSetFlags()[10];
		}

		/**
		 * Clears the value of the 'pid' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearPid() {
			pid = null;
			fieldSetFlags()[10] = false;
			return this;
		}

		/**
		 * Gets the value of the 'father_pid' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getFatherPid() {
			return father_pid;
		}

		/**
		 * Sets the value of the 'father_pid' field.
		 * 
		 * @param value The value of 'father_pid'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setFatherPid(
				java.lang.String value) {
			validate(fields()[11], value);
			this.father_pid = value;
			fieldSetFlags()[11] = true;
			return this;
		}

		/**
		 * Checks whether the 'father_pid' field has been set.
		 * 
		 * @return True if the 'father_pid' field has been set, false otherwise.
		 */
		public boolean hasFatherPid() {
			return fieldSetFlags()[11];
		}

		/**
		 * Clears the value of the 'father_pid' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearFatherPid() {
			father_pid = null;
			fieldSetFlags()[11] = false;
			return this;
		}

		/**
		 * Gets the value of the 'root_pid' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getRootPid() {
			return root_pid;
		}

		/**
		 * Sets the value of the 'root_pid' field.
		 * 
		 * @param value The value of 'root_pid'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setRootPid(
				java.lang.String value) {
			validate(fields()[12], value);
			this.root_pid = value;
			fieldSetFlags()[12] = true;
			return this;
		}

		/**
		 * Checks whether the 'root_pid' field has been set.
		 * 
		 * @return True if the 'root_pid' field has been set, false otherwise.
		 */
		public boolean hasRootPid() {
			return fieldSetFlags()[12];
		}

		/**
		 * Clears the value of the 'root_pid' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearRootPid() {
			root_pid = null;
			fieldSetFlags()[12] = false;
			return this;
		}

		/**
		 * Gets the value of the 'connector_type' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getConnectorType() {
			return connector_type;
		}

		/**
		 * Sets the value of the 'connector_type' field.
		 * 
		 * @param value The value of 'connector_type'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setConnectorType(
				java.lang.String value) {
			validate(fields()[13], value);
			this.connector_type = value;
			fieldSetFlags()[13] = true;
			return this;
		}

		/**
		 * Checks whether the 'connector_type' field has been set.
		 * 
		 * @return True if the 'connector_type' field has been set, false otherwise.
		 */
		public boolean hasConnectorType() {
			return fieldSetFlags()[13];
		}

		/**
		 * Clears the value of the 'connector_type' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearConnectorType() {
			connector_type = null;
			fieldSetFlags()[13] = false;
			return this;
		}

		/**
		 * Gets the value of the 'connector_label' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getConnectorLabel() {
			return connector_label;
		}

		/**
		 * Sets the value of the 'connector_label' field.
		 * 
		 * @param value The value of 'connector_label'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setConnectorLabel(
				java.lang.String value) {
			validate(fields()[14], value);
			this.connector_label = value;
			fieldSetFlags()[14] = true;
			return this;
		}

		/**
		 * Checks whether the 'connector_label' field has been set.
		 * 
		 * @return True if the 'connector_label' field has been set, false otherwise.
		 */
		public boolean hasConnectorLabel() {
			return fieldSetFlags()[14];
		}

		/**
		 * Clears the value of the 'connector_label' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearConnectorLabel() {
			connector_label = null;
			fieldSetFlags()[14] = false;
			return this;
		}

		/**
		 * Gets the value of the 'connector_id' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getConnectorId() {
			return connector_id;
		}

		/**
		 * Sets the value of the 'connector_id' field.
		 * 
		 * @param value The value of 'connector_id'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setConnectorId(
				java.lang.String value) {
			validate(fields()[15], value);
			this.connector_id = value;
			fieldSetFlags()[15] = true;
			return this;
		}

		/**
		 * Checks whether the 'connector_id' field has been set.
		 * 
		 * @return True if the 'connector_id' field has been set, false otherwise.
		 */
		public boolean hasConnectorId() {
			return fieldSetFlags()[15];
		}

		/**
		 * Clears the value of the 'connector_id' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearConnectorId() {
			connector_id = null;
			fieldSetFlags()[15] = false;
			return this;
		}

		/**
		 * Gets the value of the 'target_connector_type' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getTargetConnectorType() {
			return target_connector_type;
		}

		/**
		 * Sets the value of the 'target_connector_type' field.
		 * 
		 * @param value The value of 'target_connector_type'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setTargetConnectorType(
				java.lang.String value) {
			validate(fields()[16], value);
			this.target_connector_type = value;
			fieldSetFlags()[16] = true;
			return this;
		}

		/**
		 * Checks whether the 'target_connector_type' field has been set.
		 * 
		 * @return True if the 'target_connector_type' field has been set, false
		 *         otherwise.
		 */
		public boolean hasTargetConnectorType() {
			return fieldSetFlags()[16];
		}

		/**
		 * Clears the value of the 'target_connector_type' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearTargetConnectorType() {
			target_connector_type = null;
			fieldSetFlags()[16] = false;
			return this;
		}

		/**
		 * Gets the value of the 'target_label' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getTargetLabel() {
			return target_label;
		}

		/**
		 * Sets the value of the 'target_label' field.
		 * 
		 * @param value The value of 'target_label'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setTargetLabel(
				java.lang.String value) {
			validate(fields()[17], value);
			this.target_label = value;
			fieldSetFlags()[17] = true;
			return this;
		}

		/**
		 * Checks whether the 'target_label' field has been set.
		 * 
		 * @return True if the 'target_label' field has been set, false otherwise.
		 */
		public boolean hasTargetLabel() {
			return fieldSetFlags()[17];
		}

		/**
		 * Clears the value of the 'target_label' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearTargetLabel() {
			target_label = null;
			fieldSetFlags()[17] = false;
			return this;
		}

		/**
		 * Gets the value of the 'target_id' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getTargetId() {
			return target_id;
		}

		/**
		 * Sets the value of the 'target_id' field.
		 * 
		 * @param value The value of 'target_id'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setTargetId(
				java.lang.String value) {
			validate(fields()[18], value);
			this.target_id = value;
			fieldSetFlags()[18] = true;
			return this;
		}

		/**
		 * Checks whether the 'target_id' field has been set.
		 * 
		 * @return True if the 'target_id' field has been set, false otherwise.
		 */
		public boolean hasTargetId() {
			return fieldSetFlags()[18];
		}

		/**
		 * Clears the value of the 'target_id' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearTargetId() {
			target_id = null;
			fieldSetFlags()[18] = false;
			return this;
		}

		/**
		 * Gets the value of the 'connection_type' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getConnectionType() {
			return connection_type;
		}

		/**
		 * Sets the value of the 'connection_type' field.
		 * 
		 * @param value The value of 'connection_type'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setConnectionType(
				java.lang.String value) {
			validate(fields()[19], value);
			this.connection_type = value;
			fieldSetFlags()[19] = true;
			return this;
		}

		/**
		 * Checks whether the 'connection_type' field has been set.
		 * 
		 * @return True if the 'connection_type' field has been set, false otherwise.
		 */
		public boolean hasConnectionType() {
			return fieldSetFlags()[19];
		}

		/**
		 * Clears the value of the 'connection_type' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearConnectionType() {
			connection_type = null;
			fieldSetFlags()[19] = false;
			return this;
		}

		/**
		 * Gets the value of the 'connection_name' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getConnectionName() {
			return connection_name;
		}

		/**
		 * Sets the value of the 'connection_name' field.
		 * 
		 * @param value The value of 'connection_name'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setConnectionName(
				java.lang.String value) {
			validate(fields()[20], value);
			this.connection_name = value;
			fieldSetFlags()[20] = true;
			return this;
		}

		/**
		 * Checks whether the 'connection_name' field has been set.
		 * 
		 * @return True if the 'connection_name' field has been set, false otherwise.
		 */
		public boolean hasConnectionName() {
			return fieldSetFlags()[20];
		}

		/**
		 * Clears the value of the 'connection_name' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearConnectionName() {
			connection_name = null;
			fieldSetFlags()[20] = false;
			return this;
		}

		/**
		 * Gets the value of the 'component_start_time_seconds' field.
		 * 
		 * @return The value.
		 */
		public java.lang.Long getComponentStartTimeSeconds() {
			return component_start_time_seconds;
		}

		/**
		 * Sets the value of the 'component_start_time_seconds' field.
		 * 
		 * @param value The value of 'component_start_time_seconds'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setComponentStartTimeSeconds(
				java.lang.Long value) {
			// Null is accepted because the field's union includes null.
			validate(fields()[21], value);
			this.component_start_time_seconds = value;
			fieldSetFlags()[21] = true;
			return this;
		}

		/**
		 * Checks whether the 'component_start_time_seconds' field has been set.
		 * 
		 * @return True if the 'component_start_time_seconds' field has been set, false
		 *         otherwise.
		 */
		public boolean hasComponentStartTimeSeconds() {
			return fieldSetFlags()[21];
		}

		/**
		 * Clears the value of the 'component_start_time_seconds' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearComponentStartTimeSeconds() {
			component_start_time_seconds = null;
			fieldSetFlags()[21] = false;
			return this;
		}

		/**
		 * Gets the value of the 'component_connection_rows_total' field.
		 * 
		 * @return The value.
		 */
		public java.lang.Long getComponentConnectionRowsTotal() {
			return component_connection_rows_total;
		}

		/**
		 * Sets the value of the 'component_connection_rows_total' field.
		 * 
		 * @param value The value of 'component_connection_rows_total'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setComponentConnectionRowsTotal(
				java.lang.Long value) {
			validate(fields()[22], value);
			this.component_connection_rows_total = value;
			fieldSetFlags()[22] = true;
			return this;
		}

		/**
		 * Checks whether the 'component_connection_rows_total' field has been set.
		 * 
		 * @return True if the 'component_connection_rows_total' field has been set,
		 *         false otherwise.
		 */
		public boolean hasComponentConnectionRowsTotal() {
			return fieldSetFlags()[22];
		}

		/**
		 * Clears the value of the 'component_connection_rows_total' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearComponentConnectionRowsTotal() {
			component_connection_rows_total = null;
			fieldSetFlags()[22] = false;
			return this;
		}

		/**
		 * Gets the value of the 'component_execution_duration_milliseconds' field.
		 * 
		 * @return The value.
		 */
		public java.lang.Long getComponentExecutionDurationMilliseconds() {
			return component_execution_duration_milliseconds;
		}

		/**
		 * Sets the value of the 'component_execution_duration_milliseconds' field.
		 * 
		 * @param value The value of 'component_execution_duration_milliseconds'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setComponentExecutionDurationMilliseconds(
				java.lang.Long value) {
			validate(fields()[23], value);
			this.component_execution_duration_milliseconds = value;
			fieldSetFlags()[23] = true;
			return this;
		}

		/**
		 * Checks whether the 'component_execution_duration_milliseconds' field has
		 * been set.
		 * 
		 * @return True if the 'component_execution_duration_milliseconds' field has
		 *         been set, false otherwise.
		 */
		public boolean hasComponentExecutionDurationMilliseconds() {
			return fieldSetFlags()[23];
		}

		/**
		 * Clears the value of the 'component_execution_duration_milliseconds' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearComponentExecutionDurationMilliseconds() {
			component_execution_duration_milliseconds = null;
			fieldSetFlags()[23] = false;
			return this;
		}

		/**
		 * Gets the value of the 'operator' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getOperator() {
			return operator;
		}

		/**
		 * Sets the value of the 'operator' field.
		 * 
		 * @param value The value of 'operator'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setOperator(
				java.lang.String value) {
			validate(fields()[24], value);
			this.operator = value;
			fieldSetFlags()[24] = true;
			return this;
		}

		/**
		 * Checks whether the 'operator' field has been set.
		 * 
		 * @return True if the 'operator' field has been set, false otherwise.
		 */
		public boolean hasOperator() {
			return fieldSetFlags()[24];
		}

		/**
		 * Clears the value of the 'operator' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearOperator() {
			operator = null;
			fieldSetFlags()[24] = false;
			return this;
		}

		/**
		 * Gets the value of the 'operator_type' field.
		 * 
		 * @return The value.
		 */
		public UserType getOperatorType() {
			return operator_type;
		}

		/**
		 * Sets the value of the 'operator_type' field.
		 * 
		 * @param value The value of 'operator_type'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setOperatorType(
				UserType value) {
			// Null is accepted. Any UserType constant passes validation because the parameter type
			// already restricts the value.
			validate(fields()[25], value);
			this.operator_type = value;
			fieldSetFlags()[25] = true;
			return this;
		}

		/**
		 * Checks whether the 'operator_type' field has been set.
		 * 
		 * @return True if the 'operator_type' field has been set, false otherwise.
		 */
		public boolean hasOperatorType() {
			return fieldSetFlags()[25];
		}

		/**
		 * Clears the value of the 'operator_type' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearOperatorType() {
			operator_type = null;
			fieldSetFlags()[25] = false;
			return this;
		}

		/**
		 * Gets the value of the 'stacktrace' field.
		 * 
		 * @return The value.
		 */
		public java.lang.String getStacktrace() {
			return stacktrace;
		}

		/**
		 * Sets the value of the 'stacktrace' field.
		 * 
		 * @param value The value of 'stacktrace'.
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder setStacktrace(
				java.lang.String value) {
			validate(fields()[26], value);
			this.stacktrace = value;
			fieldSetFlags()[26] = true;
			return this;
		}

		/**
		 * Checks whether the 'stacktrace' field has been set.
		 * 
		 * @return True if the 'stacktrace' field has been set, false otherwise.
		 */
		public boolean hasStacktrace() {
			return fieldSetFlags()[26];
		}

		/**
		 * Clears the value of the 'stacktrace' field.
		 * 
		 * @return This builder.
		 */
		public org.talend.observability.omc.processor.cloud.event.record.ComponentMetricData.Builder clearStacktrace() {
			stacktrace = null;
			fieldSetFlags()[26] = false;
			return this;
		}

		@Override
		@SuppressWarnings("unchecked")
		public ComponentMetricData build() {
			// Builds a fresh record each time, so the builder can be reused. Later setter calls do
			// not reach records already built.
			try {
				ComponentMetricData record = new ComponentMetricData();
				// A set flag takes the builder's value as it stands, null included. An unset flag
				// asks the schema for its default. For account_id and the other fifteen required
				// strings there is no default, so an unset one aborts the build with
				// AvroMissingFieldException.
				record.account_id = fieldSetFlags()[0] ? this.account_id
						: (java.lang.String) defaultValue(fields()[0]);
				record.engine_id = fieldSetFlags()[1] ? this.engine_id : (java.lang.String) defaultValue(fields()[1]);
				record.engine_type = fieldSetFlags()[2] ? this.engine_type
						: (java.lang.String) defaultValue(fields()[2]);
				record.engine_version = fieldSetFlags()[3] ? this.engine_version
						: (java.lang.String) defaultValue(fields()[3]);
				record.workspace_id = fieldSetFlags()[4] ? this.workspace_id
						: (java.lang.String) defaultValue(fields()[4]);
				record.task_id = fieldSetFlags()[5] ? this.task_id : (java.lang.String) defaultValue(fields()[5]);
				record.task_execution_id = fieldSetFlags()[6] ? this.task_execution_id
						: (java.lang.String) defaultValue(fields()[6]);
				record.process_id = fieldSetFlags()[7] ? this.process_id : (java.lang.String) defaultValue(fields()[7]);
				record.job_name = fieldSetFlags()[8] ? this.job_name : (java.lang.String) defaultValue(fields()[8]);
				record.thread_id = fieldSetFlags()[9] ? this.thread_id : (java.lang.String) defaultValue(fields()[9]);
				record.pid = fieldSetFlags()[10] ? this.pid : (java.lang.String) defaultValue(fields()[10]);
				record.father_pid = fieldSetFlags()[11] ? this.father_pid : (java.lang.String) defaultValue(fields()[11]);
				record.root_pid = fieldSetFlags()[12] ? this.root_pid : (java.lang.String) defaultValue(fields()[12]);
				record.connector_type = fieldSetFlags()[13] ? this.connector_type
						: (java.lang.String) defaultValue(fields()[13]);
				record.connector_label = fieldSetFlags()[14] ? this.connector_label
						: (java.lang.String) defaultValue(fields()[14]);
				record.connector_id = fieldSetFlags()[15] ? this.connector_id
						: (java.lang.String) defaultValue(fields()[15]);
				// From here on every field has a null default, so leaving one unset yields null in
				// the record.
				record.target_connector_type = fieldSetFlags()[16] ? this.target_connector_type
						: (java.lang.String) defaultValue(fields()[16]);
				record.target_label = fieldSetFlags()[17] ? this.target_label
						: (java.lang.String) defaultValue(fields()[17]);
				record.target_id = fieldSetFlags()[18] ? this.target_id : (java.lang.String) defaultValue(fields()[18]);
				record.connection_type = fieldSetFlags()[19] ? this.connection_type
						: (java.lang.String) defaultValue(fields()[19]);
				record.connection_name = fieldSetFlags()[20] ? this.connection_name
						: (java.lang.String) defaultValue(fields()[20]);
				record.component_start_time_seconds = fieldSetFlags()[21] ? this.component_start_time_seconds
						: (java.lang.Long) defaultValue(fields()[21]);
				record.component_connection_rows_total = fieldSetFlags()[22] ? this.component_connection_rows_total
						: (java.lang.Long) defaultValue(fields()[22]);
				record.component_execution_duration_milliseconds = fieldSetFlags()[23]
						? this.component_execution_duration_milliseconds
						: (java.lang.Long) defaultValue(fields()[23]);
				record.operator = fieldSetFlags()[24] ? this.operator : (java.lang.String) defaultValue(fields()[24]);
				record.operator_type = fieldSetFlags()[25] ? this.operator_type
						: (UserType) defaultValue(fields()[25]);
				record.stacktrace = fieldSetFlags()[26] ? this.stacktrace : (java.lang.String) defaultValue(fields()[26]);
				return record;
			} catch (org.apache.avro.AvroMissingFieldException e) {
				// A missing required field is rethrown unchanged, so callers can catch it and see
				// which field was left unset.
				throw e;
			} catch (java.lang.Exception e) {
				// Any other failure, such as a default that cannot be converted, is wrapped in an
				// unchecked AvroRuntimeException.
				throw new org.apache.avro.AvroRuntimeException(e);
			}
		}
	}

	/**
	 * Created from SCHEMA$ and MODEL$, which must already be initialised above it; moving this
	 * declaration earlier would hand the writer a null schema.
	 */
	@SuppressWarnings("unchecked")
	private static final org.apache.avro.io.DatumWriter<ComponentMetricData> WRITER$ = (org.apache.avro.io.DatumWriter<ComponentMetricData>) MODEL$
			.createDatumWriter(SCHEMA$);

	@Override
	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
		// Writes plain Avro binary with no header or fingerprint. Only a reader using the same
		// SCHEMA$ can read it back, and null required fields fail here as in customEncode.
		WRITER$.write(this, org.apache.avro.specific.SpecificData.getEncoder(out));
	}

	/**
	 * Reads with SCHEMA$ as both writer and reader schema, so no resolution of older layouts takes
	 * place on this path.
	 */
	@SuppressWarnings("unchecked")
	private static final org.apache.avro.io.DatumReader<ComponentMetricData> READER$ = (org.apache.avro.io.DatumReader<ComponentMetricData>) MODEL$
			.createDatumReader(SCHEMA$);

	@Override
	public void readExternal(java.io.ObjectInput in) throws java.io.IOException {
		// Decodes into this instance, overwriting every field. Nothing from the previous state
		// survives.
		READER$.read(this, org.apache.avro.specific.SpecificData.getDecoder(in));
	}

	@Override
	protected boolean hasCustomCoders() {
		// Returning true makes the specific datum reader and writer call customEncode and
		// customDecode instead of walking the fields through get and put. A change to a field's
		// type or order therefore has to be made in those two methods as well.
		return true;
	}

	@Override
	public void customEncode(org.apache.avro.io.Encoder out) throws java.io.IOException {
		// Fields 0 to 15 are written in schema order with no union index, because their schema has
		// no null branch. A null in any of them cannot be written and aborts encoding partway
		// through the record.
		out.writeString(this.account_id);

		out.writeString(this.engine_id);

		out.writeString(this.engine_type);

		out.writeString(this.engine_version);

		out.writeString(this.workspace_id);

		out.writeString(this.task_id);

		out.writeString(this.task_execution_id);

		out.writeString(this.process_id);

		out.writeString(this.job_name);

		out.writeString(this.thread_id);

		out.writeString(this.pid);

		out.writeString(this.father_pid);

		out.writeString(this.root_pid);

		out.writeString(this.connector_type);

		out.writeString(this.connector_label);

		out.writeString(this.connector_id);

		// Union branch indices follow the schema: 0 is "null" and 1 is the string. Swapping the
		// branches in SCHEMA$ without changing these indices would mislabel every value.
		if (this.target_connector_type == null) {
			out.writeIndex(0);
			out.writeNull();
		} else {
			out.writeIndex(1);
			out.writeString(this.target_connector_type);
		}

		if (this.target_label == null) {
			out.writeIndex(0);
			out.writeNull();
		} else {
			out.writeIndex(1);
			out.writeString(this.target_label);
		}

		if (this.target_id == null) {
			out.writeIndex(0);
			out.writeNull();
		} else {
			out.writeIndex(1);
			out.writeString(this.target_id);
		}

		if (this.connection_type == null) {
			out.writeIndex(0);
			out.writeNull();
		} else {
			out.writeIndex(1);
			out.writeString(this.connection_type);
		}

		if (this.connection_name == null) {
			out.writeIndex(0);
			out.writeNull();
		} else {
			out.writeIndex(1);
			out.writeString(this.connection_name);
		}

		// Same layout for the three longs: index 0 and no payload for null, index 1 followed by a
		// zig-zag varint long.
		if (this.component_start_time_seconds == null) {
			out.writeIndex(0);
			out.writeNull();
		} else {
			out.writeIndex(1);
			out.writeLong(this.component_start_time_seconds);
		}

		if (this.component_connection_rows_total == null) {
			out.writeIndex(0);
			out.writeNull();
		} else {
			out.writeIndex(1);
			out.writeLong(this.component_connection_rows_total);
		}

		if (this.component_execution_duration_milliseconds == null) {
			out.writeIndex(0);
			out.writeNull();
		} else {
			out.writeIndex(1);
			out.writeLong(this.component_execution_duration_milliseconds);
		}

		if (this.operator == null) {
			out.writeIndex(0);
			out.writeNull();
		} else {
			out.writeIndex(1);
			out.writeString(this.operator);
		}

		if (this.operator_type == null) {
			out.writeIndex(0);
			out.writeNull();
		} else {
			out.writeIndex(1);
			// The enum is written as the constant's ordinal, which must equal its index in the
			// schema's symbol list, HUMAN then SERVICE. Reordering UserType's constants silently
			// changes the meaning of stored values.
			out.writeEnum(this.operator_type.ordinal());
		}

		if (this.stacktrace == null) {
			out.writeIndex(0);
			out.writeNull();
		} else {
			out.writeIndex(1);
			out.writeString(this.stacktrace);
		}

	}

	@Override
	public void customDecode(org.apache.avro.io.ResolvingDecoder in) throws java.io.IOException {
		// Null means the writer's field order matches this schema, so the fast path below can read
		// positionally. Otherwise the array lists this schema's fields in the order the writer's
		// data supplies them, after resolution.
		org.apache.avro.Schema.Field[] fieldOrder = in.readFieldOrderIfDiff();
		if (fieldOrder == null) {
			// Fast path: fields are read in exactly the order customEncode writes them. Any change
			// to one method must be mirrored in the other.
			this.account_id = in.readString();

			this.engine_id = in.readString();

			this.engine_type = in.readString();

			this.engine_version = in.readString();

			this.workspace_id = in.readString();

			this.task_id = in.readString();

			this.task_execution_id = in.readString();

			this.process_id = in.readString();

			this.job_name = in.readString();

			this.thread_id = in.readString();

			this.pid = in.readString();

			this.father_pid = in.readString();

			this.root_pid = in.readString();

			this.connector_type = in.readString();

			this.connector_label = in.readString();

			this.connector_id = in.readString();

			// Through a resolving decoder the branch index refers to this schema's union, where 1
			// is the value branch. Any other index is treated as the null branch and consumed with
			// readNull.
			if (in.readIndex() != 1) {
				in.readNull();
				this.target_connector_type = null;
			} else {
				this.target_connector_type = in.readString();
			}

			if (in.readIndex() != 1) {
				in.readNull();
				this.target_label = null;
			} else {
				this.target_label = in.readString();
			}

			if (in.readIndex() != 1) {
				in.readNull();
				this.target_id = null;
			} else {
				this.target_id = in.readString();
			}

			if (in.readIndex() != 1) {
				in.readNull();
				this.connection_type = null;
			} else {
				this.connection_type = in.readString();
			}

			if (in.readIndex() != 1) {
				in.readNull();
				this.connection_name = null;
			} else {
				this.connection_name = in.readString();
			}

			if (in.readIndex() != 1) {
				in.readNull();
				this.component_start_time_seconds = null;
			} else {
				this.component_start_time_seconds = in.readLong();
			}

			if (in.readIndex() != 1) {
				in.readNull();
				this.component_connection_rows_total = null;
			} else {
				this.component_connection_rows_total = in.readLong();
			}

			if (in.readIndex() != 1) {
				in.readNull();
				this.component_execution_duration_milliseconds = null;
			} else {
				this.component_execution_duration_milliseconds = in.readLong();
			}

			if (in.readIndex() != 1) {
				in.readNull();
				this.operator = null;
			} else {
				this.operator = in.readString();
			}

			if (in.readIndex() != 1) {
				in.readNull();
				this.operator_type = null;
			} else {
				// readEnum returns this schema's symbol index, used directly as an index into
				// values(). It depends on UserType's constant order matching the schema, and an
				// index beyond the constants throws ArrayIndexOutOfBoundsException.
				this.operator_type = UserType.values()[in.readEnum()];
			}

			if (in.readIndex() != 1) {
				in.readNull();
				this.stacktrace = null;
			} else {
				this.stacktrace = in.readString();
			}

		} else {
			// 27 is the number of fields in SCHEMA$. It has to change together with the schema, or
			// fields are skipped or read past the end of the order array.
			for (int i = 0; i < 27; i++) {
				// pos() is the field's position in this class's schema, so the same numbering as
				// get and put applies even though the data arrives in the writer's order.
				switch (fieldOrder[i].pos()) {
				case 0:
					this.account_id = in.readString();
					break;

				case 1:
					this.engine_id = in.readString();
					break;

				case 2:
					this.engine_type = in.readString();
					break;

				case 3:
					this.engine_version = in.readString();
					break;

				case 4:
					this.workspace_id = in.readString();
					break;

				case 5:
					this.task_id = in.readString();
					break;

				case 6:
					this.task_execution_id = in.readString();
					break;

				case 7:
					this.process_id = in.readString();
					break;

				case 8:
					this.job_name = in.readString();
					break;

				case 9:
					this.thread_id = in.readString();
					break;

				case 10:
					this.pid = in.readString();
					break;

				case 11:
					this.father_pid = in.readString();
					break;

				case 12:
					this.root_pid = in.readString();
					break;

				case 13:
					this.connector_type = in.readString();
					break;

				case 14:
					this.connector_label = in.readString();
					break;

				case 15:
					this.connector_id = in.readString();
					break;

				case 16:
					if (in.readIndex() != 1) {
						in.readNull();
						this.target_connector_type = null;
					} else {
						this.target_connector_type = in.readString();
					}
					break;

				case 17:
					if (in.readIndex() != 1) {
						in.readNull();
						this.target_label = null;
					} else {
						this.target_label = in.readString();
					}
					break;

				case 18:
					if (in.readIndex() != 1) {
						in.readNull();
						this.target_id = null;
					} else {
						this.target_id = in.readString();
					}
					break;

				case 19:
					if (in.readIndex() != 1) {
						in.readNull();
						this.connection_type = null;
					} else {
						this.connection_type = in.readString();
					}
					break;

				case 20:
					if (in.readIndex() != 1) {
						in.readNull();
						this.connection_name = null;
					} else {
						this.connection_name = in.readString();
					}
					break;

				case 21:
					if (in.readIndex() != 1) {
						in.readNull();
						this.component_start_time_seconds = null;
					} else {
						this.component_start_time_seconds = in.readLong();
					}
					break;

				case 22:
					if (in.readIndex() != 1) {
						in.readNull();
						this.component_connection_rows_total = null;
					} else {
						this.component_connection_rows_total = in.readLong();
					}
					break;

				case 23:
					if (in.readIndex() != 1) {
						in.readNull();
						this.component_execution_duration_milliseconds = null;
					} else {
						this.component_execution_duration_milliseconds = in.readLong();
					}
					break;

				case 24:
					if (in.readIndex() != 1) {
						in.readNull();
						this.operator = null;
					} else {
						this.operator = in.readString();
					}
					break;

				case 25:
					if (in.readIndex() != 1) {
						in.readNull();
						this.operator_type = null;
					} else {
						this.operator_type = UserType.values()[in.readEnum()];
					}
					break;

				case 26:
					if (in.readIndex() != 1) {
						in.readNull();
						this.stacktrace = null;
					} else {
						this.stacktrace = in.readString();
					}
					break;

				default:
					// A position outside 0 to 26 can only come from a decoder whose field order
					// does not belong to SCHEMA$, so decoding stops rather than guessing.
					throw new java.io.IOException("Corrupt ResolvingDecoder.");
				}
			}
		}
	}
}
