/*
 * Checks LoginActivity's round trip. It opens the login page under the stored start URL. A
 * completion URL caught by its WebViewClient then records the member in the session and finishes
 * with RESULT_OK and the RETURN_URL it was started with.
 */
package com.garnotra.ec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.garnotra.ec.plusjyp3602022.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void pageCompletionStoresTheMemberAndReturnsTheUrl() throws Exception {
        SessionData session = SessionProvider.get(RuntimeEnvironment.getApplication());
        session.setAppInfo(new JSONObject().put("start_url", "http://m.shop.example.com/"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("RETURN_URL", "http://m.shop.example.com/order/");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.login_webview);
        assertEquals("http://m.shop.example.com/member/login.html", shadowOf(webView).getLastLoadedUrl());
        // Calling shouldOverrideUrlLoading directly acts as the WebView navigating to the
        // completion page; member_id=tester and auto_login=T are what the session must then hold.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "http://m.shop.example.com/member/login_complete?member_id=tester&auto_login=T");

        assertEquals("tester", session.getMemberId());
        assertTrue(session.isLoggedIn() && session.isAutoLoginEnabled());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://m.shop.example.com/order/", shadowOf(activity).getResultIntent().getStringExtra("RETURN_URL"));
        assertTrue(activity.isFinishing());
    }
}
