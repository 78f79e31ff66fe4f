/*
 * A Parcelable type 2 message that carries a push payload string. MessageFactory builds it and the
 * gateway service hands its payload to the sync path.
 */
package com.peltevio.sdk.push.message;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class DirectMessage implements Parcelable, Message
{
    /**
     * Unparcels through readFromParcel, which returns a fresh instance rather than filling the one
     * it is called on.
     */
    final public static Parcelable.Creator<DirectMessage> CREATOR;
    private Bundle extras;
    private String payload;
    private String messageId;

    static {
        CREATOR = new Parcelable.Creator<DirectMessage>() {
            public DirectMessage createFromParcel(final Parcel parcel) {
                return (DirectMessage)new DirectMessage().readFromParcel(parcel);
            }

            public DirectMessage[] newArray(final int n) {
                return new DirectMessage[n];
            }
        };
    }

    public DirectMessage() {
        this.extras = null;
        this.payload = null;
        this.messageId = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getType() {
        return 2;
    }

    public String getPayload() {
        return this.payload;
    }

    /**
     * Must read in the order writeToParcel writes, messageId then payload. The extras bundle does
     * not cross the parcel.
     */
    public Message readFromParcel(final Parcel parcel) {
        final DirectMessage directMessage = new DirectMessage();
        directMessage.messageId = parcel.readString();
        directMessage.payload = parcel.readString();
        return directMessage;
    }

    public void setExtras(final Bundle extras) {
        this.extras = extras;
    }

    public void setPayload(final String payload) {
        this.payload = payload;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeString(this.messageId);
        parcel.writeString(this.payload);
    }
}
