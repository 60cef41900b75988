/*
 * Hosts the coupon screen: it inflates the layout, finds the coupon view in it and builds a
 * CouponPresenterImpl around that view and the session. Opening, new intents and back presses
 * drive the presenter and the open and close animations. On resume it may run a login check first;
 * a code 200 reported through onError marks the check done and builds a new presenter.
 */
package com.garnotra.ec.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import shop.app.common.AnimRes;
import shop.app.common.ColorRes;
import shop.app.common.IdRes;
import shop.app.common.LayoutRes;
import shop.app.common.base.BaseActivity;
import shop.app.common.network.ApiClient;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.utils.AppUtils;

public class CouponActivity extends BaseActivity {
    private CouponViewContract couponView;
    private CouponPresenter presenter;

    /**
     * Needs setContentView to have run, since the view is looked up in the inflated layout.
     */
    private void initPresenter() {
        couponView = this.findViewById(IdRes.coupon_view);
        presenter = new CouponPresenterImpl(this, couponView, getSession());
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // The close animation is set after super.onBackPressed() has begun finishing the activity,
        // which is when overridePendingTransition applies to the exit.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CouponActivity.this.overridePendingTransition(AnimRes.close_enter, AnimRes.close_exit);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // set statusbar
        setStatusBarColor(getResources().getColor(ColorRes.status_bar));
        this.setContentView(LayoutRes.activity_coupon);

        initPresenter();
        // Extras may be null when the activity was started without any.
        presenter.start(this.getIntent().getExtras());
        this.overridePendingTransition(AnimRes.open_enter, AnimRes.open_exit);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the new intent before the presenter
        // reloads.
        setIntent(intent);
        AppUtils.getInstance().handleNewIntent(this);
        presenter.reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        getSession().onActivityPaused();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Runs only when auto login is on and the session says a check is due; otherwise resume
        // just notifies the session.
        if (getSession().isAutoLoginEnabled() && getSession().isLoginCheckNeeded()) {

            setRequestTag("logincheck");

            requestLoginCheck(new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    AppUtils.getInstance().hideProgress();
                }

                @Override
                public void onError(CommonErrorCode error) {
                    AppUtils.getInstance().hideProgress();

                    // The tag check ignores errors from requests issued under another tag.
                    if (getRequestTag().equals("logincheck") && error.getCode() == 200) {

                        getSession().onLoginChecked();
                        // Builds a fresh presenter over the same view; start() is not called again
                        // here.
                        initPresenter();

                    }

                }
            });

            runRequest(getPendingRequest());
        }
        getSession().onActivityResumed();

    }

    @Override
    protected void onTitleBarClick(View v) {

    }

    /**
     * Both callbacks are empty, so the result of this check is ignored; loadCouponsSilently does
     * the same with a login refresh.
     */
    protected void loadCoupons() {
        requestLoginCheck(new ApiClient.ResponseCallback() {

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(CommonErrorCode error) {
            }
        });
    }

    protected void loadCouponsSilently() {
        requestLoginRefresh(new ApiClient.ResponseCallback() {

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(CommonErrorCode error) {
            }
        });
    }

}
