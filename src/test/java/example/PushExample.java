/*
 * Drives PushGatewayService through Robolectric the way the system would, printing instead of
 * asserting. deliver broadcasts a GCM RECEIVE intent and idles the main looper so the receiver can
 * start the service. runStartedServices then creates each started service, sends it one start
 * command and idles its worker looper, so the work is done before the store is read. run delivers
 * two messages, then a pull naming m1, a payload started directly and an event_type start. It
 * prints the message table after each step and lists the broadcasts sent at the end.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.util.Base64;

import com.peltevio.sdk.push.data.DbProvider;
import com.peltevio.sdk.push.gcm.PushGatewayService;
import com.peltevio.sdk.push.message.StoredMessage;
import com.peltevio.sdk.push.store.MessageStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The push SDK in its Robolectric host: GCM deliveries go out as the system would send them, the
 * manifest's receiver starts the service, and the host runs each started service.
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {
  private final Application app = RuntimeEnvironment.getApplication();

  private void deliver(String type, String body) {
    System.out.println("deliver type=" + type + " body=" + body);
    app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type).putExtra("body", body));
    shadowOf(Looper.getMainLooper()).idle();
    runStartedServices();
  }

  private void runStartedServices() {
    // Keeps taking intents until the shadow's queue of started services is empty, so a service
    // started while another is handled is run as well.
    for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
      ServiceController<PushGatewayService> service = Robolectric.buildService(PushGatewayService.class, started).create();
      service.startCommand(0, 1);
      // startCommand hands the intent to the service's worker thread; idling the looper read from
      // mServiceLooper runs that work now, before the caller reads the store.
      shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
    }
  }

  private static String message(String id, String text) {
    // The text goes in as Base64 without line breaks; module 1 and validtime 3600 are the same for
    // every message built here.
    return "{\"messageId\":\"" + id + "\",\"module\":1,\"validtime\":3600,\"body\":\"" + Base64.encodeToString(text.getBytes(), Base64.NO_WRAP) + "\"}";
  }

  private void printStore() {
    // Sorting on _id prints the rows in _id order; the cursor is closed by try-with-resources.
    try (Cursor cursor = app.getContentResolver().query(DbProvider.getContentUri(app, 1), null, null, null, "_id")) {
      while (cursor.moveToNext()) {
        StoredMessage m = StoredMessage.fromCursor(cursor);
        System.out.println("  stored row=" + m.rowId + " id=" + m.messageId + " status=" + m.status + " content=" + m.content);
      }
    }
    System.out.println("  pending=" + MessageStore.getPendingCount(app));
  }

  @Test
  public void run() {
    deliver("pushdirectmsg", "[" + message("m1", "Hello") + "," + message("m2", "World") + "]");
    printStore();
    deliver("pushpull", "{\"messageId\":[\"m1\"]}");
    printStore();
    PushGatewayService.startPayloadService(app, "[" + message("m3", "Later") + "]");
    runStartedServices();
    printStore();
    app.startService(new Intent(app, PushGatewayService.class).putExtra("event_type", 1));
    runStartedServices();
    for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
      System.out.println("broadcast " + broadcast.getAction());
    }
  }
}
