/*
 * Checks that the Firebase instance-ID event resolves to the app's service. When started, that
 * service posts this install's token to the backend under the signed-in email.
 */
package com.welneren;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.welneren.Firebase.MyFirebaseInstanceIDService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TokenTest extends AppTestBase {

    @Test
    public void startedServiceSendsThisInstallsTokenForTheSignedInEmail() throws Exception {
        // The SDK finds the service by the intent filter in the manifest, and starts it
        Context app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        assertEquals(MyFirebaseInstanceIDService.class.getName(),
                app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        // startCommand calls onStartCommand, which runs onTokenRefresh on a new thread, so the
        // backend's token map has to be awaited rather than read at once.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, event).create().startCommand(0, 1);

        await(() -> backend.tokens.containsKey(ANNA));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), backend.tokens.get(ANNA));
    }
}
