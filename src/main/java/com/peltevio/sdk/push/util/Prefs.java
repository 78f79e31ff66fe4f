/*
 * Reads and writes strings in the private peltevio_push preferences file. Writes go through apply,
 * so getString sees them at once while the disk write happens later.
 */
package com.peltevio.sdk.push.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs
{
    private static SharedPreferences get(final Context context) {
        return context.getSharedPreferences("peltevio_push", Context.MODE_PRIVATE);
    }

    public static String getString(final Context context, final String key) {
        // An absent key reads as null, which matches how putString treats a null value.
        return get(context).getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public static void putString(final Context context, final String key, final String value) {
        if (value == null) {
            get(context).edit().remove(key).apply();
            return;
        }
        get(context).edit().putString(key, value).apply();
    }
}
