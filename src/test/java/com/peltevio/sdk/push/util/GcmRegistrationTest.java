/*
 * Robolectric tests for GcmRegistration and ContentEncoder. They cover registration with and
 * without a manifest sender id, a saved id tied to an app version, and codec round trips. fresh()
 * clears ContentEncoder's static instance by reflection, so the next getInstance call builds a new
 * encoder for the name given.
 */
package com.peltevio.sdk.push.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmRegistrationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registersWithTheManifestSenderIdAndNullWithout() {
        String id = GcmRegistration.registerWithGcm(app);
        assertNotNull(id);
        // Registering again must return the same id.
        assertEquals(id, GcmRegistration.registerWithGcm(app));

        // Replacing the meta-data with an empty bundle removes the sender id, after which
        // registration returns null.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = new Bundle();
        assertNull(GcmRegistration.registerWithGcm(app));
    }

    @Test
    public void savedIdLastsForItsAppVersionOnly() {
        GcmRegistration.saveRegistration(app, "reg-1", "5");
        assertEquals("reg-1", GcmRegistration.getSavedRegistrationId(app, "5"));
        assertEquals("reg-1", GcmRegistration.getSavedRegistrationId(app, ""));
        // Asking with version 6 discards the saved id, so the later lookup for 5 also finds
        // nothing. Asking with an empty version still matches the saved id.
        assertNull(GcmRegistration.getSavedRegistrationId(app, "6"));
        assertNull(GcmRegistration.getSavedRegistrationId(app, "5"));
    }

    static ContentEncoder fresh(String encoding) throws Exception {
        Field instance = ContentEncoder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return ContentEncoder.getInstance(encoding);
    }

    @Test
    public void encodingsRoundTripAndRejectOtherBytes() throws Exception {
        byte[] data = "push content push content push content".getBytes();
        // Each encoding must round-trip the data and must reject the raw, unencoded bytes with
        // null.
        for (String encoding : new String[] {" gzip", "deflate"}) {
            ContentEncoder encoder = fresh(encoding);
            byte[] encoded = encoder.encode(data);
            assertArrayEquals(data, encoder.decode(encoded));
            assertNull(encoder.decode(data));
        }
        // An unsupported name gives an encoder that decodes nothing.
        assertNull(fresh("br").decode(data));
        // Once an instance exists, getInstance returns it whatever name is passed, so the deflate
        // encoder answers the gzip request.
        assertEquals(fresh("deflate"), ContentEncoder.getInstance("gzip"));
        assertEquals("gzip,deflate", ContentEncoder.supportedEncodings());
        // A ContentEncoder built directly, without a codec, encodes and decodes to null.
        assertNull(new ContentEncoder().encode(data));
        assertNull(new ContentEncoder().decode(data));
    }
}
