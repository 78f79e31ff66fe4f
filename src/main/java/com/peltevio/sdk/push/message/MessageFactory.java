/*
 * Builds a typed push message from the extras Bundle of a GCM intent.
 */
package com.peltevio.sdk.push.message;

import android.os.Bundle;

public class MessageFactory
{
    /**
     * Copies the bundle, then maps its type string through TypeResolver. pushpull gives a
     * PullMessage and pushdirectmsg gives a DirectMessage, each holding the copy and the body
     * string. Any other or missing type returns null.
     */
    public static Message create(final Bundle bundle) {
        final Bundle extras = new Bundle();
        extras.putAll(bundle);
        final int type = MessageTypes.TypeResolver.parseType(extras.getString("type"));
        final String body = extras.getString("body");
        Message message = null;
        switch (type) {
            case 2: {
                final DirectMessage directMessage = new DirectMessage();
                directMessage.setExtras(extras);
                directMessage.setPayload(body);
                message = directMessage;
                break;
            }
            case 1: {
                final PullMessage pullMessage = new PullMessage();
                pullMessage.setExtras(extras);
                pullMessage.setBody(body);
                message = pullMessage;
                break;
            }
        }
        return message;
    }
}
