package com.garnotra.ec.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.shop.core.data.AppData;

import java.util.HashMap;
import java.util.Map;

import shop.app.common.model.session.SessionData;
import shop.app.common.network.ApiClient;

/**
 * Gets the push service's token-refresh broadcast (PushActions' action): the application stores the
 * new encoded token, which is then registered with the API.
 */
public class PushTokenReceiver extends BroadcastReceiver {

    public static final String PATH_PUSH_TOKEN = "/openapi/app/v2/pushtoken";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Cafe24SharedManager.getInstance().refreshPushToken();
        final AppData appData = new AppData(context);
        final Map<String, String> params = new HashMap<>();
        params.put("token", (String) appData.getSession().getValue(SessionData.KEY_PUSH_TOKEN, SessionData.ValueType.STRING));
        params.put("device", appData.getDeviceId());
        ApiClient.getInstance(context).post(PATH_PUSH_TOKEN, params, null);
    }
}
