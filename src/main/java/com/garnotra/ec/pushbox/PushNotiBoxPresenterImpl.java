/*
 * Runs the push box screen. The constructor routes the tab, back and close buttons and registers
 * as presenter. init adds both tab fragments to one container, runs handleNewExtras, and starts a
 * history sync when the session's refresh flag for the history path is set. Each reload fills both
 * fragments from the database and reapplies the remembered tab, so onResume and the sync callback
 * keep the tab the user chose. A tapped push ends the screen with its link as the result, and the
 * switch setting is stored only after the view's confirm calls applyPushBoxSetting.
 */
package com.garnotra.ec.pushbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import base.app.common.StringIds;
import base.app.common.ViewIds;
import base.app.common.data.AppDataManager;

import com.android.volley.Request;
import com.garnotra.ec.setting.SettingActivity;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.List;

import shop.app.common.db.PushDatabase;
import shop.app.common.model.PushHistoryItem;
import shop.app.common.model.session.SessionData;
import shop.app.common.network.sync.SyncRequest;
import shop.app.common.provider.SessionProvider;

/**
 * The push box: the first tab lists the stored "normal" pushes, the second the "mall_news" ones.
 * When the push service marked the history for refresh, it is synced with the API first.
 */
public class PushNotiBoxPresenterImpl implements PushNotiBoxPresenter {

    private static final String PUSH_HISTORY_PATH = "/openapi/app/v2/pushhistory";

    private final PushNotiBoxActivity activity;
    private final PushNotiBoxViewContract view;
    private final SessionData session;

    private PushListFragment firstTabFragment;
    private PushListFragment secondTabFragment;
    private List<PushHistoryItem> currentPushList;
    /**
     * 2 means the mall news tab; 1 or any other value shows the first tab.
     */
    private int currentTab = 1;
    private int entryType;
    /**
     * Holds the sync that is running, if any; set to null when it finishes, and exposed by
     * getRequestTask.
     */
    private Request<?> requestTask;

    public PushNotiBoxPresenterImpl(final PushNotiBoxActivity activity, AppDataManager appDataManager, PushNotiBoxView view) {
        this.activity = activity;
        this.view = view;
        session = SessionProvider.get(activity);
        view.setOnSingClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (v.getId() == ViewIds.firstTabButton) {
                    setCurrentTab(1);
                } else if (v.getId() == ViewIds.secondTabButton) {
                    setCurrentTab(2);
                } else if (v.getId() == ViewIds.backButton) {
                    activity.onBackPressed();
                } else if (v.getId() == ViewIds.rightButton) {
                    activity.finish();
                }
            }
        });
        view.setPresenter(this);
    }

    public void init(Bundle extras) {
        firstTabFragment = PushListFragment.newInstance("normal");
        secondTabFragment = PushListFragment.newInstance("mall_news");
        PushListFragment.OnPushClickListener listener = new PushListFragment.OnPushClickListener() {
            @Override
            public void onPushClick(PushHistoryItem item) {
                openPushLink(item);
            }
        };
        firstTabFragment.setOnPushClickListener(listener);
        secondTabFragment.setOnPushClickListener(listener);
        // commitNow attaches both fragments right away, so they exist before handleNewExtras loads
        // them and the view switches tabs.
        activity.getSupportFragmentManager().beginTransaction()
                .add(ViewIds.pushListContainer, firstTabFragment)
                .add(ViewIds.pushListContainer, secondTabFragment)
                .commitNow();

        handleNewExtras(extras);

        // The refresh flag key is the prefix followed by the history path, so only that flag
        // triggers the sync.
        if ((Boolean) session.getValue(SessionData.KEY_REFRESH_PREFIX + PUSH_HISTORY_PATH, SessionData.ValueType.BOOLEAN)) {
            requestTask = new SyncRequest(activity).build().onSynced(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the reload, so once the lists show the synced data
                    // getRequestTask reports no sync running.
                    requestTask = null;
                    loadPushLists();
                }
            }).execute();
        }
    }

    /** Opening the box (again) reads the unread pushes: the count is reset and they are marked read. */
    public void handleNewExtras(Bundle extras) {
        String caller = extras == null ? null : extras.getString("CALL_TO_FROM");
        // Example: a caller of "SettingActivity" gives 0; null extras or any other caller gives 1.
        entryType = SettingActivity.class.getSimpleName().equals(caller) ? 0 : 1;
        // Resetting the count clears the main screen's badge, which that screen reads again in
        // onResume.
        session.setValue(SessionData.KEY_PUSH_COUNT, 0);
        // The lists are loaded before the items are marked read, so hasUnread below still finds
        // the unread items.
        loadPushLists();
        // Opened from anywhere but the settings screen, this goes back to the first tab.
        view.updateTabIcons(hasUnread(firstTabFragment) ? View.VISIBLE : View.GONE,
                hasUnread(secondTabFragment) ? View.VISIBLE : View.GONE, caller);
        // Marking happens only after the tab icons are set; marking first would hide every unread
        // dot.
        PushDatabase db = new PushDatabase(activity);
        db.markAllRead();
        db.close();
    }

    private static boolean hasUnread(PushListFragment fragment) {
        for (PushHistoryItem item : fragment.getPushList()) {
            if (!item.isRead()) {
                return true;
            }
        }
        return false;
    }

    /** The switch shows the stored setting; with notifications off the alarm replaces the tabs. */
    public void onResume() {
        // Checked on each resume, because notifications can be turned off in system settings while
        // this screen is in the background.
        boolean notificationsOn = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        view.setPushCheckBoxSetting((Boolean) session.getValue(SessionData.KEY_PUSH_BOX_ENABLED, SessionData.ValueType.BOOLEAN));
        view.setPushBoxTabVisible(notificationsOn ? View.VISIBLE : View.GONE);
        view.setPushBoxAlarmSetting(notificationsOn ? View.GONE : View.VISIBLE);
        loadPushLists();
    }

    private void loadPushLists() {
        firstTabFragment.loadPushList(activity);
        secondTabFragment.loadPushList(activity);
        setCurrentTab(currentTab);
    }

    /**
     * A push's link goes back to the caller: RETURN_URL is its address; RETURN_TYPE is "internal"
     * (the coupon box, as its notification opens it) for a benefit push, else "external".
     */
    void openPushLink(PushHistoryItem item) {
        try {
            JSONObject contents = new JSONObject(item.getContents());
            String type = contents.optString("pushlinktype", null);
            // A type of "external" reads the "external" key; any other type, including an absent
            // one, reads "internal".
            String url = contents.optString("external".equals(type) ? "external" : "internal", null);
            // An item with no link type or no URL is ignored, and the screen stays open.
            if (type == null || url == null) {
                return;
            }
            Intent result = new Intent();
            result.putExtra("RETURN_TYPE", contents.has("benefit_type") ? "internal" : "external");
            // The URL is decoded as UTF-8; a decoding error falls to the catch and is only logged.
            result.putExtra("RETURN_URL", URLDecoder.decode(url, "utf-8"));
            // The main screen's onActivityResult reads these extras: "internal" opens the coupon
            // box, and otherwise RETURN_URL is loaded.
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        } catch (Exception e) {
            AppUtils.getInstance().log(e.toString());
        }
    }

    @Override
    public void setCurrentTab(int tab) {
        currentTab = tab;
        if (tab == 2) {
            view.showSecondTab();
        } else {
            view.showFirstTab();
        }
    }

    @Override
    public PushListFragment getFirstTabFragment() {
        return firstTabFragment;
    }

    @Override
    public PushListFragment getSecondTabFragment() {
        return secondTabFragment;
    }

    @Override
    public void setCurrentPushList(List<PushHistoryItem> pushList) {
        currentPushList = pushList;
    }

    /** Turning the box on needs notifications; either change is confirmed first. */
    @Override
    public void setPushBoxEnabled(boolean enabled) {
        // Only enabling is checked against the notification setting; disabling always goes to the
        // confirm dialog.
        if (enabled && !NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            view.showDisableDialog(activity.getString(StringIds.pushBoxNotificationsOff));
            return;
        }
        view.showConfirmDialog(activity.getString(enabled ? StringIds.pushBoxEnableMessage : StringIds.pushBoxDisableMessage));
    }

    @Override
    public void applyPushBoxSetting() {
        // The checkbox state is read instead of a parameter, so the switch must already hold the
        // new value when the confirm calls this.
        boolean enabled = view.getCbPushBox().isChecked();
        session.setValue(SessionData.KEY_PUSH_BOX_ENABLED, enabled);
        view.showMessageDialog(activity.getString(enabled ? StringIds.pushBoxEnabled : StringIds.pushBoxDisabled));
    }

    /** 0 when opened from the settings screen, 1 otherwise. */
    public int getEntryType() {
        return entryType;
    }

    public Request<?> getRequestTask() {
        return requestTask;
    }
}
