/*
 * Small replacement for org.interlaken.base (outside code no registry serves).
 */
package org.interlaken.base.utils;

import android.content.Context;

public class PackageUtils {

  /** The app's version code, or -1 when the package can't be read. */
  @SuppressWarnings("deprecation")
  public static int getVersionCode(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (Exception ignored) {
      return -1;
    }
  }
}
