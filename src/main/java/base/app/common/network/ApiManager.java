package base.app.common.network;

import android.content.Context;

import com.android.volley.Request;

import com.garnotra.ec.common.CommonErrorCode;

import java.util.Map;

import shop.app.common.network.ApiClient;

/**
 * The base screens' requests, sent through ApiClient; answers come back through ResponseCallback.
 */
public class ApiManager {

    public interface ResponseCallback {
        void onSuccess(Object result);

        void onFailure(CommonErrorCode e);
    }

    /** One request (GET or POST of a path with its parameters), kept so that it can be sent again. */
    public static class ApiRequest {
        private final boolean post;
        private final String path;
        private final Map<String, String> params;
        private final ResponseCallback callback;

        public ApiRequest(boolean post, String path, Map<String, String> params, ResponseCallback callback) {
            this.post = post;
            this.path = path;
            this.params = params;
            this.callback = callback;
        }

        public ResponseCallback getCallback() {
            return callback;
        }
    }

    /** Sends the request; its answer reaches callback. Returns the running request (cancel()). */
    public static Request<?> send(Context context, ApiRequest request, final ResponseCallback callback) {
        ApiClient.ResponseCallback adapter = new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(CommonErrorCode error) {
                callback.onFailure(error);
            }
        };
        ApiClient client = ApiClient.getInstance(context);
        return request.post ? client.post(request.path, request.params, adapter)
                : client.get(request.path, request.params, adapter);
    }
}
