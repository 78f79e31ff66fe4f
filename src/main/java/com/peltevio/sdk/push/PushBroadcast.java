/*
 * Wraps Context.sendBroadcast for the SDK's announcements, building the intent from an action and
 * copying extras only when a bundle is given.
 */
package com.peltevio.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushBroadcast
{
    /**
     * Sends the action to the app's own package only.
     */
    public static void sendBroadcast(final Context context, final String action, final Bundle extras) {
        final Intent intent = new Intent(action).setPackage(context.getPackageName());
        // A null bundle sends the bare action.
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }
}
