/*
 * A type 1 message whose body, set by MessageFactory, is JSON text that PushBroadcaster reads for
 * a messageId array of ids to pull.
 */
package com.peltevio.sdk.push.message;

import android.os.Bundle;

public class PullMessage implements Message
{
    private String body;
    private Bundle extras;
    String label;

    public PullMessage() {
        this.extras = null;
        this.body = null;
        this.label = null;
    }

    @Override
    public int getType() {
        return 1;
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public void setExtras(final Bundle extras) {
        this.extras = extras;
    }
}
