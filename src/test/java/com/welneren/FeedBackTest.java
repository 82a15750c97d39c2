/*
 * Drives the FeedBack screen against the Backend test server. It covers reaching it from a home
 * card, rating and posting, the answer to a missing rating, and the answer when the backend
 * reports no success. It also covers which cards offer the feedback button and when the "why"
 * fields appear. Each test starts signed in as ANNA with the data AppTestBase loads.
 */
package com.welneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FeedBackTest extends AppTestBase {

    /**
     * Opens FeedBack straight from an intent carrying only the request_id extra, skipping the home
     * list and its button.
     */
    static FeedBack feedBackFor(String requestId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBack.class).putExtra("request_id", requestId);
        return Robolectric.buildActivity(FeedBack.class, intent).setup().get();
    }

    @Test
    public void ratingAClosedRequestIsKept() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = cards(main, R.id.rvHome, 2);
        // The first card hides the feedback button and the second offers it; the values checked
        // below show the second card is request 2.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.feedback_btn).getVisibility());
        list.getChildAt(1).findViewById(R.id.feedback_btn).performClick();
        // Under Robolectric the click only records the intent; building FeedBack from that same
        // intent checks the card passes what the screen needs.
        Intent intent = shadowOf(main).getNextStartedActivity();
        FeedBack feedBack = Robolectric.buildActivity(FeedBack.class, intent).setup().get();

        ((RatingBar) feedBack.findViewById(R.id.rating)).setRating(2);
        ((EditText) feedBack.findViewById(R.id.feed_back_text)).setText("Came a day late");
        feedBack.findViewById(R.id.submit_feedback).performClick();
        // Posting happens off the main thread, so await pumps the looper until the success toast
        // shows before the backend's stored values are read.
        await(() -> "Your Feedback Posted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The rating reaches the backend as the float's text, so 2 stars arrive as "2.0".
        assertEquals("2.0", backend.request("2").getString("rate_star"));
        assertEquals("Came a day late", backend.request("2").getString("rate_desc"));

        // After posting, FeedBack starts MainActivity with MyRequest set to 1. Building that
        // activity reloads the list, and the rated card must then show no button.
        Intent back = shadowOf(feedBack).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("MyRequest", 0));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        View rated = cards(home, R.id.rvHome, 2).getChildAt(1);
        assertEquals(View.GONE, rated.findViewById(R.id.feedback_btn).getVisibility());
    }

    @Test
    public void submitWithNoStarsAsksForARatingAndPostsNothing() throws Exception {
        FeedBack feedBack = feedBackFor("2");
        feedBack.findViewById(R.id.submit_feedback).performClick();
        assertEquals("Give us some rating and Submit", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedBack).getNextStartedActivity());
        // rate_star keeps the value it was loaded with, proving nothing was posted.
        assertEquals("", backend.request("2").getString("rate_star"));
    }

    @Test
    public void feedbackTheBackendRejectsIsNotShownAsPosted() throws Exception {
        FeedBack feedBack = feedBackFor("9");
        ((RatingBar) feedBack.findViewById(R.id.rating)).setRating(5);
        feedBack.findViewById(R.id.submit_feedback).performClick();
        // Waits for any toast and only then checks its text, so a wrong success toast fails the
        // assertion instead of timing out.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please Enter All informations", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedBack).getNextStartedActivity());
    }

    @Test
    public void aRecycledCardShowsTheFeedbackButtonForAClosedUnratedRequest() throws Exception {
        RecyclerView list = cards(startMain(), R.id.rvHome, 2);
        View open = list.getChildAt(0);
        // as the list does when it scrolls a card out and reuses it for another request
        list.getAdapter().bindViewHolder(list.getChildViewHolder(open), 1);
        // Binding position 1 into the view that showed position 0 must set the button back to
        // VISIBLE rather than keep the GONE left by the earlier bind.
        assertEquals(View.VISIBLE, open.findViewById(R.id.feedback_btn).getVisibility());
    }

    @Test
    public void whyFieldShowsForThreeStarsOrFewer() {
        FeedBack feedBack = feedBackFor("2");
        RatingBar rating = feedBack.findViewById(R.id.rating);
        for (int stars = 1; stars <= 5; stars++) {
            rating.setRating(stars);
            // The boundary is 3 stars: 1 to 3 show both the title and the text field, while 4 and
            // 5 hide both. Each setRating takes effect at once, with no looper run.
            int expected = stars <= 3 ? View.VISIBLE : View.GONE;
            assertEquals(expected, feedBack.findViewById(R.id.feed_back_title).getVisibility());
            assertEquals(expected, feedBack.findViewById(R.id.feed_back_text).getVisibility());
        }
    }
}
