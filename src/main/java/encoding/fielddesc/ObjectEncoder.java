package encoding.fielddesc;

import java.io.IOException;

/**
 * Implemented by classes capable of encoding an object to an encoder context.
 *
 * @param <T> the type that instances of the implementing class can encode.
 */
public interface ObjectEncoder<T> {
    /**
     * Encodes the value in the provided context.
     *
     * @param toEncode the value that needs to be encoded.
     * @param ctx      the context in which the value should be encoded to.
     * @throws IOException might be thrown for example if the context can't be written to for whatever reason.
     */
    void encode(T toEncode, Object ctx) throws IOException;
}
