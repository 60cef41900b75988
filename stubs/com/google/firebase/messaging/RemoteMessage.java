// Stand-in for the push library's received message: the data map the platform sent.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data != null ? new HashMap<String, String>(data) : new HashMap<String, String>();
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The message id the platform put in the data ("message_id"), null when it sent none. */
    public String r() {
        return data.get("message_id");
    }
}
