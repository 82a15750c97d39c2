/*
 * Fragment that lists the responses to a single request, which it identifies by the request_id
 * argument. onCreateView checks connectivity and starts requestItems. On the worker thread the
 * task saves the request ID to shared preferences under req_id, fetches that request's responses,
 * and builds one RequestsListings per array element. onPostExecute then attaches a
 * MyRequests_Response_CardAdapter, after updateItem has fixed its count. This follows the same
 * order of steps as the home list fragment.
 */
package com.welneren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welneren.Constants.Constants;
import com.welneren.DB.HttpHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class MyRequests_Response extends Fragment {
    private static int items;
    /**
     * Static, so one dialog reference is shared by every instance of this fragment. A second
     * instance's task overwrites it, and any onDestroy or onPostExecute dismisses whichever dialog
     * it holds at that moment.
     */
    static ProgressDialog progressDialog;
    SharedPreferences getPref;
    SharedPreferences.Editor edt;
    private MyRequests_Response_CardAdapter myRequestsResponseCardAdapter;
    private RecyclerView rvRequests_Response;
    List<MyRequests_Response_CardAdapter.RequestsListings> itemListRequests = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(!isOnline(getActivity())){
            Toast.makeText(getActivity(), "No network connection",Toast.LENGTH_LONG).show();

        }
        else {
            // Clears earlier results so that a recreated view does not show the previous load's
            // cards again.
            itemListRequests.clear();
            new requestItems().execute();
        }
        View view = inflater.inflate(R.layout.myrequests_response, container, false);
        return view;
    }

    @Override

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvRequests_Response = view.findViewById(R.id.rvRequests_Response);
        setupFeed();
    }

    /**
     * False when there is no active network, otherwise whether that network is connected or
     * connecting.
     */
    private boolean isOnline(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void setupFeed() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager
                (getActivity().getApplicationContext()) {
            // Lays out 300 extra pixels past the visible area so nearby cards are ready before
            // scrolling.
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        rvRequests_Response.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The generic types are unused; the result is always null.
     */
    private class requestItems extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please Wait Loading...");
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            getPref = getActivity().getSharedPreferences(Constants.SharedPrefName, Context.MODE_PRIVATE);
            String name = getPref.getString("LoginID", "");
            // The fragment must be created with arguments that hold request_id; getArguments
            // returns null when none were set, and this line then throws.
            String req_id = getArguments().getString("request_id");
            edt = getPref.edit();
            // The ID is written to the shared preferences file under req_id, where other code
            // reading that file can find it; apply writes to disk asynchronously.
            edt.putString("req_id",req_id);
            edt.apply();
            Log.e("log_id",name);
            String responses_url = "http://backend.example/test/dev/leak_lock/myresponse_cli.php?request_id=" + Uri.encode(req_id);

            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(responses_url);

            Log.e(TAG, "Response from url: " + jsonStr);

            if (jsonStr != null) {
                try {

                    JSONArray jsonarray = new JSONArray(jsonStr);

                    // looping through all responses
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                        Log.e(TAG, "JSON Object: " + jsonObject);
                        MyRequests_Response_CardAdapter.RequestsListings listing = new MyRequests_Response_CardAdapter.RequestsListings();

                        // Only the first element of responses is used and any others are ignored.
                        // For example [{"quote":"500","comment":"ok"},...] gives quote "500" and
                        // comments "ok". An empty or null array leaves both fields null. A first
                        // element without a quote or comment key throws and ends the whole parse.
                        if (!jsonObject.isNull("responses") && jsonObject.getJSONArray("responses").length() > 0) {
                            listing.quote = jsonObject.getJSONArray("responses").getJSONObject(0).getString("quote");
                            listing.comments = jsonObject.getJSONArray("responses").getJSONObject(0).getString("comment");
                        }

                        // The adapter hides a row's action buttons when this equals "Closed".
                        if (!jsonObject.isNull("status_desc")) {
                            listing.status_desc = jsonObject.getString("status_desc");
                        }

                        // Stored as visit_status; the adapter treats "Yes" as a visit already
                        // requested.
                        if (!jsonObject.isNull("visit")) {
                            listing.visit_status = jsonObject.getString("visit");
                        }

                        // Adding listing to itemListRequests
                        itemListRequests.add(i, listing);
                        Log.e(TAG, "Items : " + itemListRequests);

                    }
                } catch (final JSONException e) {
                    // Listings added before the error remain in the list and are shown.
                    Log.e(TAG, "Json parsing error: " + e.getMessage());

                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");

            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer numbers) {
            super.onPostExecute(numbers);

            // updateItem must run here, after loading and before attaching, because getItemCount
            // returns the count it saves rather than the list's live size.
            myRequestsResponseCardAdapter = new MyRequests_Response_CardAdapter(getContext(), itemListRequests);
            myRequestsResponseCardAdapter.updateItem();
            rvRequests_Response.setAdapter(myRequestsResponseCardAdapter);
            myRequestsResponseCardAdapter.notifyDataSetChanged();
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

        }
    }
}
