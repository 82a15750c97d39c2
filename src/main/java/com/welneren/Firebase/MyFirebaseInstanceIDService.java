/*
 * Sends the device's refreshed Firebase messaging token to the backend along with the logged-in
 * email, so the server can link the account to this device. When Firebase reports a new token,
 * onTokenRefresh reads the saved login ID from the app's private preferences, posts both values
 * through JSONParser and records the result in flag.
 */
package com.welneren.Firebase;

import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.welneren.Constants.Constants;
import com.welneren.DB.JSONParser;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    //SharedPreference for login
    SharedPreferences pref;
    final String URL = "http://backend.example/leak_lock/firebase/client_update_token.php";
    /**
     * Result of the last upload: 0 when the server replied with success 1, and 1 for any other
     * reply or an unparseable one.
     */
    int flag = 0;
    JSONParser jsonParsers = new JSONParser();

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();

        // Building Parameters and to fetch logged Email id
        List<NameValuePair> param = new ArrayList<>();

        pref = getSharedPreferences(Constants.SharedPrefName, MODE_PRIVATE);
        // Falls back to an empty string when no login has been stored, so the token is still
        // posted with a blank email.
        String email = pref.getString("LoginID", "");

        param.add(new BasicNameValuePair("email", email));
        param.add(new BasicNameValuePair("FireBaseId", token));

        JSONObject json = jsonParsers.makeHttpRequest(URL, "POST", param);

        try {
            // A reply without a "success" key throws JSONException and is handled below as a
            // failure.
            if (json.getInt("success") == 1)
                flag = 0;
            else flag = 1;
        } catch (JSONException e) {
            e.printStackTrace();
            flag = 1;
        }
    }
}
