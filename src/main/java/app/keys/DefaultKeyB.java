/*
 * Key type passing given bytes to KeyBytesBase, supplying its default through ByteEncoder.
 */
package app.keys;

final class DefaultKeyB extends KeyBytesBase {
  DefaultKeyB(final byte[] keyBytes) {
    super(keyBytes);
  }

  @Override
  protected final byte[] getDefaultKey() {
    return ByteEncoder.encode("");
  }
}
