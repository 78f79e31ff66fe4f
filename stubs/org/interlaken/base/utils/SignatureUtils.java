/*
 * Small replacement for org.interlaken.base (outside code no registry serves).
 */
package org.interlaken.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignatureUtils {

  /** The SHA-1 of the package's first signing certificate, in hex, or null where it has none. */
  @SuppressWarnings("deprecation")
  public static String getSignature(Context source) {
    try {
      Signature[] signatures = source.getPackageManager()
          .getPackageInfo(source.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
      if (signatures == null || signatures.length == 0) {
        return null;
      }
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (Exception ignored) {
      return null;
    }
  }
}
