/*
 * Small replacement for org.interlaken.base (outside code no registry serves).
 */
package org.interlaken.base.device;

import android.content.Context;
import android.telephony.TelephonyManager;

public class OperatorUtils {

  /** The SIM operator's MCC and MNC as one number (310260), or -1 where there is none. */
  public static int getOperator(Context context) {
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      return Integer.parseInt(tm.getSimOperator());
    } catch (Exception ignored) {
      return -1;
    }
  }
}
