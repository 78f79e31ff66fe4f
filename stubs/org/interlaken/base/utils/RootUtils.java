/*
 * Small replacement for org.interlaken.base (outside code no registry serves).
 */
package org.interlaken.base.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class RootUtils {

  /** A build signed with test keys, or an su binary on the system paths. */
  public static boolean isRooted(Context context) {
    if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
      return true;
    }
    for (String dir : new String[] {"/system/bin/", "/system/xbin/", "/sbin/"}) {
      if (new File(dir + "su").exists()) {
        return true;
      }
    }
    return false;
  }
}
