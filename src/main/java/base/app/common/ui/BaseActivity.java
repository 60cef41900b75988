package base.app.common.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import base.app.common.ViewIds;
import base.app.common.data.AppDataManager;
import base.app.common.dialog.CommonDialog;
import base.app.common.network.ApiManager;

import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

/**
 * Base of the push box, language shop and main screens: the app-data manager and its observers
 * (bound while the screen is resumed), the screen's dialog, taps and the title bar.
 */
public class BaseActivity extends AppCompatActivity {

    private AppDataManager appDataManager;
    private CommonDialog commonDialog;

    /** Drops repeated taps; the title bar's back button goes back, every other view reaches onSingleClick. */
    public final OnSingleClickListener singleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == ViewIds.backButton) {
                onBackPressed();
            } else {
                BaseActivity.this.onSingleClick(v);
            }
        }
    };

    public AppDataManager getAppDataManager() {
        if (appDataManager == null) {
            appDataManager = new AppDataManager(this);
        }
        return appDataManager;
    }

    protected void onSingleClick(View v) {
    }

    protected void bindObservers() {
    }

    protected void unbindObservers() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindObservers();
    }

    @Override
    protected void onPause() {
        unbindObservers();
        super.onPause();
    }

    public void observeConnection(ApiManager.ResponseCallback observer) {
        getAppDataManager().observe(observer);
    }

    public void observeRequest(ApiManager.ResponseCallback observer) {
        getAppDataManager().observe(observer);
    }

    /** Releases every observer this screen registered. */
    public void releaseObserver(ApiManager.ResponseCallback observer) {
        getAppDataManager().releaseObservers();
    }

    public void setCommonDialog(CommonDialog dialog) {
        commonDialog = dialog;
    }

    public CommonDialog getCommonDialog() {
        return commonDialog;
    }

    public ApiManager.ApiRequest getLastRequest() {
        return getAppDataManager().getLastRequest();
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public void initHeader(View view, String title, boolean back, boolean right, View.OnClickListener listener) {
        AppUtils.getInstance().setupTitleBar(view, title, back, right, listener);
    }
}
