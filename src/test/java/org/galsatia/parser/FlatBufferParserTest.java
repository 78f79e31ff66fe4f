/*
 * Checks how FlatBufferParser turns an OkHttp Response into a ZeusResult, with TextParser making
 * the payload's text the value. response builds a frame in memory: flag byte, int length, CRC32
 * and payload, with crcChange added to the checksum so a test can corrupt it. parse binds a new
 * parser to an AppReportConfig with flags 0, whose response flag is 0x5A.
 */
package org.galsatia.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import example.AppReportConfig;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.galsatia.ZeusResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlatBufferParserTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /** Decodes the bytes as text, and "null" as no value. */
  static class TextParser extends FlatBufferParser<String> {
    TextParser(Context context) {
      super(context);
    }

    @Override
    protected String decode(ByteBuffer buffer) {
      String text = StandardCharsets.UTF_8.decode(buffer).toString();
      // Returning null lets a test reach the case where decode gives no value, which the parser
      // reports as -3.
      return text.equals("null") ? null : text;
    }
  }

  static Response response(int code, int flag, byte[] bytes, int crcChange) {
    CRC32 crc32 = new CRC32();
    crc32.update(bytes);
    Buffer body = new Buffer().writeByte(flag).writeInt(bytes.length)
        .writeInt((int) crc32.getValue() + crcChange).write(bytes);
    return new Response.Builder()
        .request(new Request.Builder().url("http://127.0.0.1/report").build())
        .protocol(Protocol.HTTP_1_1).code(code).message("-")
        .body(ResponseBody.create(MediaType.get("application/octet-stream"), body.readByteArray()))
        .receivedResponseAtMillis(System.currentTimeMillis()).build();
  }

  ZeusResult<String> parse(Response response) {
    TextParser parser = new TextParser(app);
    parser.bind(new AppReportConfig(app, 0));
    return parser.parse(response);
  }

  @Test
  public void framedResponseGivesDecodedValueAndRecordsSpeed() {
    ZeusResult<String> result = parse(response(200, 0x5A, "hello".getBytes(), 0));
    assertEquals("hello", result.getValue());
    assertEquals(0, result.getCode());
    assertEquals(200, result.responseCode);
    // A successful parse leaves an entry keyed by the request URL in the zeus_parse_stats
    // preferences.
    assertTrue(app.getSharedPreferences("zeus_parse_stats", Context.MODE_PRIVATE).contains("http://127.0.0.1/report"));
  }

  @Test
  public void failuresGiveTheirCodes() {
    ZeusResult<String> result = parse(response(503, 0x5A, "hello".getBytes(), 0));
    // A non-200 status gives -2, and responseCode still holds the status.
    assertEquals(-2, result.getCode());
    assertEquals(503, result.responseCode);

    // Each of these ends in -3: a wrong flag byte, a checksum one off, and a decode that returns
    // null.
    assertEquals(-3, parse(response(200, 0x11, "hello".getBytes(), 0)).getCode());
    assertEquals(-3, parse(response(200, 0x5A, "hello".getBytes(), 1)).getCode());
    assertEquals(-3, parse(response(200, 0x5A, "null".getBytes(), 0)).getCode());
    // A 1024-byte payload is accepted and a 1025-byte one is not; the refused one also leaves the
    // value null.
    assertEquals(0, parse(response(200, 0x5A, new byte[1024], 0)).getCode());
    result = parse(response(200, 0x5A, new byte[1025], 0));
    assertEquals(-3, result.getCode());
    assertNull(result.getValue());
  }
}
