/*
 * Drives MainActivity with app info written into the session before each test: an https flag, a
 * styled bottom menu with five buttons, one start popup and one notice. The tests reach into
 * Cafe24WebViewView's WebView and call its WebViewClient and WebChromeClient callbacks directly as
 * page loads, errors and new windows. They check the bottom menu, popups, the error view, back
 * handling, push addresses and the disabled previous icon. idle advances the main looper's clock
 * by one second so delayed tasks run.
 */
package com.garnotra.ec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.shop.base.popup.PopupDialog;

import com.garnotra.ec.plusjyp3602022.MainActivity;
import com.garnotra.ec.plusjyp3602022.R;
import com.garnotra.ec.setting.SettingActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SessionData session;

    @Before
    public void storeAppInfo() throws Exception {
        session = SessionProvider.get(RuntimeEnvironment.getApplication());
        // https T makes the http start URL and push address load over https in the first two
        // tests; popup p1 and notice n1 are the two dialogs shown after the first finished page.
        session.setAppInfo(new JSONObject("{\"start_url\":\"http://shop.test/\",\"https\":\"T\","
                + "\"bottom_menu\":{\"enabled\":\"T\",\"mode\":\"style\",\"theme\":\"WHITE\","
                + "\"buttons\":[\"PREVIOUS\",\"NEXT\",\"REFRESH\",\"NOTIFICATION\",\"SETTINGS\"]},"
                + "\"popups\":[{\"popup_id\":\"p1\",\"title\":\"Sale\",\"link_type\":\"WEB_LINK\",\"link_url\":\"http://shop.test/sale\"}],"
                + "\"notices\":[{\"popup_id\":\"n1\",\"title\":\"Notice\",\"content\":\"Shipping\"}]}"));
    }

    private MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void mainScreenLoadsStartUrlAndAnswersMenuPopupsErrorsAndBack() {
        MainActivity activity = start(new Intent());
        Cafe24WebViewView view = activity.findViewById(R.id.web_view);
        WebView webView = view.getContentWebView();
        ShadowWebView shadowWebView = shadowOf(webView);

        // Start URL over the https setting, appended user agent, the four bridges.
        assertEquals("https://shop.test/", shadowWebView.getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().contains("Cafe24Plus [android]"));
        // Each named JavaScript interface must be registered; the failure message is the missing
        // name.
        for (String bridge : new String[]{"KCPPayApp", "KCPPayPinInfo", "KCPPayPinRet", "PlusAppBridge"}) {
            assertNotNull(bridge, shadowWebView.getJavascriptInterface(bridge));
        }

        // The bottom menu's settings button opens the settings screen.
        view.getCafe24ShopFrontBottomBar().getMenuButton("SETTINGS").performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The first finished page shows the start popup; "do not show again" hides it by id, the notice follows.
        WebViewClient client = shadowWebView.getWebViewClient();
        // Reporting the start URL as finished is what brings up popup p1.
        client.onPageFinished(webView, "https://shop.test/");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopupDialog);
        popup.findViewById(R.id.tv_popup_do_not_show).performClick();
        // Do not show again stores true under the hidden-popup prefix followed by the popup id.
        assertTrue((Boolean) session.getValue(SessionData.KEY_POPUP_HIDDEN_PREFIX + "p1", SessionData.ValueType.BOOLEAN));
        // A different dialog, notice n1, must now be showing; it is dismissed so it does not cover
        // the steps that follow.
        assertTrue(ShadowDialog.getLatestDialog() != popup && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // A load error shows the error view; retry hides it and reloads.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "https://shop.test/");
        assertEquals(View.VISIBLE, view.getWebViewErrorContainer().getVisibility());
        assertEquals(activity.getString(R.string.webview_error_host_lookup),
                ((TextView) view.findViewById(R.id.tv_error_message)).getText().toString());
        // One second of looper time passes before retry, so any task the error posted with a delay
        // of up to a second has run.
        idle();
        view.findViewById(R.id.tv_error_retry).performClick();
        assertEquals(View.GONE, view.getWebViewErrorContainer().getVisibility());
        // Retry reloads the page by loading this javascript: URL into the content WebView.
        assertEquals("javascript:window.location.reload( true )", shadowWebView.getLastLoadedUrl());

        // Back closes a popup web view (the page's new window) before going back in history.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = webView.new WebViewTransport();
        shadowWebView.getWebChromeClient().onCreateWindow(webView, false, true, message);
        // The new window becomes the container's single child.
        assertEquals(1, view.getWebViewContainer().getChildCount());
        shadowWebView.setCanGoBack(true);
        // Although history can go back, the first back only removes the new window; only the
        // second back calls goBack, once.
        activity.onBackPressed();
        assertEquals(0, view.getWebViewContainer().getChildCount());
        assertEquals(0, shadowWebView.getGoBackInvocations());
        activity.onBackPressed();
        assertEquals(1, shadowWebView.getGoBackInvocations());

        // At the root: a toast, then a second back leaves.
        shadowWebView.setCanGoBack(false);
        // Without history the first back only shows the toast and keeps the activity; the second
        // one finishes it.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_message), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushAddressIsWhatLoads() {
        MainActivity activity = start(new Intent().putExtra("ADDRESS", "http://shop.test/event/7"));
        assertEquals("https://shop.test/event/7", shadowOf(((Cafe24WebViewView) activity.findViewById(R.id.web_view))
                .getContentWebView()).getLastLoadedUrl());

        // A benefit push ("mall_news" in the app's scheme) opens the coupon box through settings.
        String benefit = RuntimeEnvironment.getApplication().getString(R.string.app_scheme) + "://mall_news?no=5";
        Activity main = start(new Intent().putExtra("ADDRESS", benefit));
        // The scheme address mall_news?no=5 makes MainActivity start SettingActivity with
        // LINK_TYPE APP_COUPON_BOX.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("APP_COUPON_BOX", next.getStringExtra("LINK_TYPE"));
    }

    @Test
    public void plainMenuGreysThePreviousButtonWithoutHistory() throws Exception {
        // Basic menu mode and no https flag replace the app info written by storeAppInfo.
        session.setAppInfo(new JSONObject("{\"start_url\":\"http://shop.test/\",\"bottom_menu\":{\"mode\":\"basic\"}}"));
        Cafe24WebViewView view = start(new Intent()).findViewById(R.id.web_view);
        WebView webView = view.getContentWebView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://shop.test/");
        // Child 0 of the PREVIOUS button is its icon; with no history after the first page, it
        // must carry the icon_disabled colour with SRC_ATOP, compared by value.
        ImageView previous = (ImageView) view.getCafe24ShopFrontBottomBar().getMenuButton("PREVIOUS").getChildAt(0);
        assertEquals(new PorterDuffColorFilter(view.getResources().getColor(R.color.icon_disabled), PorterDuff.Mode.SRC_ATOP),
                previous.getColorFilter());
    }
}
