/*
 * Robolectric tests that drive PushGatewayService end to end. Deliveries go through an app
 * broadcast to the manifest-registered receiver, and the started service is then built and run
 * until its own looper is idle. Results are read back from the message provider, the shadow
 * broadcast list, preferences and the latest wake lock. tearDown clears the PushState client
 * because that singleton is static and would otherwise carry over into the next test.
 */
package com.peltevio.sdk.push.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;

import com.peltevio.sdk.push.PushState;
import com.peltevio.sdk.push.data.DbProvider;
import com.peltevio.sdk.push.message.DirectMessage;
import com.peltevio.sdk.push.message.MessageFactory;
import com.peltevio.sdk.push.message.StoredMessage;
import com.peltevio.sdk.push.store.MessageStore;
import com.peltevio.sdk.push.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushGatewayServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PushState.getInstance().setClient(null);
    }

    /**
     * Builds one message JSON with id, module 7, type 4, time 100 and a base64 body of "hello
     * <id>". A validtime of -10 gives a message that a purge removes, while 3600 gives one that
     * stays.
     */
    static String payload(String id, long validTime) {
        String body = Base64.encodeToString(("hello " + id).getBytes(), Base64.NO_WRAP);
        return "{\"messageId\":\"" + id + "\",\"module\":7,\"body\":\"" + body + "\",\"time\":100,\"validtime\":" + validTime + ",\"messageType\":4}";
    }

    /**
     * Mimics a GCM delivery: the RECEIVE action, a type extra that chooses the handler, and a body
     * extra that carries the payload.
     */
    static Intent gcm(String type, String body) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type).putExtra("body", body);
    }

    /** Sends the delivery as the system would: the manifest's receiver starts the service, which then runs it. */
    void deliver(Intent delivery) {
        app.sendBroadcast(delivery);
        // Idling the main looper dispatches the broadcast to the registered receiver, which queues
        // the service start that runStartedService picks up.
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService();
    }

    PushGatewayService runStartedService() {
        // Takes the oldest started-service intent not yet consumed, so each call handles exactly
        // one start.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", started);
        // resolveService fails here when the intent's component is not declared in the manifest.
        assertNotNull(app.getPackageManager().resolveService(started, 0));
        ServiceController<PushGatewayService> service = Robolectric.buildService(PushGatewayService.class, started).create();
        service.startCommand(0, 1);
        // Work runs on the service's own looper, read from its mServiceLooper field. Idling that
        // looper runs the queued intent before the test asserts.
        shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
        return service.get();
    }

    List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // The list holds every broadcast sent in the test, including the GCM deliveries
        // themselves.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    List<StoredMessage> stored() {
        List<StoredMessage> messages = new ArrayList<>();
        // Sorting by _id returns rows in insertion order, which the tests rely on when they read
        // get(0).
        try (Cursor cursor = app.getContentResolver().query(DbProvider.getContentUri(app, 1), null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                messages.add(StoredMessage.fromCursor(cursor));
            }
        }
        return messages;
    }

    @Test
    public void directMessageIsStoredOnceAndAnnounced() {
        deliver(gcm("pushdirectmsg", "[" + payload("m1", 3600) + "]"));
        // The second delivery of the same id finds it already stored, so it neither saves nor
        // broadcasts.
        deliver(gcm("pushdirectmsg", "[" + payload("m1", 3600) + "]"));

        List<StoredMessage> messages = stored();
        assertEquals(1, messages.size());
        assertEquals("m1", messages.get(0).messageId);
        // Content is the decoded body, so base64 is undone before the message is stored.
        assertEquals("hello m1", messages.get(0).content);
        assertEquals(7, messages.get(0).module);
        assertEquals(4, messages.get(0).type);
        // Exactly one onreceivemsg broadcast is expected, because the duplicate run saved nothing.
        assertEquals(1, broadcasts().stream().filter("com.peltevio.push.onreceivemsg"::equals).count());
        // A sync time must be recorded, though its value is not checked.
        assertNotNull(Prefs.getString(app, "push_last_sync_time"));
        // The receiver's wake lock must be released once the service finishes.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void pullMarksListedMessagesReceivedThenAll() {
        deliver(gcm("pushdirectmsg", "[" + payload("a", 3600) + "," + payload("b", 3600) + "," + payload("c", 3600) + "]"));
        // All three messages are pending, because save writes status 1 or -1 rather than
        // STATUS_RECEIVED.
        assertEquals(3, MessageStore.getPendingCount(app));

        // A messageId list marks only a and b as received, leaving c pending.
        deliver(gcm("pushpull", "{\"messageId\":[\"a\",\"b\"]}"));
        assertEquals(1, MessageStore.getPendingCount(app));

        // With no messageId, the pull marks every message, so none stays pending.
        deliver(gcm("pushpull", "{}"));
        assertEquals(0, MessageStore.getPendingCount(app));
    }

    @Test
    public void connectionLostIsBroadcast() {
        // event_type 1 maps to a lost connection and needs no message data.
        app.startService(new Intent(app, PushGatewayService.class).putExtra("event_type", 1));
        runStartedService();
        assertEquals(List.of("com.peltevio.push.onconnlost"), broadcasts());
    }

    @Test
    public void purgeNeedsAPushClient() {
        deliver(gcm("pushdirectmsg", "[" + payload("old", -10) + "," + payload("new", 3600) + "]"));
        // Without a client, event_type 2 leaves both messages stored, the expired one included.
        app.startService(new Intent(app, PushGatewayService.class).putExtra("event_type", 2));
        runStartedService();
        assertEquals(2, stored().size());

        PushState.getInstance().setClient("registration-id");
        // With a client set, the same purge deletes the expired message "old".
        app.startService(new Intent(app, PushGatewayService.class).putExtra("event_type", 2));
        runStartedService();
        assertEquals("new", stored().get(0).messageId);
        assertEquals(1, stored().size());
    }

    @Test
    public void payloadServiceStoresAndAnnouncesOnlyPending() {
        // event_type 3 on an empty store broadcasts nothing.
        app.startService(new Intent(app, PushGatewayService.class).putExtra("event_type", 3));
        runStartedService();
        assertTrue(broadcasts().isEmpty());

        PushGatewayService.startPayloadService(app, "[" + payload("p1", 3600) + "]");
        // The payload start has to run in the foreground, so a foreground notification must have
        // been posted.
        assertNotNull(shadowOf(runStartedService()).getLastForegroundNotification());
        assertEquals(1, stored().size());
        assertEquals(List.of("com.peltevio.push.onreceivemsg"), broadcasts());

        // Now that one message is pending, event_type 3 adds a second broadcast.
        app.startService(new Intent(app, PushGatewayService.class).putExtra("event_type", 3));
        runStartedService();
        assertEquals(2, broadcasts().size());
    }

    @Test
    public void ignoredTypesStoreNothingAndReleaseTheWakeLock() {
        for (String type : new String[] {"send_error", "deleted_messages"}) {
            // A GCM message_type of send_error or deleted_messages makes the service drop the
            // delivery while still releasing the wake lock.
            deliver(gcm("pushdirectmsg", "[" + payload("x", 3600) + "]").putExtra("message_type", type));
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        }
        assertTrue(stored().isEmpty());
        // The check filters by prefix because the GCM delivery broadcasts themselves are also
        // recorded.
        assertTrue(broadcasts().stream().noneMatch(a -> a.startsWith("com.peltevio")));
    }

    @Test
    public void messagesSurviveAParcel() {
        deliver(gcm("pushdirectmsg", "[" + payload("r1", 3600) + "]"));
        StoredMessage message = stored().get(0);
        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        // Rewinding to 0 lets createFromParcel read from the first written byte instead of past
        // the end of the data.
        parcel.setDataPosition(0);
        // A parcel round trip must keep the key that identifies a stored message.
        assertEquals(message.toKey(), StoredMessage.CREATOR.createFromParcel(parcel).toKey());

        // MessageFactory picks DirectMessage from the pushdirectmsg type in the extras.
        DirectMessage direct = (DirectMessage) MessageFactory.create(gcm("pushdirectmsg", "[]").getExtras());
        parcel = Parcel.obtain();
        direct.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The raw payload string must come through the parcel unchanged.
        assertEquals("[]", DirectMessage.CREATOR.createFromParcel(parcel).getPayload());
    }
}
