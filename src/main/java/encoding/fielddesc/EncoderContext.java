package encoding.fielddesc;

import java.io.IOException;

/** Context used by encoders of data classes to visit data fields. */
public interface EncoderContext {
    /**
     * Encodes a String field in the data context.
     *
     * @param value the string to encode
     * @return the EncoderContext instance itself to allow chaining
     * @throws IOException on general encoding error
     */
    EncoderContext add(String value) throws IOException;

    /**
     * Encodes a Boolean field in the data context.
     *
     * @param value the boolean to encode
     * @return the EncoderContext instance itself to allow chaining
     * @throws IOException on general encoding error
     */
    EncoderContext addBoolean(boolean value) throws IOException;
}
