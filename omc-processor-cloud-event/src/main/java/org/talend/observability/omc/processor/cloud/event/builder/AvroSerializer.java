/*
 * Serializes a list of Avro specific records into one in-memory Avro object container file and
 * returns it Base64-encoded.
 */
package org.talend.observability.omc.processor.cloud.event.builder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.avro.Schema;
import org.apache.avro.file.DataFileWriter;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.specific.SpecificDatumWriter;
import org.apache.avro.specific.SpecificRecordBase;

@Slf4j
public class AvroSerializer {

    public <T extends SpecificRecordBase> String serialize(List<T> metrics, Class<T> cls, Schema schema) throws IOException {
        DatumWriter<T> datumWriter = new SpecificDatumWriter<>(cls);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The writer is closed by try-with-resources before the stream is read, so buffered blocks
        // are flushed first. An empty list yields a file holding only the header and schema.
        try (final DataFileWriter<T> dataFileWriter = new DataFileWriter<>(datumWriter)) {
            dataFileWriter.create(schema, stream);
            metrics.forEach(metric -> {
                try {
                    dataFileWriter.append(metric);
                } catch (IOException e) {
                    log.error(String.format("Error occurred while avro serializing the metric : %s ", metric), e);
                    // Rethrown unchecked to escape the lambda; the outer catch then turns it, like
                    // any other failure, into one IOException.
                    throw new UncheckedIOException(e);
                }
            });
        } catch (Exception e) {
            log.error("Error occurred while avro creating a new DataFileWriter", e);
            throw new IOException("Metrics could not be avro serialized", e);
        }
        return Base64.getEncoder().encodeToString(stream.toByteArray());
    }

}
