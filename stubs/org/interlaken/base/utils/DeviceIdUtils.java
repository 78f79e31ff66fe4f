/*
 * Small replacement for org.interlaken.base (outside code no registry serves).
 */
package org.interlaken.base.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceIdUtils {

  public static String getAndroidId(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /** The serial, or Build.SERIAL where the app may not read it. */
  @SuppressWarnings("deprecation")
  public static String getSerialNumber(Context context) {
    try {
      return Build.getSerial();
    } catch (SecurityException e) {
      return Build.SERIAL;
    }
  }
}
