/*
 * Runs the multi-shop screen under Robolectric against two local test servers. The session first
 * points its API base URL at the first server, and the test expects the common dialog to appear.
 * After the URL is switched to the second server and the dialog's right button is pressed, it
 * expects a list of two shops. Picking the second shop and confirming must store shop number 2,
 * language en and country US, and start the intro screen.
 */
package com.garnotra.ec.multishop;

import static com.garnotra.ec.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.garnotra.ec.TestServer;
import com.garnotra.ec.intro.IntroActivity;
import com.garnotra.ec.plusjyp3602022.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

@RunWith(RobolectricTestRunner.class)
public class MultiShopActivityTest {

    @Test
    public void failedRequestRetriesThenAnotherShopRestartsTheApp() throws Exception {
        // The test writes values here before setup and asserts them afterwards, so it relies on
        // this being the same session object that the activity reads and writes.
        SessionData session = SessionProvider.get(RuntimeEnvironment.getApplication());
        String stopped = TestServer.start();
        String live = TestServer.start();
        // With this base URL the activity is expected to show its common dialog within 5000 ms,
        // not a shop list.
        session.setValue(SessionData.KEY_API_BASE_URL, stopped);
        session.setValue(SessionData.KEY_SHOP_NO, "1");

        final MultiShopActivity activity = Robolectric.buildActivity(MultiShopActivity.class).setup().get();
        assertTrue(idleUntil(() -> activity.getCommonDialog() != null && activity.getCommonDialog().isShowing(), 5000));

        // The base URL changes before the right button is pressed so that the retry triggered by
        // that button goes to the second server.
        session.setValue(SessionData.KEY_API_BASE_URL, live);
        activity.getCommonDialog().findViewById(R.id.dialog_right_button).performClick();
        final RecyclerView list = activity.findViewById(R.id.multi_shop_list);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 5000));
        // Idling the main looper lets the RecyclerView lay out its rows. Without it, getChildAt(1)
        // below could be null even though the adapter already counts 2 items.
        shadowOf(Looper.getMainLooper()).idle();

        // Child 1 is the second shop row. The confirmation dialog it opens is accepted with its
        // right button, and only then are the shop number, language and country checked.
        list.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_button).performClick();
        assertEquals("2", session.getValue(SessionData.KEY_SHOP_NO, SessionData.ValueType.STRING));
        assertEquals("en", session.getLanguageCode());
        assertEquals("US", session.getCountryCode());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), started.getComponent().getClassName());
    }
}
