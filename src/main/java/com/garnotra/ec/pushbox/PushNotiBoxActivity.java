/*
 * Hosts the push notification box and links the layout's view to a PushNotiBoxPresenterImpl.
 * onCreate sets the status bar colour, loads app settings, sets the layout, builds the presenter,
 * then passes it the intent extras. The presenter may hold a request task, and both finish and
 * back press cancel it when present. The back animation depends on the presenter's entry type, and
 * a new intent replaces the stored one and goes to the presenter.
 */
package com.garnotra.ec.pushbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.app.common.AnimIds;
import base.app.common.ColorIds;
import base.app.common.LayoutIds;
import base.app.common.ViewIds;
import base.app.common.network.ApiManager;
import base.app.common.ui.BaseActivity;

import com.garnotra.ec.common.CommonErrorCode;

public class PushNotiBoxActivity extends BaseActivity {

    private PushNotiBoxView pushNotiBoxView;
    private PushNotiBoxPresenterImpl presenter;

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

    protected void initComponents(){

        pushNotiBoxView = findViewById(ViewIds.pushNotiBoxView);
        presenter = new PushNotiBoxPresenterImpl(this, this.getAppDataManager(), pushNotiBoxView);
    }

    /**
     * Covers closing through finish; the back-press path does the same cancel itself before
     * super.onBackPressed.
     */
    @Override
    public void finish() {
        if (presenter.getRequestTask() != null) {
            presenter.getRequestTask().cancel();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (presenter.getRequestTask() != null) {
            presenter.getRequestTask().cancel();
        }

        super.onBackPressed();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An entry type of 0 uses the closing animation pair, and any other value uses the
                // switch pair.
                if (presenter.getEntryType() == 0) {
                    PushNotiBoxActivity.this.overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit);
                } else{
                    PushNotiBoxActivity.this.overridePendingTransition(AnimIds.switchEnter, AnimIds.switchExit);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(ColorIds.statusBar));
        getAppDataManager().loadAppSettings();
        setContentView(LayoutIds.activityPushNotiBox);

        // Must follow setContentView so the view lookup finds the push box view.
        initComponents();

        presenter.init(getIntent().getExtras());
    }

    @Override
    protected void onResume() {
        // The presenter is notified before the base class handles the resume.
        presenter.onResume();
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // Stored so that later getIntent calls return this intent instead of the one that first
        // started the activity.
        setIntent(intent);

        // The new extras go to the presenter without re-creating the screen.
        presenter.handleNewExtras(intent.getExtras());
    }
}
