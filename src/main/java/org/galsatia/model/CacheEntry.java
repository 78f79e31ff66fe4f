/*
 * Immutable pair of a version byte and a byte array. The array is returned exactly as it was
 * stored.
 */
package org.galsatia.model;

public class CacheEntry {

  private final byte version;

  private final byte[] bytes;

  public CacheEntry(byte version, byte[] bytes) {
    this.version = version;
    this.bytes = bytes;
  }

  public byte getVersion() {
    return version;
  }

  public byte[] getBytes() {
    return bytes;
  }
}
