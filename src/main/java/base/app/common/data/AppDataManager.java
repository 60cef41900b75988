package base.app.common.data;

import android.app.Activity;

import app.shop.core.data.DataSource;
import app.shop.core.data.task.DataTask;

import base.app.common.network.ApiManager;

import com.android.volley.Request;
import com.garnotra.ec.common.CommonErrorCode;

import java.util.ArrayList;
import java.util.List;

import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

/**
 * The screens' access to the app data in the one store, and their requests: the last one sent is
 * kept for a retry, and every answer is reported to the screen's observers.
 */
public class AppDataManager {

    private final Activity activity;
    private final SessionData session;
    private final List<ApiManager.ResponseCallback> observers = new ArrayList<>();
    private ApiManager.ApiRequest lastRequest;

    public AppDataManager(Activity activity) {
        this.activity = activity;
        session = SessionProvider.get(activity);
    }

    /** The app info the intro stored is the session's already; without one, it is loaded and stored. */
    public void loadAppSettings() {
        if (session.getStoredSetting().length() == 0) {
            new DataTask(new DataSource(session), activity).start();
        }
    }

    /** Sends the request and keeps it as the last one. Its own callback hears the answer first, then the observers. */
    public Request<?> send(final ApiManager.ApiRequest request) {
        lastRequest = request;
        return ApiManager.send(activity, request, new ApiManager.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                request.getCallback().onSuccess(result);
                for (ApiManager.ResponseCallback observer : new ArrayList<>(observers)) {
                    observer.onSuccess(result);
                }
            }

            @Override
            public void onFailure(CommonErrorCode e) {
                request.getCallback().onFailure(e);
                for (ApiManager.ResponseCallback observer : new ArrayList<>(observers)) {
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

    public void observe(ApiManager.ResponseCallback observer) {
        observers.add(observer);
    }

    /** Drops every observer of this screen. */
    public void releaseObservers() {
        observers.clear();
    }
}
