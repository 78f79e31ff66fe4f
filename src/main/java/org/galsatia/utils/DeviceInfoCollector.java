/*
 * Builds a ReportInfo from device, app and network details, each optional field gated by a bit in
 * the request's ReportFlags. collect calls the three builders in that order. Each builder reads
 * Android system services, package data and overrides from the request. When a flag is off or a
 * lookup fails, a field falls back to a placeholder such as -1, null, false or "N/A". isVpnActive
 * picks its method by API level and is called only by the network builder.
 */
package org.galsatia.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;

import org.interlaken.base.ClientInfo;
import org.interlaken.base.device.OperatorUtils;
import org.interlaken.base.utils.BuildInfo;
import org.interlaken.base.utils.PackageUtils;
import org.interlaken.base.utils.RootUtils;
import org.interlaken.base.utils.ServiceUtils;
import org.interlaken.base.utils.SignatureUtils;
import org.galsatia.ReportFlags;
import org.galsatia.model.ReportConfig;
import org.galsatia.model.ReportInfo;

public class DeviceInfoCollector {


    /**
     * Returns null when the app's own PackageInfo can't be read; otherwise the signature is
     * included only when flag 512 is set and the privilege code only when flag 2048 is set.
     */
    private static ReportInfo.AppInfo buildAppInfo(Context context, ReportConfig request,
            Properties delta) {
    ReportFlags reportFlags = request.getReportFlags();

        String group = request.getGroup(context);
        String appChannel = request.getChannel(context);
        String appKey = request.getAppKey();

    String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
    PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packageName, 0);
    } catch (Exception ignored) {
        }

    // The privilege short ranges from 0 to 3: 1 if the app is a system app, plus 2 if it holds the
    // install-packages permission; for example, a system app without the permission gives 1.
    return info == null ? null :
        new ReportInfo.AppInfo(group, appChannel, appKey, packageName,
                PackageUtils.getVersionCode(context),
                request.getVersionName(),
                reportFlags.isEnabled(512)
                    ? SignatureUtils.getSignature(request.getSignatureSource())
                    : null,
                pm.getInstallerPackageName(packageName),
                info.firstInstallTime,
                info.lastUpdateTime,
                reportFlags.isEnabled(2048)
                ? (short) ((
                (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ?
                    1 : 0) + (
                (ContextCompat.checkSelfPermission(context,
                        "android.permission.INSTALL_PACKAGES")
                        == PackageManager.PERMISSION_GRANTED) ? 2 : 0)
            )
                : 0,
                request.getExtraList(context),
                request.getExtraValue(context),
                ClientInfo.getClientId(),
            request.getExtraTag());
    }

    /**
     * The app part can be null when package info can't be read, so consumers of ReportInfo must
     * allow for that.
     */
    public static ReportInfo collect(Context context, ReportConfig request) {
      return new ReportInfo(
          buildDeviceInfo(context, request, null),
          buildAppInfo(context, request, null),
          buildNetworkInfo(context, request, null)
      );
    }

  /**
   * On API 23 and up it checks only the active network for a VPN transport. On API 21 and 22 it
   * ORs the VPN transport across every connected network. Below that, it tests whether the given
   * name starts with "tun". It returns false when nothing can be checked, for example when there
   * is no active network on API 23 and up.
   */
  @SuppressWarnings("deprecation")
  private static boolean isVpnActive(Context context, String activeNetwork) {
        ConnectivityManager cm
                = (ConnectivityManager)
              ServiceUtils.getSystemService(context,
                      Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Network current = cm.getActiveNetwork();
      if (current != null) {
        NetworkCapabilities caps = cm.getNetworkCapabilities(current);
        if (caps != null) {
          return caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        }
      }
    }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      boolean isActive = false;
      Network[] allNetworks = cm.getAllNetworks();
      if (allNetworks != null) {
        for (Network network : allNetworks) {
          NetworkInfo networkInfo = cm.getNetworkInfo(network);
          if (networkInfo != null && networkInfo.isConnected()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps != null) {
              isActive |= caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            }
          }
        }
      }
      return isActive;
    } else if (!TextUtils.isEmpty(activeNetwork)) {
      return activeNetwork.startsWith("tun");
        }

    return false;
    }

  /**
   * Each optional field is filled only when its flag bit is set, otherwise it keeps its
   * placeholder; several constructor slots are always passed fixed values.
   */
  private static ReportInfo.DeviceInfo buildDeviceInfo(Context context, ReportConfig request,
                                                       Properties lastUsed) {
    ReportFlags reportFlags = request.getReportFlags();

    String secureSetting = null;
    if (reportFlags.isEnabled(2)) {
      secureSetting = NetworkUtils.getSecureSetting(context);
    }

    String serialNumber = null;
    // The serial is included only when flag 131072 is set and stays null otherwise.
    if (reportFlags.isEnabled(131072)) {
      serialNumber = BuildInfo.serial;
    }

    //noinspection ResultOfMethodCallIgnored
    context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    String language = request.getLanguage();
    // Falls back to the default locale's string form, such as en_US, when the request gives no
    // language.
    if (TextUtils.isEmpty(language)) {
        language = Locale.getDefault().toString();
    }

    String deviceCountry = request.getCountry();
    long currentTimeMillis = System.currentTimeMillis();
    Calendar cal = Calendar.getInstance();
    // Offset from UTC at the current instant in whole minutes, daylight saving included; for
    // example, UTC+5:30 gives 330.
    short deviceZoneOffsetMinutes = (short)(cal.getTimeZone().getOffset(cal.getTimeInMillis())
        / 1000 / 60);

    int sdkVersion = Build.VERSION.SDK_INT;

    String osVersion = null;
    if (reportFlags.isEnabled(8192)) {
      osVersion = Build.VERSION.RELEASE;
    }

    boolean isRoot = false;

    if (reportFlags.isEnabled(262144)) {
        isRoot = RootUtils.isRooted(context);
        }

    // Stays -1 when flag 64 is off; otherwise it is milliseconds since boot, counting time spent
    // asleep.
    long uptime = -1;
    if (reportFlags.isEnabled(64)) {
      uptime = SystemClock.elapsedRealtime();
    }

    String vendingVer = "N/A";
    String gmsVer = "N/A";

    PackageManager pm = context.getPackageManager();
    PackageInfo packageInfo;

    // Any failure, including the package not being installed, leaves "N/A".
    if (reportFlags.isEnabled(128)) {
      try {
        packageInfo = pm.getPackageInfo("com.android.vending", 0);
        vendingVer = packageInfo.versionName;
      } catch (Throwable ignored) {
      }
    }

    // Same pattern as above, gated by flag 256.
    if (reportFlags.isEnabled(256)) {
      try {
        packageInfo = pm.getPackageInfo("com.google.android.gms", 0);
        gmsVer = packageInfo.versionName;
      } catch (Throwable ignored) {
      }
    }

    return new ReportInfo.DeviceInfo(context,
    secureSetting,
        serialNumber,
    false,
    (byte) -1,
    (byte) -1,
    null,
    language,
        deviceCountry,
    currentTimeMillis,
    deviceZoneOffsetMinutes,
        -1,
        -1,
        sdkVersion,
        osVersion,
    isRoot,
    false,
        uptime, vendingVer, gmsVer);
    }

  /**
   * Uses the request's network type when it is set; otherwise it uses the active network's type
   * name, but only when ACCESS_NETWORK_STATE is granted. Whatever value results is also what
   * isVpnActive tests below API 21.
   */
  private static ReportInfo.NetworkInfo buildNetworkInfo(Context context, ReportConfig request,
                                                          Properties lastUsed) {
      ReportFlags reportFlags = request.getReportFlags();

    String networkType = request.getNetworkType();
    if (networkType == null) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED) {
                @SuppressLint("MissingPermission") NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null) {
                    networkType = networkInfo.getTypeName();
                }
            }
        } catch (Exception ignored) {
        }
      }

    boolean isVpnActive = false;
    if (reportFlags.isEnabled(4)) {
      isVpnActive = isVpnActive(context, networkType);
    }

    boolean hasWebHttpProxy = false;
    if (reportFlags.isEnabled(8)) {
        // True when the system default proxy host is non-empty.
        hasWebHttpProxy = !TextUtils.isEmpty(android.net.Proxy.getDefaultHost());
    }

    int operator = -1;
    if (reportFlags.isEnabled(16)) {
      operator = request.getOperator();
      // A request operator of 0 means the operator is looked up from the device; the value stays
      // -1 when flag 16 is off.
      if (operator == 0) {
        operator = OperatorUtils.getOperator(context);
        }
      }

    return new ReportInfo.NetworkInfo(networkType,
        isVpnActive,
        hasWebHttpProxy,
        operator);
    }
}
