/*
 * Base activity that supplies the session, a debounced title bar listener and prepared login
 * requests. requestLoginCheck and requestLoginRefresh each put one Runnable into a single pending
 * slot, replacing any earlier one. runRequest shows the progress indicator and runs the request.
 * The request then reads the member id from the session and calls ApiClient with the caller's
 * callback. Subclasses handle title bar taps in onTitleBarClick.
 */
package shop.app.common.base;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.HashMap;
import java.util.Map;

import shop.app.common.IdRes;
import shop.app.common.model.session.SessionData;
import shop.app.common.network.ApiClient;
import shop.app.common.provider.SessionProvider;

/**
 * Base of the coupon box: the session, the title bar and the login requests. A login request is
 * prepared by requestLoginCheck/requestLoginRefresh and sent by runRequest(getPendingRequest()).
 */
public abstract class BaseActivity extends AppCompatActivity {

    private String requestTag = "";
    private Runnable pendingRequest;

    /**
     * On the back button a tap first goes back, and then every tap, that one included, reaches
     * onTitleBarClick. Taps within 600 ms of the last one are dropped.
     */
    public final OnSingleClickListener singleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == IdRes.back_button) {
                onBackPressed();
            }
            onTitleBarClick(v);
        }
    };

    protected abstract void onTitleBarClick(View v);

    public SessionData getSession() {
        return SessionProvider.get(this);
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public void setRequestTag(String tag) {
        requestTag = tag;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public void setupTitleBar(View root, String title, boolean back, boolean right, OnSingleClickListener listener) {
        AppUtils.getInstance().setupTitleBar(root, title, back, right, listener);
    }

    /** Prepares the check that the stored login is still valid. */
    protected void requestLoginCheck(ApiClient.ResponseCallback callback) {
        pendingRequest = loginRequest("/openapi/app/v2/logincheck", callback);
    }

    /** Prepares the reload of the logged-in member's details. */
    protected void requestLoginRefresh(ApiClient.ResponseCallback callback) {
        pendingRequest = loginRequest("/openapi/app/v2/members", callback);
    }

    protected Runnable getPendingRequest() {
        return pendingRequest;
    }

    protected void runRequest(Runnable request) {
        // A null request, as before any login request was prepared, is skipped and no progress is
        // shown.
        if (request != null) {
            AppUtils.getInstance().showProgress(this);
            request.run();
        }
    }

    private Runnable loginRequest(final String path, final ApiClient.ResponseCallback callback) {
        final Context context = this;
        return new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                // The member id is read when the request runs, not when it was prepared, so it
                // reflects the session at that moment.
                params.put("member_id", getSession().getMemberId());
                // The method depends on the path: the login check is posted, while the member
                // reload uses GET.
                if (path.endsWith("logincheck")) {
                    ApiClient.getInstance(context).post(path, params, callback);
                } else {
                    ApiClient.getInstance(context).get(path, params, callback);
                }
            }
        };
    }
}
