/*
 * Checks the first screen. MyHome sits in main_container, and the signed-in customer's request
 * cards are filled from the backend with all three pictures loaded. A toast appears when no
 * network is active.
 */
package com.welneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsWithMyHomeInMainContainer() {
        MainActivity main = startMain();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MyHome);
    }

    @Test
    public void listsTheSignedInCustomersRequestsWithTheirPictures() throws Exception {
        RecyclerView list = cards(startMain(), R.id.rvHome, 2);
        View first = list.getChildAt(0);
        assertEquals("Anna Berg", text(first, R.id.requester_name));
        assertEquals("5550100101", text(first, R.id.contact));
        assertEquals(ANNA, text(first, R.id.email));
        assertEquals("Kitchen tap drips", text(first, R.id.description));
        // The backend derives this count from the length of the request's responses list, here 2.
        assertEquals("2", text(first, R.id.no_of_responses));
        assertEquals("Bathroom pipe burst", text(list.getChildAt(1), R.id.description));
        for (int id : new int[]{R.id.myhome_image1, R.id.myhome_image2, R.id.myhome_image3}) {
            NetworkImageView image = first.findViewById(id);
            // Volley's ImageLoader fetches pictures asynchronously, so each view is awaited until
            // it holds a decoded BitmapDrawable.
            await(() -> image.getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void withNoNetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how ConnectivityManager reports being offline. The toast is
        // read right after startMain with no await, so it must be raised during creation.
        shadowOf(cm).setActiveNetworkInfo(null);
        startMain();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }
}
