/*
 * Small replacement for org.interlaken.base (outside code no registry serves).
 */
package org.interlaken.base.utils;

import android.content.Context;

public class ServiceUtils {

  /** The system service, or null where getting it fails. */
  public static Object getSystemService(Context context, String name) {
    try {
      return context.getSystemService(name);
    } catch (Exception ignored) {
      return null;
    }
  }
}
