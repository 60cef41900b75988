/*
 * Hosts the multi-shop screen and links the layout's shop view to a new MultiShopPresenterImpl.
 * onCreate sets the status bar colour and layout, posts the opening transition, builds the view
 * and presenter, then passes the intent extras to the presenter. initComponents must come after
 * setContentView and before presenter.init, because the presenter is built from the view found in
 * that layout. Request results observed in bindObservers drive the screen: a success reloads the
 * shop list through the presenter, and a failure shows a confirm dialog whose right button resends
 * the last request.
 */
package com.garnotra.ec.multishop;

import android.os.Bundle;
import android.view.View;

import base.app.common.AnimIds;
import base.app.common.ColorIds;
import base.app.common.LayoutIds;
import base.app.common.StringIds;
import base.app.common.ViewIds;
import base.app.common.network.ApiManager;
import base.app.common.ui.BaseActivity;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.utils.AppUtils;

public class MultiShopActivity extends BaseActivity {

    /**
     * Found in the activity layout and given to the presenter, which the view in turn holds.
     */
    private MultiShopView shopView;
    /**
     * Null until initComponents runs in onCreate.
     */
    private MultiShopPresenter presenter;

    /**
     * findViewById only finds the view once setContentView has run; before that, the presenter
     * would be built with a null view.
     */
    private void initComponents(){

        shopView = findViewById(ViewIds.multiShopView);
        presenter = new MultiShopPresenterImpl(this, this.getAppDataManager(), shopView);
    }

    @Override
    protected void onSingleClick(View v) {

    }

    protected void bindObservers() {

        observeConnection(new ApiManager.ResponseCallback() {

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(CommonErrorCode e) {}

        });

        // Every successful observed request refreshes the shop list, so a retried request also
        // ends in a reload.
        observeRequest(new ApiManager.ResponseCallback() {

            @Override
            public void onSuccess(Object result) {
                presenter.reloadShopList();
            }

            @Override
            public void onFailure(CommonErrorCode e) {
                // Error code 200 gives the left button the close label, and every other code gives
                // it the cancel label; in both branches the left button only dismisses and the
                // right one retries.
                if (e.getCode() == 200) {
                    setCommonDialog(AppUtils.getInstance().createConfirmDialog(MultiShopActivity.this, e.getErrorDetail(), null, getString(StringIds.closeLabel), getString(StringIds.retryLabel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getCommonDialog().dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getCommonDialog().dismiss();
                            // The dialog is dismissed first, then the request returned by
                            // getLastRequest is sent again through the app data manager.
                            getAppDataManager().retryRequest(getLastRequest());
                        }
                    }));
                } else{
                    setCommonDialog(AppUtils.getInstance().createConfirmDialog(MultiShopActivity.this, e.getErrorDetail(), null, getString(StringIds.cancelLabel), getString(StringIds.retryLabel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getCommonDialog().dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getCommonDialog().dismiss();
                            getAppDataManager().retryRequest(getLastRequest());
                        }
                    }));
                }

                // The dialog just stored by setCommonDialog is shown only if it is not already
                // showing.
                if (!getCommonDialog().isShowing()) {
                    getCommonDialog().show();
                }
            }
        });
    }

    protected void unbindObservers() {

        releaseObserver(new ApiManager.ResponseCallback() {

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(CommonErrorCode e) {}
        });
    }

    /**
     * The activity finishes through super, then the closing animation pair is posted to the UI
     * thread so it applies to this exit.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MultiShopActivity.this.overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setStatusBarColor(getResources().getColor(ColorIds.statusBar));
        setContentView(LayoutIds.activityMultiShop);

        // The opening animation pair is posted to the UI thread after the layout is set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MultiShopActivity.this.overridePendingTransition(AnimIds.openEnter, AnimIds.openExit);
            }
        });

        initComponents();

        // getExtras returns null when the intent carries no extras, so the presenter can receive
        // null here.
        presenter.init(getIntent().getExtras());
    }

}
