/*
 * A RecyclerView adapter that shows one card per HomeListings entry, with requester details,
 * response count and up to three images loaded through the shared Volley ImageLoader. Each card's
 * respond button swaps a MyRequests_Response fragment into main_container, passing the request id.
 * The feedback button appears only for closed requests that have no star rating yet, and it opens
 * the FeedBack activity. The item count comes from itemsCount, which is set only by updateItem, so
 * updateItem must run after the list is filled or changed or the list shows a stale number of
 * cards.
 */
package com.welneren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

class MyhomeCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A plain data holder that the caller fills with string values, one per card.
     */
    public static class HomeListings {
        String requestid;
        String name;
        String responses[];
        String requester_name;
        String contact_no;
        String email_id;
        String description;
        String image_name1;
        String image_name2;
        String image_name3;
        String status_desc;
        String rate_star;
        String rate_desc;
        String totalResponse;
    }

    List<HomeListings> homelist;
    private ImageLoader mImageLoader;
    public Context context;
    /**
     * Static, so every adapter instance shares it; each respond click replaces it with the manager
     * of the current context.
     */
    private static FragmentManager fragmentManager;

    MyhomeCardAdapter(Context context, List<HomeListings> homelist) {
        this.context = context;
        this.homelist = homelist;
        mImageLoader = VolleySingleton.getInstance().getImageLoader();
    }

    /**
     * Static and shared by all adapter instances; it stays 0, and no cards show, until updateItem
     * is called.
     */
    private static int itemsCount;

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so onCreateViewHolder ignores viewType.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_home_adapter, parent, false);
        return new CellCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns CellCardViewHolder.
        CellCardViewHolder cellCardViewHolder = (CellCardViewHolder) holder;
        cellCardViewHolder.requester_name.setText(homelist.get(position).requester_name);
        cellCardViewHolder.contact.setText(homelist.get(position).contact_no);
        cellCardViewHolder.email.setText(homelist.get(position).email_id);
        cellCardViewHolder.description.setText(homelist.get(position).description);
        cellCardViewHolder.no_of_responses.setText(homelist.get(position).totalResponse);
        String img1 = homelist.get(position).image_name1;
        String img2 = homelist.get(position).image_name2;
        String img3 = homelist.get(position).image_name3;
        // Each image URL is the stored name plus ".jpg"; for example, a name of abc gives
        // .../pic/abc.jpg, and a null name becomes "null.jpg" through string concatenation.
        cellCardViewHolder.image1.setImageUrl("http://backend.example/leak_lock/pic/" + img1 + ".jpg", mImageLoader);
        cellCardViewHolder.image2.setImageUrl("http://backend.example/leak_lock/pic/" + img2 + ".jpg", mImageLoader);
        cellCardViewHolder.image3.setImageUrl("http://backend.example/leak_lock/pic/" + img3 + ".jpg", mImageLoader);
        cellCardViewHolder.respond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request id is read when the button is clicked, using the position captured
                // at bind time.
                String request_id = homelist.get(position).requestid;
                Fragment fr = new MyRequests_Response();
                Bundle args = new Bundle();
                args.putString("request_id", request_id);
                fr.setArguments(args);
                // The context passed to the constructor must be a FragmentActivity whose layout
                // holds main_container; replace removes the fragment that is showing there.
                fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.main_container, fr).commit();
            }
        });
        String ratings = homelist.get(position).rate_star;
        String status = homelist.get(position).status_desc;
        // Both fields must be non-null because equals is called on them. A rate_star of "" with a
        // status of "Closed" shows the button, while a rating of "4" or a status of "Open" hides
        // it.
        if (ratings.equals("") && status.equals("Closed")) {
            cellCardViewHolder.feedback.setVisibility(View.VISIBLE);
            cellCardViewHolder.feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String request_id = homelist.get(position).requestid;
                    Intent intent = new Intent(v.getContext(), FeedBack.class);
                    intent.putExtra("request_id", request_id);
                    v.getContext().startActivity(intent);
                }
            });
        } else cellCardViewHolder.feedback.setVisibility(View.GONE);
    }


    /* VIEW HOLDERS */
    private static class CellCardViewHolder extends RecyclerView.ViewHolder {
        Button respond;
        NetworkImageView image1, image2, image3;
        TextView requester_name;
        TextView contact;
        TextView email;
        TextView description;
        TextView no_of_responses;
        ImageView responses_img;
        Button feedback;

        /**
         * The view ids are looked up once per inflated my_home_adapter layout, and the holder
         * keeps them for every later bind.
         */
        CellCardViewHolder(View itemView) {
            super(itemView);
            image1 = itemView.findViewById(R.id.myhome_image1);
            image2 = itemView.findViewById(R.id.myhome_image2);
            image3 = itemView.findViewById(R.id.myhome_image3);
            responses_img = itemView.findViewById(R.id.responses_img);
            requester_name = itemView.findViewById(R.id.requester_name);
            contact = itemView.findViewById(R.id.contact);
            email = itemView.findViewById(R.id.email);
            description = itemView.findViewById(R.id.description);
            no_of_responses = itemView.findViewById(R.id.no_of_responses);
            respond = itemView.findViewById(R.id.respond);
            feedback = itemView.findViewById(R.id.feedback_btn);
        }
    }

    /**
     * Copies the current list size into the shared count that getItemCount returns; the list and
     * the count stay in step only while this is called after each change.
     */
    void updateItem() {
        itemsCount = homelist.size();
        Log.e("ITEMS COUNT : ", "items count " + itemsCount);
    }

    @Override
    public int getItemCount() {
        // Returns the count from the last updateItem call, not homelist.size().
        return itemsCount;
    }
}
