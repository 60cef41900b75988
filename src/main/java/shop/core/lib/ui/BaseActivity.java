package shop.core.lib.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.HashMap;
import java.util.Map;

import shop.core.lib.R;
import shop.core.lib.data.prefs.AppPreferences;
import shop.core.lib.network.ApiClient;

/**
 * Base of the push settings screen: the store, the title bar, taps forwarded to onViewClick and
 * one API request at a time answered to the listener set with setResponseListener.
 */
public class BaseActivity extends AppCompatActivity {

    /** An API call built by buildRequest and run by sendRequest. */
    protected static class ApiRequest {
        final String path;
        final Map<String, String> params;

        ApiRequest(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private AppPreferences appPreferences;
    private String requestTag = "";
    private ApiClient.ResponseListener responseListener;

    /** The title bar's back button goes back; every other tap reaches onViewClick. */
    protected final OnSingleClickListener singleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.back_button) {
                onBackPressed();
            } else {
                onViewClick(v);
            }
        }
    };

    public AppPreferences getAppPreferences() {
        if (appPreferences == null) {
            appPreferences = new AppPreferences(this);
        }
        return appPreferences;
    }

    public OnSingleClickListener getSingleClickListener() {
        return singleClickListener;
    }

    protected void onViewClick(View view) {
    }

    protected void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public void setupTitleBar(View view, String title, boolean backShown, boolean rightShown, View.OnClickListener listener) {
        AppUtils.getInstance().setupTitleBar(view, title, backShown, rightShown, listener);
    }

    protected void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    protected String getRequestTag() {
        return requestTag;
    }

    protected void setResponseListener(ApiClient.ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    /** The login check: is the stored member still logged in at the shop? */
    protected ApiRequest buildRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", getAppPreferences().getMemberId());
        return new ApiRequest("/openapi/app/v2/logincheck", params);
    }

    /** Shows the progress; the listener set with setResponseListener gets the answer (and hides it). */
    protected void sendRequest(ApiRequest request) {
        AppUtils.getInstance().showProgress(this);
        shop.app.common.network.ApiClient.getInstance(this).post(request.path, request.params, responseListener);
    }
}
