package com.welneren;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.Test;

// The README's start command (not part of the test suite): MainActivity launched by Robolectric, the app's host here,
// against the backend stand-in with its sample data, signed in as -Dlogin=EMAIL; prints the "my requests" cards.
public class Start extends AppTestBase {

    @Test
    public void run() throws Exception {
        String login = System.getProperty("login", ANNA);
        signIn(login);
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.rvHome);
        await(() -> list.getAdapter() != null);
        System.out.println("My requests, signed in as " + login + ":");
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            NetworkImageView image = card.findViewById(R.id.myhome_image1);
            await(() -> image.getDrawable() != null);
            System.out.println(text(card, R.id.requester_name) + " | " + text(card, R.id.contact) + " | "
                    + text(card, R.id.email) + " | " + text(card, R.id.description) + " | responses: "
                    + text(card, R.id.no_of_responses) + " | picture: " + image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight()
                    + " | feedback: " + (card.findViewById(R.id.feedback_btn).getVisibility() == View.VISIBLE));
        }
    }
}
