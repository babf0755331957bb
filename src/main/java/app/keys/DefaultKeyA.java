/*
 * Key type passing given bytes to KeyBytesBase, supplying its default through ByteEncoder.
 */
package app.keys;

final class DefaultKeyA extends KeyBytesBase {
  DefaultKeyA(final byte[] keyBytes) {
    super(keyBytes);
  }

  @Override
  protected final byte[] getDefaultKey() {
    return ByteEncoder.encode("");
  }
}
