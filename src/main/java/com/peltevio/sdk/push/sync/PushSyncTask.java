/*
 * Runs on whatever thread executes it. It parses the payload, checks each message against the
 * store through StoredMessage, saves the new ones, and calls the broadcaster at most once per run.
 */
package com.peltevio.sdk.push.sync;

import android.content.Context;

import com.peltevio.sdk.push.gcm.PushBroadcaster;
import com.peltevio.sdk.push.message.StoredMessage;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stores each message of a JSON array payload that is not stored yet, and announces new ones.
 */
public class PushSyncTask implements Runnable
{
    private final Context context;
    private final String payload;
    private final PushBroadcaster broadcaster;

    public PushSyncTask(final Context context, final String payload, final PushBroadcaster broadcaster) {
        this.context = context;
        this.payload = payload;
        this.broadcaster = broadcaster;
    }

    @Override
    public void run() {
        try {
            final JSONArray array = new JSONArray(this.payload);
            // One timestamp in seconds is taken for the whole batch, so every message of a payload
            // is built with the same value.
            final long now = System.currentTimeMillis() / 1000L;
            boolean saved = false;
            for (int i = 0; i < array.length(); ++i) {
                final StoredMessage message = StoredMessage.fromJson(array.getJSONObject(i), true, now);
                if (!StoredMessage.existsIn(this.context, message)) {
                    // The |= keeps saved true once any save returns non-null, so three new
                    // messages still give a single broadcast.
                    saved |= message.save(this.context) != null;
                }
            }
            if (saved) {
                this.broadcaster.broadcastNewMessages();
            }
        }
        catch (JSONException e) {
            // A malformed payload becomes an unchecked exception, because run cannot throw
            // JSONException.
            throw new IllegalArgumentException(e);
        }
    }
}
