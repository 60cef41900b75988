package com.garnotra.ec.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.utils.AppUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import shop.app.common.model.CouponItem;
import shop.app.common.model.session.SessionData;
import shop.app.common.network.ApiClient;

/**
 * Loads the logged-in member's coupons from the API into the view; a tapped coupon goes back to
 * the caller with its page as RETURN_URL.
 */
public class CouponPresenterImpl implements CouponPresenter {
    private final CouponActivity activity;
    private final CouponViewContract view;
    private final SessionData session;
    private ArrayList<CouponItem> coupons = new ArrayList<>();

    public CouponPresenterImpl(CouponActivity activity, CouponViewContract view, SessionData session) {
        this.activity = activity;
        this.view = view;
        this.session = session;
    }

    /** Binds the view to this presenter; a presenter rebuilt after a login check leaves the view to the first. */
    @Override
    public void start(Bundle extras) {
        view.setOnSingClickListener(activity.singleClickListener);
        view.setPresenter(this);
        reload();
    }

    @Override
    public void reload() {
        Map<String, String> query = new HashMap<>();
        // A guest has no coupons: the empty id matches none.
        query.put("member_id", session.isLoggedIn() ? session.getMemberId() : "");
        AppUtils.getInstance().showProgress(activity);
        ApiClient.getInstance(activity).get("/openapi/app/v2/coupons", query, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                AppUtils.getInstance().hideProgress();
                coupons = new ArrayList<>();
                JSONArray items = ((org.json.JSONObject) result).optJSONArray("coupons");
                for (int i = 0; items != null && i < items.length(); i++) {
                    coupons.add(new CouponItem(items.optJSONObject(i)));
                }
                view.setCouponListView(coupons);
            }

            @Override
            public void onError(CommonErrorCode error) {
                AppUtils.getInstance().hideProgress();
                view.showError(error);
            }
        });
    }

    @Override
    public void onCouponClick(int position, String issueNo, View view) {
        String url = coupons.get(position).getUrl();
        if (url == null) {
            return;
        }
        Intent result = new Intent();
        result.putExtra("RETURN_URL", url);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
