/*
 * Turns each RequestsListings into a card showing its quote and comment, with call buttons and a
 * visit button. Rows whose status_desc is "Closed" hide their action buttons, and rows whose
 * visit_status is "Yes" show a disabled "Visit Requested" button. The count is cached: updateItem
 * copies the list size into a static field that getItemCount returns, so the caller fills the
 * list, calls updateItem and then attaches the adapter. Later changes to the list are not
 * reflected until updateItem runs again.
 */
package com.welneren;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class MyRequests_Response_CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every instance of this adapter shares it; another adapter's updateItem changes
     * the count this one reports.
     */
    private static int itemsCount;
    /**
     * Static, so it holds the context passed to the most recently constructed adapter.
     */
    public static Context context;
    List<RequestsListings> requestslist;
    SharedPreferences getPref;

    MyRequests_Response_CardAdapter(Context context, List<RequestsListings> requestslist) {
        this.context = context;
        this.requestslist = requestslist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myrequests_reponse_adapter, parent, false);
        return new MyRequests_Response_CardAdapter.CellCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {




        // Every holder comes from onCreateViewHolder, so this cast always succeeds. The position
        // indexes requestslist directly, which holds because the count was taken from that list's
        // size.
        final CellCardViewHolder holder1 = (CellCardViewHolder) holder;
        holder1.quote.setText(requestslist.get(position).quote);
        holder1.comments.setText(requestslist.get(position).comments);

        // Checking the box shows costLayer and unchecking hides it. The listener is attached
        // before the setChecked(false) call below, so that reset runs it too.
        holder1.check_req.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    holder1.costLayer.setVisibility(View.VISIBLE);
                }
                else {
                holder1.costLayer.setVisibility(View.GONE);}
            }
        });

        holder1.cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number already entered and does not place
                // the call. Both call buttons dial fixed numbers that are the same for every row.
                Intent intent = new Intent(Intent.ACTION_DIAL);

                intent.setData(Uri.parse("tel:5550100001"));

                v.getContext().startActivity(intent);
            }
        });

        holder1.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);

                intent.setData(Uri.parse("tel:5550100002"));

                v.getContext().startActivity(intent);
            }
        });

        // Comparing against the constant first treats a null status_desc as not closed, without
        // throwing.
        if ("Closed".equals(requestslist.get(position).status_desc)){
            holder1.bottom_btns.setVisibility(View.GONE);
            holder1.check_req_btns.setVisibility(View.GONE);
        }
        else {
            holder1.bottom_btns.setVisibility(View.VISIBLE);
            holder1.check_req_btns.setVisibility(View.VISIBLE);
        }
        // Each branch sets these views both ways, because recycled holders would otherwise keep
        // the previous row's state.
        if("Yes".equals(requestslist.get(position).visit_status)){
            holder1.visit.setText("Visit Requested");
            holder1.visit.setEnabled(false);
            holder1.costLayer.setVisibility(View.VISIBLE);
            holder1.check_req_btns.setVisibility(View.GONE);
        }
            else {
                holder1.visit.setText("Visit");
                holder1.visit.setEnabled(true);
                holder1.check_req.setChecked(false);
                holder1.costLayer.setVisibility(View.GONE);
                holder1.visit.setVisibility(View.VISIBLE);
                holder1.check_req_btns.setVisibility(View.VISIBLE);
        }

        holder1.visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and enabled state change at once, without waiting for the task. They
                // are not stored in the listing, so rebinding this row resets them from
                // visit_status.
                new responseItems().execute();
                holder1.visit.setText("Visit Requested");
                holder1.visit.setEnabled(false);

            }
        });

    }

    void updateItem() {
        // Saves the size at this moment; getItemCount keeps returning it until updateItem is
        // called again.
        itemsCount = requestslist.size();
        Log.e("ITEMS COUNT : ", "items count " + itemsCount);
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so the viewType given to onCreateViewHolder is always 1 and
        // is not used.
        return 1;
    }

    @Override
    public int getItemCount() {
        return itemsCount;
    }


    private static class CellCardViewHolder extends RecyclerView.ViewHolder {

        TextView quote;
        TextView comments;
        TextView cost;
        CheckBox check_req;
        ImageButton cell;
        ImageButton phone;
        Button visit;
        LinearLayout bottom_btns;
        LinearLayout costLayer;
        LinearLayout check_req_btns;

        CellCardViewHolder(View view) {
            super(view);

            quote = view.findViewById(R.id.quote);
            comments = view.findViewById(R.id.comments);
            check_req = view.findViewById(R.id.check_req);
            costLayer = view.findViewById(R.id.costLayer);
            cell = view.findViewById(R.id.cell);
            phone = view.findViewById(R.id.phone);
            visit = view.findViewById(R.id.visit);
            bottom_btns = view.findViewById(R.id.bottom_btns);
            check_req_btns = view.findViewById(R.id.check_req_btns);

        }
    }

    /**
     * Plain data holder; each field stays null unless the fragment finds the matching JSON key.
     */
    public static class RequestsListings {
        String quote;
        String comments;
        String status_desc;
        String visit_status;

        RequestsListings() {
        }

    }
}
