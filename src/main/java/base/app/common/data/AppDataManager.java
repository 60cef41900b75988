package base.app.common.data;

import android.content.Context;

import base.app.common.network.ApiManager;

import com.android.volley.Request;
import com.garnotra.ec.common.CommonErrorCode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

/**
 * The screens' access to the app data in the one store, and their requests: the last one sent is
 * kept for a retry, and every answer is reported to the screen's observers.
 */
public class AppDataManager {

    private static final String APP_INFO_PATH = "/openapi/app/v2/appinfo";

    private final Context context;
    private final SessionData session;
    private final List<ApiManager.ResponseCallback> connectionObservers = new ArrayList<>();
    private final List<ApiManager.ResponseCallback> requestObservers = new ArrayList<>();
    private ApiManager.ApiRequest lastRequest;

    public AppDataManager(Context context) {
        this.context = context;
        session = SessionProvider.get(context);
    }

    /** Makes the app info the intro stored the session's current settings; without one, loads it. */
    public void loadAppSettings() {
        JSONObject stored = session.getStoredSetting();
        if (stored.length() > 0) {
            session.applyStoredSetting(stored);
            return;
        }
        Map<String, String> query = new HashMap<>();
        query.put("shop_no", (String) session.getValue(SessionData.KEY_SHOP_NO, SessionData.ValueType.STRING));
        send(new ApiManager.ApiRequest(false, APP_INFO_PATH, query, new ApiManager.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONArray items = ((JSONObject) result).optJSONArray("appinfo");
                if (items != null && items.length() > 0) {
                    session.setAppInfo(items.optJSONObject(0));
                }
            }

            @Override
            public void onFailure(CommonErrorCode e) {
            }
        }));
    }

    /**
     * Sends the request and keeps it as the last one. Its own callback hears the answer first,
     * then the request observers; an unanswered request (code 0) or an answer also reaches the
     * connection observers.
     */
    public Request<?> send(final ApiManager.ApiRequest request) {
        lastRequest = request;
        return ApiManager.send(context, request, new ApiManager.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                request.getCallback().onSuccess(result);
                for (ApiManager.ResponseCallback observer : new ArrayList<>(connectionObservers)) {
                    observer.onSuccess(result);
                }
                for (ApiManager.ResponseCallback observer : new ArrayList<>(requestObservers)) {
                    observer.onSuccess(result);
                }
            }

            @Override
            public void onFailure(CommonErrorCode e) {
                request.getCallback().onFailure(e);
                if (e.getCode() == 0) {
                    for (ApiManager.ResponseCallback observer : new ArrayList<>(connectionObservers)) {
                        observer.onFailure(e);
                    }
                }
                for (ApiManager.ResponseCallback observer : new ArrayList<>(requestObservers)) {
                    observer.onFailure(e);
                }
            }
        });
    }

    public Request<?> retryRequest(ApiManager.ApiRequest request) {
        return request == null ? null : send(request);
    }

    public ApiManager.ApiRequest getLastRequest() {
        return lastRequest;
    }

    public void observeConnection(ApiManager.ResponseCallback observer) {
        connectionObservers.add(observer);
    }

    public void observeRequest(ApiManager.ResponseCallback observer) {
        requestObservers.add(observer);
    }

    /** Drops every observer of this screen. */
    public void releaseObservers() {
        connectionObservers.clear();
        requestObservers.clear();
    }
}
