/*
 * Turns push events into app-wide broadcasts and message store updates for the gateway service.
 * Connection loss and new messages become PushBroadcast broadcasts with no extras. A pull
 * message's body is parsed for the message ids that MessageStore.pullMessages fetches.
 * purgeMessages hands off to MessageStore.refresh. The one Context given at construction is used
 * for every call.
 */
package com.peltevio.sdk.push.gcm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltevio.sdk.push.PushBroadcast;
import com.peltevio.sdk.push.store.MessageStore;
import com.peltevio.sdk.push.message.PullMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushBroadcaster
{
    private Context context;

    public PushBroadcaster(final Context context) {
        this.context = context;
    }

    public void broadcastConnectionLost(final Bundle bundle) {
        PushBroadcast.sendBroadcast(this.context, "com.peltevio.push.onconnlost", null);
    }

    public void broadcastNewMessages() {
        PushBroadcast.sendBroadcast(this.context, "com.peltevio.push.onreceivemsg", null);
    }

    /**
     * A body such as {"messageId":["a","b"]} pulls ids [a, b], and optString turns non-string
     * entries into text. An empty body, JSON that fails to parse, or a body with no messageId
     * array falls through to pullMessages with null.
     */
    public void markMessagesReceived(final PullMessage pullMessage) {
        final String body = pullMessage.getBody();
        if (!TextUtils.isEmpty(body)) {
            try {
                final JSONArray messageIds = new JSONObject(body).optJSONArray("messageId");
                if (messageIds != null) {
                    final ArrayList<String> ids = new ArrayList<String>();
                    for (int i = 0; i < messageIds.length(); ++i) {
                        ids.add(messageIds.optString(i));
                    }
                    MessageStore.pullMessages(this.context, ids);
                    return;
                }
            }
            catch (JSONException ex) {}
        }
        MessageStore.pullMessages(this.context, null);
    }

    public void purgeMessages() {
        MessageStore.refresh(this.context);
    }
}
