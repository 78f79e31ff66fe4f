/*
 * Routes each start intent by its int extra event_type on the IntentService worker thread. Event 1
 * broadcasts a lost connection, and event 2 asks the broadcaster to refresh the store when
 * PushState has a client. Event 3 records the sync time and runs a PushSyncTask on the payload.
 * Any other value is read as a GCM intent, where pull messages go to
 * PushBroadcaster.markMessagesReceived and direct messages come back in as event 3. Other code
 * starts event 3 through startPayloadService, and onStartCommand moves the service to the
 * foreground for it.
 */
package com.peltevio.sdk.push.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.peltevio.sdk.push.PushState;
import com.peltevio.sdk.push.log.PushLogger;
import com.peltevio.sdk.push.store.MessageStore;
import com.peltevio.sdk.push.sync.PushSyncTask;
import com.peltevio.sdk.push.util.Prefs;
import com.peltevio.sdk.push.message.DirectMessage;
import com.peltevio.sdk.push.message.Message;
import com.peltevio.sdk.push.message.MessageFactory;
import com.peltevio.sdk.push.message.PullMessage;

public class PushGatewayService extends IntentService
{
    /**
     * Created on the first handled intent and reused for later ones, bound to the application
     * context.
     */
    private PushBroadcaster broadcaster;
    private Context context;

    public PushGatewayService() {
        super("GcmIntentService");
        this.context = null;
        this.broadcaster = null;
    }

    /**
     * Rebuilds the payload as an event 3 intent and runs it through onHandleIntent on the same
     * thread, so it skips onStartCommand and its foreground step. A null message is ignored.
     */
    private void handleDirectMessage(final DirectMessage directMessage) {
        if (directMessage != null) {
            final String payload = directMessage.getPayload();
            final Intent intent = new Intent();
            intent.putExtra("event_type", 3);
            intent.putExtra("payload", payload);
            this.onHandleIntent(intent);
        }
    }

    /**
     * Targets this class by explicit component in the caller's own package. Any exception from
     * starting the service is dropped, so the caller gets no sign of failure.
     */
    public static void startPayloadService(final Context context, final String payload) {
        final ComponentName component = new ComponentName(context.getPackageName(), PushGatewayService.class.getName());
        final Intent intent = new Intent();
        intent.putExtra("event_type", 3);
        intent.putExtra("payload", payload);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent.setComponent(component));
                return;
            }
            context.startService(intent.setComponent(component));
        }
        catch (Exception e) {}
    }

    /**
     * On API 26 and later startPayloadService starts event 3 with startForegroundService, so the
     * service goes to the foreground at once; it leaves it when IntentService stops.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null && intent.getIntExtra("event_type", -1) == 3) {
            ((NotificationManager)this.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("push_sync", "Push", NotificationManager.IMPORTANCE_MIN));
            this.startForeground(1, new Notification.Builder(this, "push_sync")
                    .setSmallIcon(android.R.drawable.stat_notify_sync).build());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        this.context = this.getApplicationContext();
        if (this.broadcaster == null) {
            this.broadcaster = new PushBroadcaster(this.context);
        }
        final Bundle extras = intent.getExtras();
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // An intent with no extras returns here, before every branch, the completeWakefulIntent
        // call included.
        if (extras == null || extras.isEmpty()) {
            return;
        }
        final int eventType = intent.getIntExtra("event_type", -1);
        if (eventType != 1) {
            if (eventType != 2) {
                if (eventType != 3) {
                    final String messageType = gcm.getMessageType(intent);
                    // send_error, deleted_messages and any type other than gcm are dropped, but
                    // they still reach completeWakefulIntent.
                    if (!"send_error".equals(messageType) && !"deleted_messages".equals(messageType)) {
                        if ("gcm".equals(messageType)) {
                            final Message message = MessageFactory.create(extras);
                            if (message != null) {
                                // The codes come from MessageTypes: 1 is pushpull and 2 is
                                // pushdirectmsg. MessageFactory returns null for any other type.
                                switch (message.getType()) {
                                    case 2: {
                                        this.handleDirectMessage((DirectMessage)message);
                                        break;
                                    }
                                    case 1: {
                                        this.broadcaster.markMessagesReceived((PullMessage)message);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Only this branch calls completeWakefulIntent; the event 1, 2 and 3 branches
                    // do not.
                    GcmBroadcastReceiver.completeWakefulIntent(intent);
                }
                else {
                    // The time is stored in milliseconds as a string before the task runs, so it
                    // is written even when the sync then fails.
                    Prefs.putString(this.context, "push_last_sync_time", String.valueOf(System.currentTimeMillis()));
                    final String payload = intent.getStringExtra("payload");
                    final Bundle bundle = new Bundle();
                    bundle.putString("push_message_key", payload);
                    PushLogger.logEvent(this.context, "-1", "push_message_array", bundle, null);
                    try {
                        // With no payload, a broadcast goes out only when the store has pending
                        // messages. Any exception from either path is swallowed.
                        if (payload != null) {
                            new PushSyncTask(this.context, payload, this.broadcaster).run();
                        }
                        else if (MessageStore.getPendingCount(this.context) > 0) {
                            this.broadcaster.broadcastNewMessages();
                        }
                    }
                    catch (Exception e) {}
                }
            }
            else if (PushState.getInstance().getClient() != null) {
                this.broadcaster.purgeMessages();
            }
        }
        else {
            this.broadcaster.broadcastConnectionLost(extras);
        }
    }
}
