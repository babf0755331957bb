/*
 * Abstract holder that keeps a private copy of key bytes from its constructor, with null read as
 * an empty array, and leaves the default key to each subclass.
 */
package app.keys;

/**
 * Common base of the key holders in this package. It keeps its own copy of the bytes it is given;
 * each subclass supplies its default key through getDefaultKey().
 */
abstract class KeyBytesBase {
    private final byte[] keyBytes;

    KeyBytesBase(final byte[] keyBytes) {
        // A copy, so a later change to the caller's array does not reach this holder.
        this.keyBytes = keyBytes == null ? new byte[0] : keyBytes.clone();
    }

    protected abstract byte[] getDefaultKey();
}
