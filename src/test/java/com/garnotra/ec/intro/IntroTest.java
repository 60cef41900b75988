/*
 * Runs IntroActivity under Korean resource qualifiers against the stub server and checks where it
 * leads. launch turns any intent into a launcher intent for the intro. click picks a dialog button
 * by its label rather than its position. awaitStarted polls until the intro has started another
 * activity and takes that intent. The cases cover first-run agreement leading to MainActivity with
 * a forwarded address, a failed load whose retry recovers, an error answer whose OK ends the intro
 * and the app state, and a refreshed push token that is stored and sent to the server.
 */
package com.garnotra.ec.intro;

import static com.garnotra.ec.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import app.shop.core.common.state.AppState;

import com.garnotra.ec.TestServer;
import com.garnotra.ec.fcm.MyFirebaseInstanceIdService;
import com.garnotra.ec.plusjyp3602022.MainActivity;
import com.garnotra.ec.plusjyp3602022.R;
import com.google.firebase.provider.FirebaseInitProvider;
import com.shopapi.stub.ShopApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;
import java.util.UUID;

import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class IntroTest {

    private final SessionData session = SessionProvider.get(RuntimeEnvironment.getApplication());

    /**
     * Class, ACTION_MAIN and CATEGORY_LAUNCHER are added to the caller's intent, so any extras
     * already on it reach the intro.
     */
    private IntroActivity launch(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), IntroActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
    }

    /** Clicks the button of the intro's dialog that shows the text. */
    private static void click(IntroActivity intro, int text) {
        IntroView view = intro.findViewById(R.id.intro_view);
        // The left button is tried before the right; if neither shows the text, an AssertionError
        // names it.
        for (int id : new int[] {R.id.dialog_left_button, R.id.dialog_right_button}) {
            Button button = view.getDialog().findViewById(id);
            if (button.getText().toString().equals(intro.getString(text))) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + intro.getString(text));
    }

    private static Intent awaitStarted(IntroActivity intro) throws InterruptedException {
        ShadowActivity shadow = shadowOf(intro);
        // Peeking lets the wait leave the intent in place; getNextStartedActivity then returns and
        // removes it.
        assertTrue(idleUntil(() -> shadow.peekNextStartedActivity() != null, 5000));
        return shadow.getNextStartedActivity();
    }

    @Test
    public void launcherAgreesLoadsAppInfoAndOpensMain() throws Exception {
        TestServer.start();
        // The FCM origin and address ride in the launching intent, and the address must reach
        // MainActivity unchanged.
        IntroActivity intro = launch(new Intent().putExtra("CALL_TO_FROM", "FCM").putExtra("ADDRESS", "http://m.shop.example.com/a"));

        click(intro, R.string.button_ok);   // push agreement
        // Agreeing stores true under the all-push key before the confirming message is answered.
        assertEquals(true, session.getValue(SessionData.pushKey("all"), SessionData.ValueType.BOOLEAN));
        click(intro, R.string.button_ok);   // the confirming message

        Intent main = awaitStarted(intro);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("http://m.shop.example.com/a", main.getStringExtra("ADDRESS"));
        // mall_id comes from the app info the intro fetched from the stub and kept in the session.
        assertEquals("plusjyp3602022", session.getAppInfo().optString("mall_id"));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void failedLoadShowsRetryAndRetryRecovers() throws Exception {
        // This server is started only to get a free local address and then stopped, so requests to
        // url fail to connect; TestServer's own server is not touched.
        ShopApiServer down = ShopApiServer.start(0);
        String url = down.getBaseUrl();
        down.stop();
        // The first run is marked done, so the only dialog waited for is the failed-load one.
        session.setValue(SessionData.KEY_FIRST_RUN_DONE, true);
        session.setValue(SessionData.KEY_API_BASE_URL, url);
        IntroActivity intro = launch(new Intent());
        IntroView view = intro.findViewById(R.id.intro_view);
        assertTrue(idleUntil(() -> view.getDialog() != null && view.getDialog().isShowing(), 5000));

        // The live server's URL replaces the dead one in the session before the retry is clicked.
        TestServer.start();
        click(intro, R.string.button_retry);
        assertEquals(MainActivity.class.getName(), awaitStarted(intro).getComponent().getClassName());
    }

    @Test
    public void fatalAnswerShowsErrorAndExitsAndTheIntroEnds() throws Exception {
        TestServer.start();
        session.setValue(SessionData.KEY_FIRST_RUN_DONE, true);
        // Shop number 9 is the input this test expects to draw an error dialog from the stub.
        session.setValue(SessionData.KEY_SHOP_NO, "9");
        IntroActivity intro = launch(new Intent());
        IntroView view = intro.findViewById(R.id.intro_view);
        assertTrue(idleUntil(() -> view.getDialog() != null && view.getDialog().isShowing(), 5000));
        // AppState stays active while the error dialog shows and must be cleared once OK closes
        // the intro.
        assertTrue(AppState.isActive());

        click(intro, R.string.button_ok);
        assertTrue(intro.isFinishing());
        assertFalse(AppState.isActive());
    }

    @Test
    public void tokenRefreshStoresAndRegistersEncodedToken() throws Exception {
        String base = TestServer.start();
        // Firebase is initialised through its content provider before the token service is
        // created.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, RuntimeEnvironment.getApplication().getPackageName() + ".firebaseinitprovider");
        Robolectric.setupService(MyFirebaseInstanceIdService.class).onNewToken("token-1");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The messaging cloud can't be reached here, so the library holds no token: a random UUID stands in.
        String token = (String) session.getValue(SessionData.KEY_PUSH_TOKEN, SessionData.ValueType.STRING);
        // Throws, failing the test, unless the stored token is Base64 of UTF-8 text that parses as
        // a UUID, so it cannot be the raw token-1.
        UUID.fromString(new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8));
        String stored = "";
        // Polls the stub's pushtoken endpoint up to 100 times, sleeping 20 ms before each read,
        // until the body contains the token; the \A delimiter makes next() return the whole body.
        for (int i = 0; i < 100 && !stored.contains(token); i++) {
            Thread.sleep(20);
            try (Scanner in = new Scanner(new URL(base + "/openapi/app/v2/pushtoken").openStream(), "UTF-8")) {
                stored = in.useDelimiter("\\A").next();
            }
        }
        // On failure the message is the last body read from the server.
        assertTrue(stored, stored.contains(token));
    }
}
