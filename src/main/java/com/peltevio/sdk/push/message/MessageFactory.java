package com.peltevio.sdk.push.message;

import android.os.Bundle;

public class MessageFactory
{
    /**
     * The bundle is copied, so the message keeps its own extras map. An unknown or missing "type"
     * returns null.
     */
    public static Message create(final Bundle bundle) {
        PullMessage pullMessage = null;
        final Bundle bundle2 = new Bundle();
        bundle2.putAll(bundle);
        final int parseType = MessageTypes.TypeResolver.parseType(bundle2.getString("type"));
        final String string = bundle2.getString("body");
        Message message = null;
        switch (parseType) {
            case 2: {
                final DirectMessage directMessage = new DirectMessage();
                directMessage.setExtras(bundle2);
                directMessage.setPayload(string);
                message = directMessage;
                break;
            }
            case 1: {
                pullMessage = new PullMessage();
                pullMessage.setExtras(bundle2);
                pullMessage.setBody(string);
                message = pullMessage;
                break;
            }
        }
        return message;
    }
}
