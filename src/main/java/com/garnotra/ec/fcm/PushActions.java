package com.garnotra.ec.fcm;

/**
 * The local broadcast actions of the push service.
 */
public class PushActions {
    private static final PushActions instance = new PushActions();

    public static PushActions getInstance() {
        return instance;
    }

    /** Sent when the push library has issued a new token. */
    public String getTokenRefreshAction() {
        return "com.garnotra.ec.fcm.TOKEN_REFRESH";
    }
}
