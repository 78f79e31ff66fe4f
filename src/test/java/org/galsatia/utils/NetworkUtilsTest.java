/*
 * Exercises the static helpers of NetworkUtils under Robolectric. The tests cover the encoded
 * request read back as a RequestTable, the query parameters appendParams adds, the version check
 * of readFileCache and the interface lookup for an address.
 */
package org.galsatia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import example.AppReportConfig;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

import org.galsatia.model.CacheEntry;
import org.galsatia.proto.request.table.RequestTable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void encodedRequestCarriesAndroidIdAndSerial() {
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    // Flags 0 still yields a request with the android id and serial, so these two fields do not
    // depend on the report flags.
    byte[] bytes = NetworkUtils.encodeRequest(new AppReportConfig(app, 0));

    RequestTable table = RequestTable.getRootAsRequestTable(ByteBuffer.wrap(bytes));
    assertEquals("a1b2c3", table.androidId());
    assertEquals(Build.SERIAL, table.serial());
    assertEquals("a1b2c3", NetworkUtils.getSecureSetting(app));
  }

  @Test
  @SuppressWarnings("deprecation")
  public void paramsJoinTheUrlAsItNeeds() {
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 7;
    CRC32 crc32 = new CRC32();
    crc32.update(app.getPackageName().getBytes());
    // p is the CRC32 of the package name as an unsigned decimal, and v is the version code, here 7
    // from the line above.
    String params = "p=" + crc32.getValue() + "&v=7";
    assertEquals("http://h/a?" + params, NetworkUtils.appendParams(app, "http://h/a"));
    // A URL ending in ? gets the parameters right after it, and one that already has a query gets
    // & before them.
    assertEquals("http://h/a?" + params, NetworkUtils.appendParams(app, "http://h/a?"));
    assertEquals("http://h/a?x=1&" + params, NetworkUtils.appendParams(app, "http://h/a?x=1"));
  }

  @Test
  public void fileCacheIsReadOnlyWhenNewer() throws Exception {
    try (FileOutputStream out = app.openFileOutput("cache", Context.MODE_PRIVATE)) {
      // The first byte is the cache version and the rest is the payload, so this file holds
      // version 3 with the bytes 10 and 20.
      out.write(new byte[] {3, 10, 20});
    }
    // Asked with version 2, the entry comes back because 3 is newer; the version byte is stripped
    // from getBytes.
    CacheEntry entry = NetworkUtils.readFileCache(app, "cache", (byte) 2);
    assertEquals(3, entry.getVersion());
    assertArrayEquals(new byte[] {10, 20}, entry.getBytes());
    // An equal version counts as not newer and gives null, and so does a file that does not exist.
    assertNull(NetworkUtils.readFileCache(app, "cache", (byte) 3));
    assertNull(NetworkUtils.readFileCache(app, "missing", (byte) 0));
  }

  @Test
  public void loopbackAddressNamesItsInterface() {
    // Only checks that the loopback address resolves to some interface name, not which one.
    assertNotNull(NetworkUtils.getInterfaceName(InetAddress.getLoopbackAddress()));
  }
}
