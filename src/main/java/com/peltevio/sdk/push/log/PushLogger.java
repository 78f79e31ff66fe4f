/*
 * Writes SDK events to logcat as one info line. The context is unused, and a null extra adds
 * nothing to the line.
 */
package com.peltevio.sdk.push.log;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class PushLogger
{
    public static void logEvent(final Context context, final String id, final String name, final Bundle params, final String extra) {
        Log.i("PushLogger", name + " id=" + id + " params=" + params + (extra == null ? "" : " " + extra));
    }
}
