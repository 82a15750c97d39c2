// Stand-in for Firebase's instance-ID SDK (not served here): only the members that the app calls.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    // This install's push token: made once, the same after
    public String getToken() {
        return token;
    }
}
