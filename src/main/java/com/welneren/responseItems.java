/*
 * An AsyncTask that tells the backend a visit is confirmed for the request id saved under "req_id"
 * in the app's preferences, then shows a toast with the result. It reads its context from the
 * static MyRequests_Response_CardAdapter.context, so that field must be set before execute is
 * called. doInBackground writes flag on the background thread, and onPostExecute reads it on the
 * UI thread after the request finishes.
 */
package com.welneren;

import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.welneren.Constants.Constants;
import com.welneren.DB.JSONParser;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class responseItems extends AsyncTask<String, String, String> {

    public FragmentManager fragmentManager;

    JSONParser jsonParsers = new JSONParser();

    int flag = 0;

    SharedPreferences getPref;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * The String arguments are not used; the request id comes from preferences, and "" is sent
     * when none is stored.
     */
    protected String doInBackground(String... ints) {
        // Building Parameters
        List<NameValuePair> param = new ArrayList<>();
        String visit_status = "Yes";
        getPref = MyRequests_Response_CardAdapter.context.getSharedPreferences(Constants.SharedPrefName, Context.MODE_PRIVATE);
        String req_id = getPref.getString("req_id", "");

        String visit_status_url = "http://backend.example/leak_lock/visit_status.php";

        param.add(new BasicNameValuePair("visit_status", visit_status));
        param.add(new BasicNameValuePair("request_id", req_id));

        JSONObject json = jsonParsers.makeHttpRequest(visit_status_url, "POST", param);
        Log.e("param", param.toString());
        Log.e("Create Response", json.toString());

        try {
            // Only a success value of 1 counts as confirmed; any other value, or a missing key
            // (which throws JSONException), sets flag to 1.
            if (json.getInt("success") == 1) {
                flag = 0;
            } else flag = 1;
        } catch (JSONException e) {
            e.printStackTrace();
            flag = 1;
        }
        return null;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Reads the flag set in doInBackground: 0 shows the confirmation message and 1 shows the
        // failure message.
        Toast.makeText(MyRequests_Response_CardAdapter.context, flag == 0 ? "Your Request for Visit is Confirmed" : "Your Request for Visit Failed", Toast.LENGTH_LONG).show();
    }
}
