/*
 * Sends GET and POST requests through one Volley queue to the session's base URL plus a path, and
 * answers each through a ResponseCallback. parseNetworkResponse runs on Volley's worker thread: a
 * body holding an "error" object, or one that is not JSON, becomes an error, and otherwise the
 * parsed JSONObject goes to onSuccess. Every error passes through toError, which keeps a body's
 * own error and otherwise builds a CommonErrorCode from the HTTP status, or code 0 when no
 * response came. The shared instance is rebuilt, stopping its old queue, whenever a different
 * application context is passed in.
 */
package shop.app.common.network;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.plusjyp3602022.R;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import shop.app.common.provider.SessionProvider;

/**
 * The shop platform API client: Volley requests to the session's API base URL + path. Success
 * hands on the body's JSONObject; an {"error":{...}} body, an HTTP error status or no answer
 * reach onError as CommonErrorCode. Answers are delivered on the main looper.
 */
public class ApiClient {

    /**
     * One of the two methods is called per request; the callback may be null, in which case the
     * answer is dropped.
     */
    public interface ResponseCallback {
        void onSuccess(Object result);

        void onError(CommonErrorCode error);
    }

    private static ApiClient instance;

    private final Context context;
    private final RequestQueue queue;

    private ApiClient(Context context) {
        this.context = context;
        queue = Volley.newRequestQueue(context);
    }

    public static synchronized ApiClient getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compares application contexts by identity; a new one stops the old queue before the
        // instance is replaced.
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.queue.stop();
            }
            instance = new ApiClient(app);
        }
        return instance;
    }

    public Request<?> get(String path, Map<String, String> query, ResponseCallback cb) {
        Uri.Builder uri = Uri.parse(url(path)).buildUpon();
        if (query != null) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                // Null values are left out rather than sent as text; for example, {shop_no=1,
                // member_id=null} gives ?shop_no=1.
                if (e.getValue() != null) {
                    uri.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        // queue.add returns the request itself, which callers can keep in order to cancel it.
        return queue.add(new ApiRequest(Request.Method.GET, uri.build().toString(), null, cb));
    }

    public Request<?> post(String path, Map<String, String> params, ResponseCallback cb) {
        return queue.add(new ApiRequest(Request.Method.POST, url(path), params, cb));
    }

    private String url(String path) {
        // The base URL is read on every call, so a changed URL applies to the next request.
        return SessionProvider.get(context).getApiBaseUrl() + path;
    }

    private CommonErrorCode toError(VolleyError error) {
        // Errors built by parseNetworkResponse are already CommonErrorCode instances and pass
        // through unchanged.
        if (error instanceof CommonErrorCode) {
            return (CommonErrorCode) error;
        }
        CommonErrorCode result = new CommonErrorCode();
        NetworkResponse response = error.networkResponse;
        // With no network response, such as a timeout or no connection, the error gets code 0 and
        // the generic network error text.
        if (response == null) {
            result.setCode(0);
            result.setErrorMessage(error.toString());
            result.setErrorDetail(context.getString(R.string.network_error));
            return result;
        }
        // A failing status whose body still carries an error object reports the server's code and
        // message instead of the status.
        CommonErrorCode fromBody = parseError(response);
        if (fromBody != null) {
            return fromBody;
        }
        // Example: a 503 with a plain-text body gives code 503 and the message "HTTP 503".
        result.setCode(response.statusCode);
        result.setErrorMessage("HTTP " + response.statusCode);
        result.setErrorDetail(context.getString(R.string.network_error));
        return result;
    }

    private static JSONObject parseBody(NetworkResponse response) {
        try {
            return new JSONObject(new String(response.data, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** The {"error":{"code","message","detail"}} a body carries, or null. */
    private static CommonErrorCode parseError(NetworkResponse response) {
        JSONObject body = parseBody(response);
        JSONObject error = body == null ? null : body.optJSONObject("error");
        if (error == null) {
            return null;
        }
        CommonErrorCode result = new CommonErrorCode();
        result.setCode(error.optInt("code"));
        result.setErrorMessage(error.optString("message", null));
        // The detail falls back to the message, so {"error":{"code":4,"message":"x"}} gives the
        // detail "x".
        result.setErrorDetail(error.optString("detail", error.optString("message", null)));
        return result;
    }

    private class ApiRequest extends Request<JSONObject> {
        private final Map<String, String> params;
        private final ResponseCallback callback;

        ApiRequest(int method, String url, Map<String, String> params, final ResponseCallback callback) {
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null) {
                        callback.onError(toError(error));
                    }
                }
            });
            this.params = params;
            this.callback = callback;
            // Caching is off, so every call reaches the server.
            setShouldCache(false);
        }

        @Override
        protected Map<String, String> getParams() {
            // Builds the POST form body, dropping null values as get does for its query.
            Map<String, String> body = new HashMap<>();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        body.put(e.getKey(), e.getValue());
                    }
                }
            }
            return body;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            // Checked first, so a 200 response whose body is an error object still reaches
            // onError.
            CommonErrorCode error = parseError(response);
            if (error != null) {
                return Response.error(error);
            }
            JSONObject body = parseBody(response);
            if (body == null) {
                // Wrapping the response in a VolleyError lets toError report its status; for
                // example, a 200 with HTML text gives code 200 and the message "HTTP 200".
                return Response.error(toError(new VolleyError(response)));
            }
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            if (callback != null) {
                callback.onSuccess(response);
            }
        }
    }
}
