/*
 * Runs the whole round trip once under Robolectric and prints each stage instead of asserting. The
 * collected ReportInfo is printed part by part, and the request is encoded from the same config. A
 * JDK HttpServer on a free loopback port answers whatever body it receives with a frame: the
 * config's response flag, the length, the CRC32 and then the body. The config's endpoint is
 * pointed at that server and OkHttp posts the request. EchoParser, bound to the same config, then
 * reads the echoed bytes back as a RequestTable. The server is stopped in a finally block, so a
 * failed call does not leave it running.
 */
package example;

import android.app.Application;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;
import org.galsatia.ZeusResult;
import org.galsatia.model.ReportInfo;
import org.galsatia.parser.FlatBufferParser;
import org.galsatia.proto.request.table.RequestTable;
import org.galsatia.utils.DeviceInfoCollector;
import org.galsatia.utils.NetworkUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * org.galsatia as an app uses it: collect a report, encode the request, send it to a small server
 * on 127.0.0.1 that answers with a framed response, and parse that with a FlatBufferParser.
 */
@RunWith(RobolectricTestRunner.class)
public class GalsatiaExample {
  private final Application app = RuntimeEnvironment.getApplication();

  /** The server's answer: the request table it received, read back. */
  static class EchoParser extends FlatBufferParser<String> {
    EchoParser(Application app) {
      super(app);
    }

    @Override
    protected String decode(ByteBuffer buffer) {
      // The buffer holds the echoed payload, which is the request encodeRequest built, so the
      // androidId printed is the one put into Settings at the start of run.
      RequestTable table = RequestTable.getRootAsRequestTable(buffer);
      return "androidId=" + table.androidId() + " serial=" + table.serial();
    }
  }

  @Test
  public void run() throws Exception {
    // Robolectric's device has no android id; a real one always does.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e2b4d6a80");
    // A bitwise OR of single bits: the same set as DeviceInfoCollectorTest.ALL without 4, 8 and
    // 512.
    AppReportConfig config = new AppReportConfig(app, 2 | 16 | 64 | 128 | 256 | 2048 | 8192 | 131072 | 262144);
    ReportInfo report = DeviceInfoCollector.collect(app, config);
    System.out.println("device: androidId=" + report.device.androidId + " serial=" + report.device.serial
        + " language=" + report.device.language + " sdk=" + report.device.sdkVersion + " os=" + report.device.osVersion
        + " rooted=" + report.device.rooted + " uptime=" + report.device.uptime + " vending=" + report.device.vendingVersion);
    System.out.println("app: package=" + report.app.packageName + " versionCode=" + report.app.versionCode
        + " channel=" + report.app.channel + " systemFlags=" + report.app.systemFlags + " clientId=" + report.app.clientId);
    System.out.println("network: type=" + report.network.networkType + " vpn=" + report.network.vpn
        + " proxy=" + report.network.proxy + " operator=" + report.network.operator);

    byte[] request = NetworkUtils.encodeRequest(config);
    System.out.println("request: " + request.length + " bytes");

    // Port 0 lets the OS pick a free port; server.getAddress().getPort() reads the real one back
    // once bound.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/report", exchange -> {
      byte[] bytes = IOUtils.toByteArray(exchange.getRequestBody());
      CRC32 crc32 = new CRC32();
      crc32.update(bytes);
      ByteArrayOutputStream frame = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(frame);
      // Same layout FlatBufferParserTest.response builds: one flag byte, an int length, the CRC32
      // cast to int, then the payload; DataOutputStream writes ints big-endian as okio's Buffer
      // does.
      out.writeByte(config.getResponseFlag());
      out.writeInt(bytes.length);
      out.writeInt((int) crc32.getValue());
      out.write(bytes);
      exchange.sendResponseHeaders(200, frame.size());
      exchange.getResponseBody().write(frame.toByteArray());
      exchange.close();
    });
    server.start();
    try {
      // appendParams adds the p and v query parameters checked in NetworkUtilsTest; the result is
      // stored on the config as well as used as the request URL.
      config.endpoint = NetworkUtils.appendParams(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/report");
      System.out.println("POST " + config.endpoint);
      Response response = new OkHttpClient().newCall(new Request.Builder().url(config.endpoint)
          .post(RequestBody.create(MediaType.get("application/octet-stream"), request)).build()).execute();
      EchoParser parser = new EchoParser(app);
      parser.bind(config);
      // getCode is 0 for a frame that passes the checks, and responseCode holds the HTTP status,
      // as FlatBufferParserTest asserts.
      ZeusResult<String> result = parser.parse(response);
      System.out.println("parsed: code=" + result.getCode() + " http=" + result.responseCode + " value=" + result.getValue());
    } finally {
      server.stop(0);
    }
  }
}
