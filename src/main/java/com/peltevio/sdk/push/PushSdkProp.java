package com.peltevio.sdk.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's settings that the app gives in its manifest's meta-data.
 */
public class PushSdkProp
{
    public static final String SENDER_ID = "com.peltevio.push.sender_id";
    private static PushSdkProp instance;
    private final Context context;

    private PushSdkProp(final Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushSdkProp getInstance(final Context context) {
        if (instance == null) {
            instance = new PushSdkProp(context);
        }
        return instance;
    }

    /**
     * The GCM sender id, or null when the app sets none. A numeric value is read back as text.
     */
    public String getSenderId() {
        try {
            final Bundle metaData = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            final Object senderId = metaData == null ? null : metaData.get(SENDER_ID);
            return senderId == null ? null : senderId.toString();
        }
        catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
