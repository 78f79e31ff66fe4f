/*
 * Gets a GCM registration id and keeps it in Prefs alongside an app version code. The stored id is
 * dropped when that version changes.
 */
package com.peltevio.sdk.push.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.peltevio.sdk.push.PushSdkProp;

public class GcmRegistration
{
    /**
     * Registers with the sender id from PushSdkProp; any exception returns null.
     */
    public static String registerWithGcm(Context context) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        try {
            return gcm.register(PushSdkProp.getInstance(context).getSenderId());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSavedRegistrationId(Context context, String versionCode) {
        String gcmId = Prefs.getString(context, "gcm_registration_id");
        String oldVersion = Prefs.getString(context, "gcm_app_version");
        // A missing or changed app version invalidates the stored registration id
        if (oldVersion == null || !oldVersion.equals(versionCode) && !TextUtils.isEmpty(versionCode)) {
            Prefs.putString(context, "gcm_app_version", null);
            Prefs.putString(context, "gcm_registration_id", null);
            gcmId = null;
        }
        return gcmId;
    }

    /**
     * An empty id leaves the stored one in place, but the version is always written, null
     * included.
     */
    public static void saveRegistration(Context context, String registrationId, String versionCode) {
        if (!TextUtils.isEmpty(registrationId)) {
            Prefs.putString(context, "gcm_registration_id", registrationId);
        }
        Prefs.putString(context, "gcm_app_version", versionCode);
    }
}
