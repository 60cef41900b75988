/*
 * Fetches the app info for the stored shop number and saves it into the session before the
 * source's callback hears of it, so the callback can already read the new value from the store.
 * The request goes through the shared ApiClient with shop_no as its only query parameter. A
 * failure stores nothing and is only forwarded.
 */
package app.shop.core.data.task;

import android.app.Activity;

import app.shop.core.data.DataSource;

import com.garnotra.ec.common.CommonErrorCode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import shop.app.common.network.ApiClient;

/**
 * Loads the app info of the stored shop and stores it; the source's callback gets the item
 * (null when the answer holds none) or the error.
 */
public class DataTask {

    public static final String PATH_APP_INFO = "/openapi/app/v2/appinfo";

    private final DataSource dataSource;
    private final Activity activity;

    public DataTask(final DataSource dataSource, final Activity activity) {
        this.dataSource = dataSource;
        this.activity = activity;
    }

    public void start() {
        final Map<String, String> query = new HashMap<>();
        query.put("shop_no", dataSource.getShopNo());
        ApiClient.getInstance(activity).get(PATH_APP_INFO, query, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(final Object result) {
                // Only the first item of the answer's appinfo array is read, and any further items
                // are ignored.
                final JSONArray items = ((JSONObject) result).optJSONArray("appinfo");
                final JSONObject appInfo = items != null ? items.optJSONObject(0) : null;
                // A missing or empty array leaves the stored app info as it was, yet the callback
                // still gets onSuccess with null.
                if (appInfo != null) {
                    dataSource.getSession().setAppInfo(appInfo);
                }
                // The callback is read when the answer arrives, so one set after start but before
                // the answer still receives it.
                if (dataSource.getCallback() != null) {
                    dataSource.getCallback().onSuccess(appInfo);
                }
            }

            @Override
            public void onError(final CommonErrorCode error) {
                if (dataSource.getCallback() != null) {
                    dataSource.getCallback().onError(error);
                }
            }
        });
    }
}
