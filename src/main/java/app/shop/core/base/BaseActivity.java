package app.shop.core.base;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.shop.core.data.AppData;

import com.garnotra.ec.utils.OnSingleClickListener;

/**
 * Base of the intro and the web view screens: the app data, single clicks forwarded to
 * onSingleClick, and the restart/cancel targets of the restart dialog.
 */
public class BaseActivity extends AppCompatActivity {

    protected final OnSingleClickListener singleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(final View view) {
            BaseActivity.this.onSingleClick(view);
        }
    };

    private AppData appData;
    private Runnable cancelTarget;

    /**
     * The app data over the session store, made on first use (before onCreate too).
     */
    public AppData getAppData() {
        if (appData == null) {
            appData = new AppData(this);
        }
        return appData;
    }

    /**
     * Clicks that singleClickListener lets through.
     */
    protected void onSingleClick(final View view) {
    }

    /**
     * A finishing screen handles no activity result.
     */
    protected boolean shouldSkipResult() {
        return isFinishing();
    }

    /**
     * This screen relaunched in a new, cleared task, with the extras it was started with.
     */
    public Intent getRestartTarget() {
        return Intent.makeRestartActivityTask(getComponentName()).putExtras(getIntent());
    }

    /**
     * Makes the target this screen's intent, the one a restart starts.
     */
    public void applyRestart(final Intent target) {
        setIntent(target);
    }

    /**
     * What goes on when a restart is declined.
     */
    public Runnable getCancelTarget() {
        return cancelTarget;
    }

    public void setCancelTarget(final Runnable cancelTarget) {
        this.cancelTarget = cancelTarget;
    }

    public void applyCancel(final Runnable target) {
        if (target != null) {
            target.run();
        }
    }
}
