/*
 * Chainable encoder: each call writes one described value and returns a ValueEncoder, and any call
 * may throw IOException.
 */
package encoding;

import java.io.IOException;

public interface ValueEncoder {

    ValueEncoder encodeLong(FieldDescriptor descriptor, long value) throws IOException;

    ValueEncoder encodeInt(FieldDescriptor descriptor, int value) throws IOException;

    ValueEncoder encode(FieldDescriptor descriptor, Object value) throws IOException;

}
