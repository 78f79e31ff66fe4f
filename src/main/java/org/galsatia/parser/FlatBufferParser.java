/*
 * Turns an HTTP response into a ZeusResult by checking a flag byte, reading a length-prefixed
 * payload, verifying its CRC32 and passing the bytes to a subclass's decode. parse splits on HTTP
 * success, parseResponse reads the frame and records throughput, and parseBytes caps the input and
 * decodes it. bind must be called first with a request that is a ParserConfig, since both parse
 * paths cast getRequest to that type.
 */
package org.galsatia.parser;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

import okhttp3.Response;
import okio.BufferedSource;

import org.apache.commons.io.IOUtils;
import org.galsatia.ZeusResult;
import org.galsatia.io.LimitedInputStream;
import org.galsatia.model.ParserConfig;
import org.galsatia.utils.ParseStats;

public abstract class FlatBufferParser <T> extends BaseParser<T> {

    private Context context;

    private String logTag;

    public FlatBufferParser(Context context) {
        this.context = context;
    }

    protected abstract T decode(ByteBuffer buffer);

    private ZeusResult<T> parseBytes(byte[] bytes) {
    byte limit = ((ParserConfig) getRequest()).getInputLimit();
    LimitedInputStream lis =
        new LimitedInputStream(new ByteArrayInputStream(bytes), limit);

        try {

            ByteBuffer buffer = ByteBuffer.wrap(IOUtils.toByteArray(lis));

            T object = decode(buffer);
            if (object != null) {
                return new ZeusResult<>(object);
            }
        } catch (Exception ex) {
        } finally {
            try {
                lis.close();
            } catch (IOException ignored) {
            }
        }

        // Reached when decode returns null or any step throws; this is the same -3 code that
        // parseResponse starts from.
        return new ZeusResult<>(-3);
    }

    protected void readHeader(BufferedSource input) throws IOException {

    }

    private ZeusResult<T> parseResponse(Response response) {
    // Starts as -3 with the HTTP code, so a flag mismatch, a negative length, a CRC mismatch or
    // any exception all return this value.
    ZeusResult<T> result = new ZeusResult<>(-3, response.code());
    BufferedSource input = response.body().source();
    try {
      readHeader(input);

      // After the optional header the frame is one flag byte, a four-byte total length, a
      // four-byte checksum, then the payload.
      byte rspFlag = input.readByte();
      ParserConfig request = (ParserConfig) getRequest();
      if (rspFlag == request.getResponseFlag()) {
        int totalLength = input.readInt();
        int checksum = input.readInt();

        if (totalLength < 0) {
          return result;
        }
        byte[] bytes = input.readByteArray(totalLength);

        // The interval is floored at 1 ms so the division below never divides by zero.
        long interval = Math.max(System.currentTimeMillis() - response.receivedResponseAtMillis(),
            1);
        // Bytes per millisecond, counting the 9 framing bytes; for example, 991 payload bytes over
        // 500 ms give (991 + 9) / 500 = 2.
        int speed = (int) ((bytes.length + 9) * 1.0f / interval);
        closeResponse(response);

        ParseStats.recordSpeed(request.getContext(),
            request.getEndpoint().toString(), speed);

        CRC32 crc32 = new CRC32();
        crc32.update(bytes);

        // Compares the low 32 bits of the CRC with the signed checksum read from the stream.
        if ((int) crc32.getValue() == checksum) {
          result = parseBytes(bytes);
          result.responseCode = response.code();
        }
      }
    } catch (Exception ignored) {
    } finally {
      closeResponse(response);
    }

        return result;
    }

  @Override
  public final ZeusResult<T> parse(Response response) {
    if (response.isSuccessful()) {
        return parseResponse(response);
    } else {
      // Non-2xx responses get -2 with the HTTP code, and their body is never read.
      return new ZeusResult<>(-2, response.code());
        }
    }

  protected final Context getContext() {
    return context;
  }

  @Override
  protected void setLogTag(String tag) {
    this.logTag = "Zeus.FlatBufferParser." + tag;
  }
}
