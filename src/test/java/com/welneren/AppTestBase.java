package com.welneren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.view.View;

import backend.Backend;
import com.welneren.Constants.Constants;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Each test gets the backend stand-in with its sample data, and a customer signed in
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String ANNA = "anna@example.com";
    Backend backend;

    @Before
    public void serveAndSignIn() throws Exception {
        backend = Backend.serve();
        signIn(ANNA);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    // Writes the email where a sign-in would leave it
    static void signIn(String email) {
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SharedPrefName, Context.MODE_PRIVATE)
                .edit().putString("LoginID", email).commit();
    }

    // Runs the main looper while the app's background work goes on, until the condition holds
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // The list once it shows the given number of cards
    static RecyclerView cards(android.app.Activity activity, int id, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        await(() -> list.getAdapter() != null && list.getChildCount() == count);
        return list;
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
