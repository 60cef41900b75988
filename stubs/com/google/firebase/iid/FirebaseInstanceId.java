// Stand-in for the push library's instance id: holds the current registration token, which the
// messaging service hands over when it gets a new one (FirebaseMessagingService.t).
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** The current token, null until one was handed over. */
    public String j() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
