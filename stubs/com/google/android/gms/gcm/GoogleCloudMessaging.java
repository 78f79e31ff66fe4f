/*
 * Stand-in for Google's GCM client (play-services-gcm), which no registry here serves. It reads
 * the message type of a delivery as GCM does, and registers without Google's registration service.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{
    private static GoogleCloudMessaging instance;
    private final Context context;

    private GoogleCloudMessaging(final Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(final Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context);
        }
        return instance;
    }

    /**
     * The delivery's message_type extra; a plain message carries none and is "gcm".
     */
    public String getMessageType(final Intent intent) {
        final String messageType = intent.getStringExtra("message_type");
        return messageType == null ? "gcm" : messageType;
    }

    /**
     * A registration id made from the app's package and the sender ids, in place of the one
     * Google's service would give.
     */
    public String register(final String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || TextUtils.isEmpty(senderIds[0])) {
            throw new IOException("No sender id");
        }
        final String key = this.context.getPackageName() + ":" + TextUtils.join(",", senderIds);
        return UUID.nameUUIDFromBytes(key.getBytes()).toString();
    }
}
