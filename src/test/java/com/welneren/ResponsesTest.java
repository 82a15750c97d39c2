/*
 * Exercises the responses screen reached from a card's respond button. It covers a response's
 * fields, cost toggle and dial buttons, requesting a visit and a failed request, that a closed
 * request hides the action rows, and that re-showing a screen doesn't duplicate its list.
 * respond() is the shared path: it waits for the home list, clicks, waits for MyRequests_Response
 * to take main_container, then waits for the expected number of response cards.
 */
package com.welneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResponsesTest extends AppTestBase {

    // Respond on the given card of "my requests": the responses of that request
    static RecyclerView respond(MainActivity main, int card, int responses) throws InterruptedException {
        // Card order follows the loaded data: card 0 is a request with 2 responses and card 1 a
        // closed one with 1.
        cards(main, R.id.rvHome, 2).getChildAt(card).findViewById(R.id.respond).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MyRequests_Response);
        return cards(main, R.id.rvRequests_Response, responses);
    }

    @Test
    public void respondShowsThatRequestsResponses() throws Exception {
        MainActivity main = startMain();
        View first = respond(main, 0, 2).getChildAt(0);
        assertEquals("120", text(first, R.id.quote));
        assertEquals("New washer, Monday", text(first, R.id.comments));
        assertEquals(View.VISIBLE, first.findViewById(R.id.bottom_btns).getVisibility());

        View costLayer = first.findViewById(R.id.costLayer);
        // check_req toggles costLayer: the first click shows it and the second hides it again.
        first.findViewById(R.id.check_req).performClick();
        assertEquals(View.VISIBLE, costLayer.getVisibility());
        first.findViewById(R.id.check_req).performClick();
        assertEquals(View.GONE, costLayer.getVisibility());

        first.findViewById(R.id.cell).performClick();
        // ACTION_DIAL only fills in the dialler, so no call is placed. cell and phone dial two
        // different numbers of the same response.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100001", dial.getDataString());
        first.findViewById(R.id.phone).performClick();
        assertEquals("tel:5550100002", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void visitIsConfirmedAndKeptByTheBackend() throws Exception {
        respond(startMain(), 0, 2).getChildAt(0).findViewById(R.id.visit).performClick();
        await(() -> "Your Request for Visit is Confirmed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Yes", backend.request("1").getString("visit"));

        // A fresh MainActivity reloads everything from the backend. The backend keeps the visit
        // flag per request and copies it into every response, so response 1 now shows the visit as
        // requested and disabled.
        Button visit = respond(startMain(), 0, 2).getChildAt(1).findViewById(R.id.visit);
        assertEquals("Visit Requested", visit.getText().toString());
        assertFalse(visit.isEnabled());
    }

    @Test
    public void visitThatFailsIsNotShownAsConfirmed() throws Exception {
        View visit = respond(startMain(), 0, 2).getChildAt(0).findViewById(R.id.visit);
        // Stopping the server after the list has loaded makes only the visit call fail, and the
        // screen must report failure, not confirmation.
        backend.stop();
        visit.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your Request for Visit Failed", ShadowToast.getTextOfLatestToast());
    }

    // Shown again (as after going back to it), a screen lists each item once
    @Test
    public void screensShownAgainListEachItemOnce() throws Exception {
        MainActivity main = startMain();
        cards(main, R.id.rvHome, 2);
        // Re-showing rebuilds the view and reloads; a count of 2 rather than 4 shows earlier items
        // were replaced, not appended to.
        assertEquals(2, showAgain(main, R.id.rvHome));
        respond(main, 0, 2);
        assertEquals(2, showAgain(main, R.id.rvRequests_Response));
    }

    static int showAgain(MainActivity main, int listId) throws InterruptedException {
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment shown = fm.findFragmentById(R.id.main_container);
        // commitNow applies each step at once, so the view is torn down and recreated before
        // findViewById looks for the list.
        fm.beginTransaction().detach(shown).commitNow();
        fm.beginTransaction().attach(shown).commitNow();
        RecyclerView list = main.findViewById(listId);
        // Waits only for an adapter to exist, since its item count doesn't depend on cards having
        // been laid out.
        await(() -> list.getAdapter() != null);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void closedRequestHidesTheButtons() throws Exception {
        View response = respond(startMain(), 1, 1).getChildAt(0);
        // Request 2, the closed one, shows neither the visit and call row nor the cost-check row.
        assertEquals(View.GONE, response.findViewById(R.id.bottom_btns).getVisibility());
        assertEquals(View.GONE, response.findViewById(R.id.check_req_btns).getVisibility());
    }
}
