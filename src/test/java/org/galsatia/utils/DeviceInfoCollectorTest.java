/*
 * Checks that DeviceInfoCollector.collect fills each part of ReportInfo only when the config's
 * flags ask for it, and that it uses the config's language, network type and operator over what
 * the device reports. setUp first gives the Robolectric device known values: a connected Wi-Fi
 * network behind the network-state permission, an android id and a SIM operator. It also installs
 * com.android.vending and marks the app's own package as a system app with one signature.
 */
package org.galsatia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import example.AppReportConfig;

import java.util.Locale;

import org.galsatia.model.ReportInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCollectorTest {
  /**
   * Every flag bit these tests use, ORed together.
   */
  static final int ALL = 2 | 4 | 8 | 16 | 64 | 128 | 256 | 512 | 2048 | 8192 | 131072 | 262144;

  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
    NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
    // The type name is set by reflection; enabledFlagsReportEachPart expects
    // report.network.networkType to be exactly this string.
    ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("310260");
    PackageInfo vending = new PackageInfo();
    vending.packageName = "com.android.vending";
    vending.versionName = "40.1";
    shadowOf(app.getPackageManager()).installPackage(vending);
    PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    // Setting FLAG_SYSTEM is what makes systemFlags come back as 1 when all flags are on.
    own.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
    // The signature's bytes are hashed with SHA-1 and written as hex, so only the length is
    // checked: 20 bytes give 40 characters.
    own.signatures = new Signature[] {new Signature("0102")};
  }

  @Test
  public void enabledFlagsReportEachPart() {
    ReportInfo report = DeviceInfoCollector.collect(app, new AppReportConfig(app, ALL));

    assertEquals("a1b2c3", report.device.androidId);
    assertEquals(Build.SERIAL, report.device.serial);
    assertEquals(Build.VERSION.RELEASE, report.device.osVersion);
    assertTrue(report.device.uptime >= 0);
    assertEquals("40.1", report.device.vendingVersion);
    // setUp installs only com.android.vending, so this version gets the N/A fallback.
    assertEquals("N/A", report.device.gmsVersion);
    assertEquals(Locale.getDefault().toString(), report.device.language);
    assertEquals("GB", report.device.country);
    assertEquals(1, report.app.systemFlags);
    assertEquals(40, report.app.signature.length());
    assertEquals("com.peltevio.sdk.push", report.app.packageName);
    assertEquals("group-a", report.app.group);
    assertNotNull(report.app.clientId);
    // The SIM operator string 310260 is reported as the int 310260.
    assertEquals(310260, report.network.operator);
    assertEquals("WIFI", report.network.networkType);
    assertFalse(report.network.vpn);
  }

  @Test
  public void disabledFlagsLeaveTheirParts() {
    ReportInfo report = DeviceInfoCollector.collect(app, new AppReportConfig(app, 0));

    // With flags 0, the flag-controlled fields keep their empty values: null strings, false, -1
    // for uptime and operator, N/A for the vending version and 0 for systemFlags.
    assertNull(report.device.androidId);
    assertNull(report.device.serial);
    assertNull(report.device.osVersion);
    assertFalse(report.device.rooted);
    assertEquals(-1, report.device.uptime);
    assertEquals("N/A", report.device.vendingVersion);
    assertNull(report.app.signature);
    assertEquals(0, report.app.systemFlags);
    assertEquals(-1, report.network.operator);
  }

  @Test
  public void givenValuesReplaceTheFallbacks() {
    // Only bit 16 is set; the three values assigned below must come back as given, not from the
    // locale, Wi-Fi network or SIM set up in setUp.
    AppReportConfig config = new AppReportConfig(app, 16);
    config.language = "fr_FR";
    config.networkType = "LTE";
    config.operator = 46000;
    ReportInfo report = DeviceInfoCollector.collect(app, config);

    assertEquals("fr_FR", report.device.language);
    assertEquals("LTE", report.network.networkType);
    assertEquals(46000, report.network.operator);
  }
}
