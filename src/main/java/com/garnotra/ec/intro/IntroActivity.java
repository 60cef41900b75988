package com.garnotra.ec.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.shop.core.Ids;
import app.shop.core.Layouts;
import app.shop.core.base.BaseActivity;
import app.shop.core.common.state.AppState;

import com.garnotra.ec.utils.AppUtils;

public class IntroActivity extends BaseActivity {

    private IntroView introView;
    private IntroPresenter presenter;

    /**
     * initialize view.
     */
    private void initViews() {
        // findViewById needs the layout that onCreate sets with setContentView, so initViews must
        // run after that call.
        introView = this.findViewById(Ids.intro_view);
        presenter = new IntroPresenter(this, getAppData(), introView);

        /* initialize data for presenter */
        this.loadPresenterData();

        /* start presenter flow */
        this.startPresenterFlow();
    }

    /**
     * load presenter works and data.
     */
    protected void loadPresenterData() {
        presenter.loadData();
    }

    /**
     * flow in initializing app.
     */
    protected void startPresenterFlow() {
        presenter.startFlow();
    }


    /**
     * onClick of views.
     *
     * @param view clicked view
     */
    @Override
    protected void onSingleClick(View view) {

    }

    /**
     * called activity result.
     *
     * @param requestCode request code
     * @param resultCode result code
     * @param data data on results
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When shouldSkipResult() is true, no request code is handled at all.
        if (this.shouldSkipResult()) {
            return;
        }

        // getSecurityRequestCode() returns the same code the security-settings dialog uses to launch the
        // system screen. Only the return from that screen reaches this branch.
        if (requestCode == introView.getSecurityRequestCode()) {
            // An unsafe device closes the intro. Otherwise the security check runs once more,
            // unless the presenter already reports it as done.
            if (AppUtils.getInstance().isUnsafeDevice(this)) {
                finish();
            } else if (!presenter.isSecurityChecked()) {
                presenter.checkSecurity();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        getAppData();
        AppState.setActive(true);

        //transparent status bar
        {
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }

        super.onCreate(savedInstanceState);
        this.setContentView(Layouts.activity_intro);

        /* initialize views */
        this.initViews();

        // handleExtras needs the presenter that initViews creates. Moving this call above
        // initViews throws a NullPointerException.
        presenter.handleExtras(this.getIntent().getExtras());
    }

    /**
     * However the intro closes, it is no longer alive (the push service's sync waits for that).
     */
    @Override
    public void finish() {
        AppState.setActive(false);
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
