/*
 * Static helpers for building and sending requests. They create FlatBuffers strings, copy out
 * finished FlatBuffers bytes, append app parameters to URLs, find an interface by address, read a
 * versioned file cache and read a secure setting. encodeRequest builds a RequestTable with two
 * device identifiers and copies the finished bytes in the same way toByteArray does.
 */
package org.galsatia.utils;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.CheckResult;
import android.support.annotation.Nullable;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.CRC32;

import org.apache.commons.io.IOUtils;
import org.interlaken.base.utils.DeviceIdUtils;
import org.interlaken.base.utils.PackageUtils;
import org.galsatia.model.CacheEntry;
import org.galsatia.model.ReportConfig;
import org.galsatia.proto.request.table.RequestTable;

public class NetworkUtils {


  public static int createString(FlatBufferBuilder builder, String value) {
    // A null string yields offset 0, so the field is left out of the table rather than stored as
    // an empty string.
    return value == null ? 0 : builder.createString(value);
  }

  /**
   * Reads a value from {@link Settings.Secure}, or null on failure.
   */
    public static String getSecureSetting(Context context) {
    String value = null;
        try {
            value = Settings.Secure.getString(context.getContentResolver(),
                    new String(new byte[]{97, 110, 100, 114, 111, 105, 100, 95, 105, 100}, Charset.defaultCharset()));
    } catch (Exception ignored) {
        }
        return value;
    }

    public static String appendParams(Context context, String url) {
    String packageName = context.getPackageName();
    int appCode = PackageUtils.getVersionCode(context);

    CRC32 crc32 = new CRC32();
    crc32.update(packageName.getBytes());

    // A trailing ? gets the parameters appended directly, an existing query gets &, and anything
    // else gets ?. For example, "a?" becomes "a?p=..&v=..", and "a" becomes "a?p=..&v..". An empty
    // url takes the first branch because both sides are -1. p is the non-negative CRC32 of the
    // package name in the default charset.
    int paramsPos = url.indexOf('?');
    if (paramsPos == url.length() - 1) {
      return String.format(Locale.US, "%sp=%d&v=%d", url,
              crc32.getValue(), appCode);
    } else if (paramsPos > 0) {
      return String.format(Locale.US, "%s&p=%d&v=%d", url,
              crc32.getValue(), appCode);
    } else {
      return String.format(Locale.US, "%s?p=%d&v=%d", url,
              crc32.getValue(), appCode);
        }
    }

    /**
     * Scans the addresses of every interface for an equal one and returns that interface's display
     * name. It returns null if none matches or if enumeration throws.
     */
    public static String getInterfaceName(InetAddress inetAddress) {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    if (inetAddress.equals(ias.nextElement())) {
          return ni.getDisplayName();
                    }
                }
            }
    } catch (Exception ignored) {
        }
    return null;
      }

  // The first byte of the file is the cache version; the entry is only returned if it is newer than currentVersion.
  @CheckResult
  @Nullable
  public static CacheEntry readFileCache(Context context, String filename, byte currentVersion) {
    InputStream input = null;
    ByteArrayOutputStream output = null;
    CacheEntry cacheEntry = null;
    try {
      // A missing file throws FileNotFoundException, which is an IOException, so the method then
      // returns null.
      input = context.openFileInput(filename);
      output = new ByteArrayOutputStream();
      if (input != null) {
        // read() gives -1 on an empty file, so its version is -1 and it is rejected unless
        // currentVersion is below -1.
        byte cacheVersion = (byte) input.read();

        if (currentVersion >= cacheVersion) {
          // The finally block still closes both streams on this early return.
          return null;
        }

        byte[] buffer = new byte[1024];
        int n;
        while ((n = input.read(buffer)) >= 0) {
          output.write(buffer, 0, n);
        }
        byte[] bytes = output.toByteArray();
        cacheEntry = new CacheEntry(cacheVersion, bytes);

      }
    } catch (IOException ignored) {
    } finally {
      IOUtils.closeQuietly(input);
      IOUtils.closeQuietly(output);
    }
    return cacheEntry;
  }

  /**
   * A finished builder writes backwards from the end of its buffer, so the data starts at
   * position() and runs for offset() bytes; only that span is copied.
   */
  public static byte[] toByteArray(FlatBufferBuilder builder) {
    ByteBuffer buffer = builder.dataBuffer();
    byte[] bufferBytes = buffer.array();
    int offset = buffer.position();
    int length = builder.offset();

    byte[] bytes = new byte[length];
    System.arraycopy(bufferBytes, offset, bytes, 0, bytes.length);

    return bytes;
  }

  public static byte[] encodeRequest(ReportConfig request) {
    Context context = request.getContext();
    FlatBufferBuilder builder = new FlatBufferBuilder(0);
    String androidId = DeviceIdUtils.getAndroidId(context);
    String serialNumber = DeviceIdUtils.getSerialNumber(context);
    builder.finish(
        RequestTable.create(builder, 0, 0, createString(builder, androidId),
            createString(builder, serialNumber)));

    // Copies the finished table out of the builder's backing array, exactly as toByteArray does.
    ByteBuffer buffer = builder.dataBuffer();
    int length = builder.offset();

    byte[] result = new byte[length];
    System.arraycopy(buffer.array(), buffer.position(), result, 0, length);

    return result;
    }
}
