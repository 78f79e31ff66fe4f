/*
 * Plain holder whose constructors copy their arguments into public final fields in order. Nothing
 * is validated or derived here, so each field's meaning and units come from the code that builds
 * it.
 */
package org.galsatia.model;

import android.content.Context;

import java.util.List;

/**
 * A device report: what DeviceInfoCollector computed, in three parts. A part the report flags
 * leave out holds null, false, -1 or "N/A".
 */
public class ReportInfo {

  public final DeviceInfo device;

  public final AppInfo app;

  public final NetworkInfo network;

  /**
   * The three parts are stored as given, and any of them may be null because nothing here checks
   * them.
   */
  public ReportInfo(DeviceInfo device, AppInfo app, NetworkInfo network) {
    this.device = device;
    this.app = app;
    this.network = network;
  }

  public static class DeviceInfo {
    public final String androidId;
    public final String serial;
    public final boolean charging;
    /**
     * The battery values are bytes, so only -128 to 127 fit. A wider int passed in by a cast above
     * 127 wraps to a negative number.
     */
    public final byte batteryLevel;
    public final byte batteryStatus;
    public final String imei;
    public final String language;
    public final String country;
    public final long time;
    /**
     * As a short, this holds minute offsets from -32768 to 32767.
     */
    public final short zoneOffsetMinutes;
    public final int screenWidth;
    public final int screenHeight;
    public final int sdkVersion;
    public final String osVersion;
    /**
     * As booleans, an omitted rooted or emulator value reads the same as a real false.
     */
    public final boolean rooted;
    public final boolean emulator;
    public final long uptime;
    public final String vendingVersion;
    public final String gmsVersion;

    /**
     * The Context parameter is taken but never stored or read. The other nineteen arguments map
     * one to one, in order, onto the fields.
     */
    public DeviceInfo(Context context, String androidId, String serial, boolean charging,
        byte batteryLevel, byte batteryStatus, String imei, String language, String country,
        long time, short zoneOffsetMinutes, int screenWidth, int screenHeight, int sdkVersion,
        String osVersion, boolean rooted, boolean emulator, long uptime, String vendingVersion,
        String gmsVersion) {
      this.androidId = androidId;
      this.serial = serial;
      this.charging = charging;
      this.batteryLevel = batteryLevel;
      this.batteryStatus = batteryStatus;
      this.imei = imei;
      this.language = language;
      this.country = country;
      this.time = time;
      this.zoneOffsetMinutes = zoneOffsetMinutes;
      this.screenWidth = screenWidth;
      this.screenHeight = screenHeight;
      this.sdkVersion = sdkVersion;
      this.osVersion = osVersion;
      this.rooted = rooted;
      this.emulator = emulator;
      this.uptime = uptime;
      this.vendingVersion = vendingVersion;
      this.gmsVersion = gmsVersion;
    }
  }

  public static class AppInfo {
    public final String group;
    public final String channel;
    public final String appKey;
    public final String packageName;
    public final int versionCode;
    public final String versionName;
    public final String signature;
    public final String installer;
    public final long firstInstallTime;
    public final long lastUpdateTime;
    /** 1: a system app, 2: may install packages. */
    public final short systemFlags;
    /**
     * The list is kept by reference, so later changes the caller makes to it show in the report.
     */
    public final List<String> extraList;
    public final String extraValue;
    public final String clientId;
    public final String extraTag;

    public AppInfo(String group, String channel, String appKey, String packageName,
        int versionCode, String versionName, String signature, String installer,
        long firstInstallTime, long lastUpdateTime, short systemFlags, List<String> extraList,
        String extraValue, String clientId, String extraTag) {
      this.group = group;
      this.channel = channel;
      this.appKey = appKey;
      this.packageName = packageName;
      this.versionCode = versionCode;
      this.versionName = versionName;
      this.signature = signature;
      this.installer = installer;
      this.firstInstallTime = firstInstallTime;
      this.lastUpdateTime = lastUpdateTime;
      this.systemFlags = systemFlags;
      this.extraList = extraList;
      this.extraValue = extraValue;
      this.clientId = clientId;
      this.extraTag = extraTag;
    }
  }

  public static class NetworkInfo {
    public final String networkType;
    public final boolean vpn;
    public final boolean proxy;
    public final int operator;

    public NetworkInfo(String networkType, boolean vpn, boolean proxy, int operator) {
      this.networkType = networkType;
      this.vpn = vpn;
      this.proxy = proxy;
      this.operator = operator;
    }
  }
}
