/*
 * Checks the settings screen built from app info and a logged-in member placed in the session. It
 * asserts that the coupon and language areas are visible, that the customer center number and two
 * service rows appear, and that the account label reads name(type). It then follows the steps in
 * order. A coupon tap opens the coupon screen with request code 3, and a request-4 result of type
 * internal opens it again marked as coming from the push box. Logging out through the account
 * link's dialog clears the member. A request-6 result after a new login shows the member id.
 */
package com.garnotra.ec.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnotra.ec.coupon.CouponActivity;
import com.garnotra.ec.pushbox.PushNotiBoxActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;
import shop.sdk.core.R;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void settingsShowAppInfoOpenCouponBoxAndLogOut() throws Exception {
        SessionData session = SessionProvider.get(RuntimeEnvironment.getApplication());
        // The app info sets coupon_is_used to T and gives a customer center number, a service_list
        // with two items and two shops. The two service items match the 2 children expected in
        // infoContainer.
        session.setAppInfo(new JSONObject("{\"coupon_is_used\":\"T\",\"customer_center\":\"1588-0000\","
                + "\"service_list\":{\"title\":\"Service\",\"items\":[{\"name\":\"FAQ\",\"url\":\"http://s/faq\"},"
                + "{\"name\":\"Terms\",\"url\":\"http://s/terms\"}]},"
                + "\"shops\":[{\"shop_no\":\"1\"},{\"shop_no\":\"2\"}]}"));
        session.setValue(SessionData.KEY_IS_LOGIN, true);
        session.setValue(SessionData.KEY_MEMBER_ID, "tester");
        session.setValue(SessionData.KEY_MEMBER_NAME, "Tester");
        session.setValue(SessionData.KEY_MEMBER_TYPE, "member");
        // All session values are written before setup so that the first render already reflects
        // them.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.couponArea).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.languageContainerArea).getVisibility());
        assertEquals("1588-0000", ((TextView) activity.findViewById(R.id.customer_center_text)).getText().toString());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.infoContainer)).getChildCount());
        // The label joins the member name and member type as Tester(member).
        assertEquals("Tester(member)", ((TextView) activity.findViewById(R.id.autoLoginText)).getText().toString());

        // Taps closer than the single-click interval are dropped: let the clock move first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The coupon area starts the coupon screen for a result with request code 3, kept apart
        // from the request 4 result handled below.
        activity.findViewById(R.id.couponArea).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CouponActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3, started.requestCode);

        // A push box item that links to the coupon box comes back as RETURN_TYPE "internal".
        activity.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("RETURN_TYPE", "internal"));
        // Neither a click nor a clock advance is needed here, because the result handler itself
        // starts the coupon screen, with CALL_TO_FROM set to the push box's simple class name.
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CouponActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(PushNotiBoxActivity.class.getSimpleName(), started.intent.getStringExtra("CALL_TO_FROM"));

        // Another second passes because the coupon tap above began a new single-click interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.account_action_link).performClick();
        ((SettingView) activity.findViewById(R.id.container)).getDialog().findViewById(R.id.dialog_right_button).performClick();
        // Confirming the dialog clears both the login flag and the member id, and the label falls
        // back to the login_prompt string.
        assertFalse(session.isLoggedIn());
        assertEquals(null, session.getMemberId());
        assertEquals(activity.getString(R.string.login_prompt),
                ((TextView) activity.findViewById(R.id.autoLoginText)).getText().toString());

        // A login made in the push settings screen (request 6) shows on return.
        session.setValue(SessionData.KEY_IS_LOGIN, true);
        session.setValue(SessionData.KEY_MEMBER_ID, "tester");
        // The result carries no intent, so the member id shown comes from the session values
        // written just above.
        activity.onActivityResult(6, Activity.RESULT_OK, null);
        assertEquals("tester", ((TextView) activity.findViewById(R.id.account_detail_value)).getText().toString());
    }
}
