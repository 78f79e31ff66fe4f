/*
 * Small replacement for org.interlaken.base (outside code no registry serves).
 */
package org.interlaken.base.utils;

import android.os.Build;

public class BuildInfo {

  public static final String serial = Build.SERIAL;
}
