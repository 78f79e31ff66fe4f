/*
 * Serves a single SQLite table of push messages through a ContentProvider. Query, insert, update
 * and delete all ignore the uri they are given and work on the message table. The helper is built
 * in onCreate, and the database file is opened only on the first read or write.
 */
package com.peltevio.sdk.push.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The message table behind content://PACKAGE.provider/message. Table 1 is the only one.
 */
public class DbProvider extends ContentProvider
{
    private static final String TABLE = "message";
    private SQLiteOpenHelper helper;

    public static Uri getContentUri(final Context context, final int table) {
        return Uri.parse("content://" + context.getPackageName() + ".provider/" + TABLE);
    }

    @Override
    public boolean onCreate() {
        // Calling getReadableDatabase or getWritableDatabase on this helper creates push.db on
        // first use. Version 1 means onCreate runs only for a new file.
        this.helper = new SQLiteOpenHelper(this.getContext(), "push.db", null, 1) {
            @Override
            public void onCreate(final SQLiteDatabase db) {
                // msg_id holds the server's message id, which MessageStore.pullMessages matches
                // on. msg_localexpire is compared in seconds by MessageStore.refresh.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT, "
                        + "msg_localtime INTEGER, msg_servertime INTEGER, msg_content TEXT, msg_localexpire INTEGER, "
                        + "msg_status INTEGER, msg_module INTEGER, servertime INTEGER, msg_type INTEGER)");
            }

            // With one schema version nothing upgrades. Raising the version without adding code
            // here leaves the existing table unchanged.
            @Override
            public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            }
        };
        // Returning true reports that the provider loaded; no database has been opened at this
        // point.
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // Selection, arguments and sort order go straight to SQLite with no grouping or having
        // clause.
        return this.helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    /**
     * Returns the table uri with the new row id appended, or null when the insert fails.
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        final long id = this.helper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure, and the id < 0 test turns that into null.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // A null selection deletes every row. The count of deleted rows is returned.
        return this.helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        // MessageStore.pullMessages relies on a null selection here to update every row.
        return this.helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }
}
