/*
 * Static-only helper that gives the UTF-8 bytes of a string to the key holders of this package.
 */
package app.keys;

import java.nio.charset.StandardCharsets;

/**
 * Turns a text into bytes for the key holders of this package.
 */
final class ByteEncoder {
    /**
     * No instances; the class only holds encode.
     */
    private ByteEncoder() {
    }

    /**
     * The UTF-8 bytes of the text; null gives an empty array, like "".
     */
    static byte[] encode(final String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
