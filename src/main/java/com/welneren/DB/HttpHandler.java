/*
 * Fetches a URL by plain GET and returns its body as UTF-8 text, or null on any I/O failure.
 * JSONParser sends its own GET or POST and then reads the answer through the shared readBody.
 */
package com.welneren.DB;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {
    private static final String TAG = HttpHandler.class.getSimpleName();

    // GET of the url: the body, or null when it can't be had
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            return readBody(conn);
        } catch (IOException e) {
            // getInputStream throws for a 4xx or 5xx status, so a 404 reaches here too and the
            // caller gets null, not an error body.
            Log.e(TAG, "IOException: " + e.getMessage());
            return null;
        }
    }

    static String readBody(HttpURLConnection conn) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 for end of stream;
            // try-with-resources closes the stream even when a read throws.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }
}
