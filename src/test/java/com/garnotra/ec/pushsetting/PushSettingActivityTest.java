/*
 * Checks the push settings screen against a local test server. Before each test, a push token,
 * country KR and language ko are placed in the session and the activity is built. The first test
 * turns the manual switch on and expects both the session flag and the server's stored pushsetting
 * value T. The second turns popup on and sets the quiet-hours start time through the time picker.
 * The third starts as a guest and expects a touch on the all-push row to open login with request
 * code 1. After a faked login, it checks that the promotion and purchase sub-switches each store
 * their own state.
 */
package com.garnotra.ec.pushsetting;

import static com.garnotra.ec.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.garnotra.ec.TestServer;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.login.LoginActivity;
import com.garnotra.ec.plusjyp3602022.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import shop.app.common.model.session.SessionData;
import shop.app.common.network.ApiClient;
import shop.app.common.provider.SessionProvider;

@RunWith(RobolectricTestRunner.class)
public class PushSettingActivityTest {
    private SessionData session;
    /**
     * Kept alongside the activity so that a test can drive lifecycle steps, such as pause and
     * resume, on that same instance.
     */
    private ActivityController<PushSettingActivity> controller;
    private PushSettingActivity activity;

    @Before
    public void setUp() throws Exception {
        // The manual test later asks this server for its stored pushsetting, so the server is
        // started before the activity is built.
        TestServer.start();
        session = SessionProvider.get(RuntimeEnvironment.getApplication());
        session.setValue(SessionData.KEY_PUSH_TOKEN, "device-token-1");
        session.setValue(SessionData.KEY_COUNTRY_CODE, "KR");
        session.setValue(SessionData.KEY_LANGUAGE_CODE, "ko");
        controller = Robolectric.buildActivity(PushSettingActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void manualSwitchIsStoredAndSent() throws Exception {
        ((SwitchCompat) activity.findViewById(R.id.cb_manual_push)).setChecked(true);
        // The test polls for up to 5000 ms instead of asserting at once, which allows the flag to
        // be stored only after queued work has run.
        assertTrue(idleUntil(() -> (Boolean) session.getValue(SessionData.pushKey("manual"), SessionData.ValueType.BOOLEAN), 5000));

        // A one-slot array lets the anonymous callback hand back either the JSON result or the
        // error code; the wait ends on whichever arrives first.
        final Object[] answer = new Object[1];
        ApiClient.getInstance(activity).get("/openapi/app/v2/pushsetting", Collections.singletonMap("type", "manual"),
                new ApiClient.ResponseCallback() {
                    public void onSuccess(Object result) { answer[0] = result; }
                    public void onError(CommonErrorCode error) { answer[0] = error; }
                });
        assertTrue(idleUntil(() -> answer[0] != null, 5000));
        // If onError ran, answer holds a CommonErrorCode and the JSONObject cast throws, which
        // fails the test.
        assertEquals("T", ((JSONObject) answer[0]).getJSONArray("pushsetting").getJSONObject(0).getString("value"));
    }

    @Test
    public void popupAndQuietHoursReachWhatThePushServiceReads() {
        ((SwitchCompat) activity.findViewById(R.id.cb_popup_push)).setChecked(true);
        // Unlike the manual switch, popup is asserted with no wait, so its state must already be
        // stored when setChecked returns.
        assertTrue(session.isPushSettingEnabled(PushSettingType.popup));

        activity.findViewById(R.id.et_start_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 22 and minute 5 are expected to be stored zero-padded as "22:05", the HH:mm form
        // that AppUtils.isInTimeRange takes. The positive button is clicked so that the picked
        // time is applied.
        picker.updateTime(22, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("22:05", session.getValue("key_is_push_etiquette_start_time", SessionData.ValueType.STRING));
    }

    @Test
    public void guestTouchOnAutoPushLogsInAndEnablesIt() throws Exception {
        View allPush = activity.findViewById(R.id.rl_all_push);
        assertEquals(View.VISIBLE, allPush.getVisibility());
        // As a guest, the auto push switch is disabled while the row around it stays visible, so
        // the test sends its touch to the row.
        assertTrue(!activity.findViewById(R.id.cb_auto_push).isEnabled());

        // The row receives a raw ACTION_UP event with time 0 at position (0,0), dispatched
        // directly rather than through performClick.
        allPush.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.requestCode);

        // Login is faked by writing the member id and the login flags into the session before
        // RESULT_OK is delivered for the login intent.
        session.setValue(SessionData.KEY_MEMBER_ID, "tester");
        session.setValue(SessionData.KEY_IS_LOGIN, true);
        session.setValue(SessionData.KEY_IS_AUTO_LOGIN, true);
        shadowOf(activity).receiveResult(login.intent, PushSettingActivity.RESULT_OK, new Intent());
        // The switch is only expected to be enabled after pause and resume, so the screen's
        // refresh after login is tied to this lifecycle step.
        controller.pause().resume();
        assertTrue(activity.findViewById(R.id.cb_auto_push).isEnabled());

        // Auto push turns both sub-switches on; promotion off then stores its own state, not purchase's.
        ((SwitchCompat) activity.findViewById(R.id.cb_auto_push)).setChecked(true);
        assertTrue(idleUntil(() -> stored("promotion"), 5000));
        ((SwitchCompat) activity.findViewById(R.id.cb_auto_promotion_push)).setChecked(false);
        assertTrue(idleUntil(() -> !stored("promotion"), 5000));
        assertTrue(stored("purchase"));
    }

    /**
     * Reads the boolean the session keeps under pushKey(pushType), so each push type has its own
     * entry. Returning it as a boolean unboxes it, so a null from getValue would throw
     * NullPointerException.
     */
    private boolean stored(String pushType) {
        return (Boolean) session.getValue(SessionData.pushKey(pushType), SessionData.ValueType.BOOLEAN);
    }
}
