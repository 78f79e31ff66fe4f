/*
 * Holds one push message row of the table behind DbProvider content uri 1. It moves that row
 * between server JSON, the database, a Parcel and a string key. fromJson builds an instance, save
 * inserts it and records the new row id, existsIn looks for a row with the same msg_id, and
 * fromCursor reads a row back. The paths carry different fields: receiveTime is in neither the
 * parcel nor the cursor read, and validTime is parceled but not read from the cursor.
 */
package com.peltevio.sdk.push.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.peltevio.sdk.push.data.DbProvider;

import java.util.List;

import org.json.JSONObject;

public class StoredMessage implements Parcelable
{
    public static final Parcelable.Creator<StoredMessage> CREATOR;
    public String content;
    public int module;
    public String messageId;
    public long receiveTime;
    public long rowId;
    public long serverTime;
    public int status;
    public int type;
    public long validTime;

    static {
        CREATOR = new Parcelable.Creator<StoredMessage>() {
            public StoredMessage createFromParcel(final Parcel parcel) {
                return StoredMessage.readFromParcel(parcel);
            }

            public StoredMessage[] newArray(final int n) {
                return new StoredMessage[n];
            }
        };
    }

    /**
     * rowId stays -1 until save parses the inserted uri. validTime, receiveTime and type stay 0 as
     * Java defaults.
     */
    public StoredMessage() {
        this.rowId = -1L;
        this.messageId = null;
        this.serverTime = 0L;
        this.content = null;
        this.status = -1;
        this.receiveTime = 0L;
        this.module = 0;
    }

    /**
     * Reads the row at the cursor's current position, so the caller must move the cursor first.
     * This method neither moves nor closes it. A null cursor gives null.
     */
    public static StoredMessage fromCursor(final Cursor cursor) {
        if (cursor != null) {
            final StoredMessage storedMessage = new StoredMessage();
            storedMessage.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
            storedMessage.messageId = cursor.getString(cursor.getColumnIndex("msg_id"));
            storedMessage.serverTime = cursor.getLong(cursor.getColumnIndex("msg_servertime"));
            storedMessage.content = cursor.getString(cursor.getColumnIndex("msg_content"));
            storedMessage.status = cursor.getInt(cursor.getColumnIndex("msg_status"));
            storedMessage.module = cursor.getInt(cursor.getColumnIndex("msg_module"));
            storedMessage.type = cursor.getInt(cursor.getColumnIndex("msg_type"));
            return storedMessage;
        }
        return null;
    }

    /**
     * base64 says the body is Base64 text. receiveTime 0 falls back to the server "time". Missing
     * keys become "" or 0.
     */
    public static StoredMessage fromJson(final JSONObject jsonObject, final boolean base64, long receiveTime) {
        final String messageId = jsonObject.optString("messageId");
        final int module = jsonObject.optInt("module");
        final String body = jsonObject.optString("body");
        final long serverTime = jsonObject.optLong("time");
        final long validTime = jsonObject.optLong("validtime");
        final int messageType = jsonObject.optInt("messageType");
        // Example: receiveTime 0 with time 500 makes receiveTime 500. save then writes msg_status
        // -1, because 500 is not less than serverTime.
        if (receiveTime == 0L) {
            receiveTime = serverTime;
        }
        final StoredMessage storedMessage = new StoredMessage();
        storedMessage.messageId = messageId;
        storedMessage.module = module;
        // With base64 set, an empty body leaves content null rather than "". The decoded bytes
        // become a String in the platform default charset.
        if (base64) {
            if (!TextUtils.isEmpty(body)) {
                storedMessage.content = new String(Base64.decode(body, Base64.DEFAULT));
            }
        }
        else {
            storedMessage.content = body;
        }
        storedMessage.serverTime = serverTime;
        storedMessage.validTime = validTime;
        storedMessage.type = messageType;
        storedMessage.receiveTime = receiveTime;
        return storedMessage;
    }

    public static boolean existsIn(final Context context, final StoredMessage storedMessage) {
        // Any row with the same msg_id counts, whatever its status. The cursor is closed on both
        // paths.
        final Cursor cursor = context.getContentResolver().query(DbProvider.getContentUri(context, 1), null, "msg_id=? ", new String[] { storedMessage.messageId }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. receiveTime is not parceled,
     * so it comes back as 0.
     */
    private static StoredMessage readFromParcel(final Parcel parcel) {
        final StoredMessage storedMessage = new StoredMessage();
        storedMessage.rowId = parcel.readLong();
        storedMessage.messageId = parcel.readString();
        storedMessage.serverTime = parcel.readLong();
        storedMessage.content = parcel.readString();
        storedMessage.status = parcel.readInt();
        storedMessage.module = parcel.readInt();
        storedMessage.type = parcel.readInt();
        storedMessage.validTime = parcel.readLong();
        return storedMessage;
    }

    public int describeContents() {
        return 0;
    }

    public Uri save(final Context context) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("msg_id", this.messageId);
        // Local times are in seconds, so validTime is added as seconds: now 1000 s with validTime
        // 60 gives msg_localexpire 1060.
        contentValues.put("msg_localtime", Long.valueOf(System.currentTimeMillis() / 1000L));
        contentValues.put("msg_servertime", Long.valueOf(this.serverTime));
        contentValues.put("msg_content", this.content);
        contentValues.put("msg_localexpire", Long.valueOf(System.currentTimeMillis() / 1000L + this.validTime));
        // Example: receiveTime 90 with serverTime 100 gives status 1, while equal times give -1.
        if (this.receiveTime < this.serverTime) {
            contentValues.put("msg_status", Integer.valueOf(1));
        }
        else {
            contentValues.put("msg_status", Integer.valueOf(-1));
        }
        contentValues.put("msg_module", Integer.valueOf(this.module));
        // The receive time goes to the column named servertime, while serverTime goes to
        // msg_servertime.
        contentValues.put("servertime", Long.valueOf(this.receiveTime));
        contentValues.put("msg_type", Integer.valueOf(this.type));
        final Uri inserted = context.getContentResolver().insert(DbProvider.getContentUri(context, 1), contentValues);
        Uri uri = null;
        if (inserted != null) {
            final List<String> pathSegments = inserted.getPathSegments();
            // The inserted row id is the second path segment of the returned uri
            if (pathSegments != null && pathSegments.size() >= 2) {
                this.rowId = Long.parseLong(pathSegments.get(1));
                uri = inserted;
            }
        }
        // Null when the insert fails or the returned uri has fewer than two path segments; rowId
        // then keeps its previous value.
        return uri;
    }

    /**
     * Joins the fields with no separator, so rowId -1, messageId m1 and serverTime 5 begin the key
     * as -1m15. receiveTime and validTime are left out.
     */
    public String toKey() {
        final StringBuilder sb = new StringBuilder();
        sb.append(this.rowId);
        sb.append(this.messageId);
        sb.append(this.serverTime);
        sb.append(this.content);
        sb.append(this.status);
        sb.append(this.module);
        sb.append(this.type);
        return sb.toString();
    }

    public void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeLong(this.rowId);
        parcel.writeString(this.messageId);
        parcel.writeLong(this.serverTime);
        parcel.writeString(this.content);
        parcel.writeInt(this.status);
        parcel.writeInt(this.module);
        parcel.writeInt(this.type);
        parcel.writeLong(this.validTime);
    }
}
