package org.galsatia.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets through at most the limit and throws IOException where the stream holds more. The byte
 * limit counts KiB, read unsigned: 1 is 1024 bytes, 255 (-1) is 255 KiB.
 */
public class LimitedInputStream extends FilterInputStream {

  private final long max;

  private long count;

  public LimitedInputStream(InputStream in, byte limit) {
    super(in);
    this.max = (limit & 0xFF) * 1024L;
  }

  private int counted(int n) throws IOException {
    if (n > 0 && (count += n) > max) {
      throw new IOException("More than " + max + " bytes");
    }
    return n;
  }

  @Override
  public int read() throws IOException {
    int b = super.read();
    counted(b < 0 ? 0 : 1);
    return b;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    return counted(super.read(b, off, len));
  }
}
