package org.galsatia.utils;

import android.content.Context;

/**
 * The latest download speed (bytes per millisecond) of each endpoint.
 */
public class ParseStats {

  public static void recordSpeed(Context context, String endpoint, int speed) {
    context.getSharedPreferences("zeus_parse_stats", Context.MODE_PRIVATE)
        .edit().putInt(endpoint, speed).apply();
  }
}
