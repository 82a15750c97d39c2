/*
 * Fragment that loads the logged-in user's requests from the server and shows them as cards in a
 * RecyclerView. onCreateView checks connectivity, clears the list and starts homeItems, then
 * inflates the layout; onViewCreated finds rvHome and gives it a layout manager. onPostExecute
 * reaches the UI thread through its message queue, so it cannot run before that same pass's
 * onViewCreated has set rvHome. The worker thread fills itemListHome from a JSON array. Only after
 * that does onPostExecute wrap the list in a new MyhomeCardAdapter and attach it.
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

public class MyHome extends Fragment {
    private static int items;
    ProgressDialog progressDialog;
    private MyhomeCardAdapter myhomeCardAdapter;
    private RecyclerView rvHome;
    /**
     * Kept by the fragment instance across view recreation; it is written on the worker thread and
     * handed to the adapter only in onPostExecute.
     */
    List<MyhomeCardAdapter.HomeListings> itemListHome = new ArrayList<>();
    SharedPreferences getPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When offline no fetch runs and no adapter is ever attached, but the layout is still
        // inflated and returned, so the user sees an empty list and a toast.
        if(!isOnline(getActivity())){
            Toast.makeText(getActivity(), "No network connection",Toast.LENGTH_LONG).show();

        }
        else {
            // Clearing before each load drops entries from an earlier view of this fragment, so a
            // reload does not show old and new cards together.
            itemListHome.clear();
            new homeItems().execute();
        }
        View view = inflater.inflate(R.layout.my_home, container, false);
        return view;
    }

    @Override

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvHome = view.findViewById(R.id.rvHome);
        setupFeed();
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * active network, for example in airplane mode, netInfo is null and the result is false.
     */
    private boolean isOnline(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Called from onViewCreated, so it runs each time the view is recreated.
     */
    private void setupFeed() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager
                (getActivity().getApplicationContext()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Asks the layout manager to lay out 300 pixels beyond the visible area, so cards
                // just off screen are ready before the user scrolls to them.
                return 300;
            }
        };
        rvHome.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    /**
     * The Integer parameters, progress and result are unused; doInBackground always returns null.
     */
    private class homeItems extends AsyncTask<Integer,Integer,Integer>{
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

            HttpHandler sh = new HttpHandler();
            getPref = getActivity().getSharedPreferences(Constants.SharedPrefName,Context.MODE_PRIVATE);
            String name = getPref.getString("LoginID","");
            // Uri.encode escapes the login ID for the query string; for example a space becomes
            // %20 and @ becomes %40.
            String requests_url = "http://backend.example/test/dev/leak_lock/myrequest.php?requestedby="+ Uri.encode(name);
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(requests_url);

            Log.e(TAG, "Response from url: " + jsonStr);

            // With a null response nothing is parsed, and onPostExecute still attaches an adapter
            // over the empty list.
            if (jsonStr != null) {
                try {

                    // The body must be a top-level JSON array; an object or malformed text throws
                    // JSONException, caught below.
                    JSONArray jsonarray = new JSONArray(jsonStr);

                    // looping through all requests
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                        Log.e(TAG, "JSON Object: " + jsonObject);
                        // Listings are added in server order. Because the list was cleared and i
                        // counts up from 0, inserting at index i is the same as appending.
                        MyhomeCardAdapter.HomeListings listing = new MyhomeCardAdapter.HomeListings();

                        // isNull is true both for a missing key and for a JSON null, so each such
                        // field keeps the value HomeListings was constructed with.
                        if (!jsonObject.isNull("requestid")) {
                            listing.requestid = jsonObject.getString("requestid");
                        }

                        if (!jsonObject.isNull("CreatedId")) {
                            listing.name = jsonObject.getString("CreatedId");
                        }

                        if (!jsonObject.isNull("client_name")) {
                            listing.requester_name = jsonObject.getString("client_name");
                        }

                        if (!jsonObject.isNull("contact_number")) {
                            listing.contact_no = jsonObject.getString("contact_number");
                        }

                        if (!jsonObject.isNull("email_id")) {
                            listing.email_id = jsonObject.getString("email_id");
                        }

                        if (!jsonObject.isNull("description")) {
                            listing.description = jsonObject.getString("description");
                        }

                        if (!jsonObject.isNull("totalResponse")) {
                            listing.totalResponse = jsonObject.getString("totalResponse");
                        }

                        if (!jsonObject.isNull("image_name1")) {
                            listing.image_name1 = jsonObject.getString("image_name1");
                        }

                        if (!jsonObject.isNull("image_name2")) {
                            listing.image_name2 = jsonObject.getString("image_name2");
                        }

                        if (!jsonObject.isNull("image_name3")) {
                            listing.image_name3 = jsonObject.getString("image_name3");
                        }

                        if (!jsonObject.isNull("rate_star")) {
                            listing.rate_star = jsonObject.getString("rate_star");
                        }

                        if (!jsonObject.isNull("rate_desc")) {
                            listing.rate_desc = jsonObject.getString("rate_desc");
                        }

                        if (!jsonObject.isNull("status_desc")) {
                            listing.status_desc = jsonObject.getString("status_desc");
                        }
                        // Adding listing to itemListHome
                        itemListHome.add(i, listing);
                        Log.e(TAG, "Items : " + itemListHome);

                    }
                } catch (final JSONException e) {
                    // A parse error part-way through keeps the listings already added, so a
                    // partial list is shown.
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



            // The adapter is created only after the worker thread has finished, so it never sees
            // the list while that thread is still changing it. A fresh adapter replaces any
            // earlier one on each load.
            myhomeCardAdapter = new MyhomeCardAdapter(getContext(), itemListHome);
            myhomeCardAdapter.updateItem();
            rvHome.setAdapter(myhomeCardAdapter);
            myhomeCardAdapter.notifyDataSetChanged();
            // The dialog is dismissed only after the adapter is attached, so it covers the whole
            // load.
            if (progressDialog != null){
                progressDialog.dismiss();
                progressDialog=null;
            }

        }
    }
}
