package com.peltevio.sdk.push.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands each GCM delivery to PushGatewayService under a wake lock, which the service releases.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent) {
        startWakefulService(context, intent.setComponent(new ComponentName(context.getPackageName(), PushGatewayService.class.getName())));
    }
}
