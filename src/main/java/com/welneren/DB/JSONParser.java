/*
 * Sends a list of name/value pairs form-encoded, by POST or otherwise GET, and parses the reply as
 * one JSON object through HttpHandler.readBody. Any I/O or JSON failure gives an empty JSONObject
 * instead of an exception, so callers must cope with missing keys rather than catch errors.
 */
package com.welneren.DB;

import android.util.Log;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    private static final String TAG = JSONParser.class.getSimpleName();

    // GET or POST of the params, form-encoded: the JSON object answered, empty when there is none
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        // One encoded string serves both methods: it becomes the POST body or is appended after
        // '?'. For example, name "a b" is sent as a+b; any method other than "POST", null
        // included, takes the GET branch.
        String query = URLEncodedUtils.format(params, "UTF-8");
        try {
            HttpURLConnection conn;
            if ("POST".equals(method)) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body has to be written and its stream closed before readBody asks for the
                // response, which is what completes the request.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            } else {
                conn = (HttpURLConnection) new URL(url + "?" + query).openConnection();
            }
            return new JSONObject(HttpHandler.readBody(conn));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Request failed: " + e.getMessage());
            return new JSONObject();
        }
    }
}
