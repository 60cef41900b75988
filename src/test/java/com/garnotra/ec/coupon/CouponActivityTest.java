/*
 * Drives CouponActivity in Robolectric against the stub API server that TestServer.start launches
 * and records as the session's API base URL. Each test writes member and login values into the
 * shared SessionData before building the activity. It then polls with idleUntil, which idles the
 * main looper until a condition holds or 5000 ms pass. The cases cover a tapped coupon that
 * finishes the activity with its page as RETURN_URL, a failed load whose dialog retries into an
 * empty list, and a pending login check that still ends with the member's coupon listed.
 */
package com.garnotra.ec.coupon;

import static com.garnotra.ec.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnotra.ec.TestServer;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.plusjyp3602022.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import shop.app.common.model.session.SessionData;
import shop.app.common.network.ApiClient;
import shop.app.common.provider.SessionProvider;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
    private final SessionData session = SessionProvider.get(RuntimeEnvironment.getApplication());

    @Test
    public void membersCouponsListAndATapReturnsItsPage() throws Exception {
        TestServer.start();
        session.setValue(SessionData.KEY_MEMBER_ID, "tester");
        session.setValue(SessionData.KEY_IS_LOGIN, true);
        final Activity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.coupon_list);
        // The adapter is checked first because the list has no adapter until the load answers;
        // member tester must then show exactly three rows.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3, 5000));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        // Row index 1 is the second coupon, and its page with issue_no=1002 must come back as the
        // result's RETURN_URL.
        list.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("http://m.shop.example.com/myshop/coupon/?issue_no=1002",
                shadowOf(activity).getResultIntent().getStringExtra("RETURN_URL"));
    }

    @Test
    public void failedLoadOffersRetryAndNoCouponsShowTheEmptyView() throws Exception {
        // The second start stops the first server, so stopped is a base URL nothing answers on
        // while live still runs.
        String stopped = TestServer.start();
        String live = TestServer.start();
        // start() left the live URL in the session, so it is overwritten here to make the first
        // load fail.
        session.setValue(SessionData.KEY_API_BASE_URL, stopped);
        session.setValue(SessionData.KEY_MEMBER_ID, "nobody");
        final Activity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));

        // The URL is switched before the click so the retry reaches the live server, where member
        // nobody has no coupons.
        session.setValue(SessionData.KEY_API_BASE_URL, live);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_button).performClick();
        assertTrue(idleUntil(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void failedLoginCheckOnResumeKeepsTheListsCouponsOpening() throws Exception {
        TestServer.start();
        // A member the API does not know (the check answers 200) who has a coupon.
        Map<String, String> coupon = new HashMap<>();
        coupon.put("member_id", "ghost");
        coupon.put("url", "http://m.shop.example.com/myshop/coupon/?issue_no=9");
        // A one-element array lets the anonymous callback raise a flag; onError leaves it false,
        // so a failed post shows up as a timeout at the next assert.
        final boolean[] stored = new boolean[1];
        ApiClient.getInstance(RuntimeEnvironment.getApplication()).post("/openapi/app/v2/coupons", coupon, new ApiClient.ResponseCallback() {
            public void onSuccess(Object result) { stored[0] = true; }
            public void onError(CommonErrorCode error) { }
        });
        assertTrue(idleUntil(() -> stored[0], 5000));
        session.setValue(SessionData.KEY_MEMBER_ID, "ghost");
        session.setValue(SessionData.KEY_IS_LOGIN, true);
        session.setValue(SessionData.KEY_IS_AUTO_LOGIN, true);
        // With auto-login on and the check flagged as needed, the wait below requires both the
        // check to clear the flag and the coupon to be listed.
        session.setValue(SessionData.KEY_LOGIN_CHECK_NEEDED, true);
        final Activity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.coupon_list);
        assertTrue(idleUntil(() -> !session.isLoginCheckNeeded() && list.getChildCount() == 1, 5000));

        list.getChildAt(0).performClick();
        assertEquals("http://m.shop.example.com/myshop/coupon/?issue_no=9",
                shadowOf(activity).getResultIntent().getStringExtra("RETURN_URL"));
    }
}
