/*
 * Launch activity that sets the WebClientState launch flag before MainBaseActivity's onCreate
 * runs. It then loads app settings, sets the main layout, registers itself with AppUtils and calls
 * initMainContent, which only delegates to the base class.
 */
package com.garnotra.ec.plusjyp3602022;

import android.os.Bundle;
import android.view.View;

import base.app.common.web.client.WebClientState;

import com.garnotra.ec.main.MainBaseActivity;
import com.garnotra.ec.utils.AppUtils;

public class MainActivity extends MainBaseActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getAppDataManager();
        // Set before super.onCreate runs, so the flag is already true during the base class setup.
        WebClientState.setLaunchFlag(true);
        super.onCreate(savedInstanceState);
        getAppDataManager().loadAppSettings();
        setContentView(R.layout.main_activity);
        /***************************************************************
         * 웹뷰
         ***************************************************************/

        findViewById(R.id.web_view);

        // Registered after setContentView, so AppUtils receives the activity with its layout
        // already set.
        AppUtils.getInstance().attachActivity(this);

        initMainContent();
    }

    @Override
    public void initMainContent() {
        super.initMainContent();
    }
}
