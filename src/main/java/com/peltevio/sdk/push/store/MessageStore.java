package com.peltevio.sdk.push.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.peltevio.sdk.push.data.DbProvider;

import java.util.List;

public class MessageStore
{
    /**
     * save() writes msg_status 1 or -1; pulled messages get this value.
     */
    public static final int STATUS_RECEIVED = 2;

    public static int getPendingCount(final Context context) {
        final Cursor cursor = context.getContentResolver().query(DbProvider.getContentUri(context, 1), new String[] { "_id" }, "msg_status!=?", new String[] { String.valueOf(STATUS_RECEIVED) }, null);
        if (cursor == null) {
            return 0;
        }
        final int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Marks the messages with these msg_id values received, or every message when ids is null.
     */
    public static void pullMessages(final Context context, final List<String> ids) {
        final Uri uri = DbProvider.getContentUri(context, 1);
        final ContentValues contentValues = new ContentValues();
        contentValues.put("msg_status", Integer.valueOf(STATUS_RECEIVED));
        if (ids == null) {
            context.getContentResolver().update(uri, contentValues, null, null);
            return;
        }
        for (final String id : ids) {
            context.getContentResolver().update(uri, contentValues, "msg_id=?", new String[] { id });
        }
    }

    /**
     * Deletes the messages whose local expiry, in seconds, has passed.
     */
    public static void refresh(final Context context) {
        final String now = String.valueOf(System.currentTimeMillis() / 1000L);
        context.getContentResolver().delete(DbProvider.getContentUri(context, 1), "msg_localexpire<?", new String[] { now });
    }
}
