/*
 * Hosts the mall's member login in a WebView and turns the page's completion redirect into a
 * session login. onCreate builds the title bar, whose back button finishes without setting a
 * result, so the caller gets RESULT_CANCELED. It then loads start_url plus /member/login.html and
 * watches each navigation. onLoginComplete writes the member into SessionData and returns
 * RESULT_OK to the caller.
 */
package com.garnotra.ec.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.shop.core.data.AppData;

import com.garnotra.ec.plusjyp3602022.R;
import com.garnotra.ec.utils.AppUtils;

import org.json.JSONObject;

import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

/**
 * The mall's login page in a web view. The page ends the login by going to a "login_complete"
 * address carrying member_id (and auto_login T/F): the member is stored and RESULT_OK returned,
 * with the caller's RETURN_URL when it gave one.
 */
public class LoginActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AppUtils.getInstance().setupTitleBar(findViewById(android.R.id.content), getString(R.string.login_title), true, false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        JSONObject appInfo = SessionProvider.get(this).getAppInfo();
        webView = findViewById(R.id.login_webview);
        // Turns on JavaScript and sets the app's own user agent string from AppData on the login
        // page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(new AppData(this).getUserAgent());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing login_complete anywhere is handled here and never loaded;
                // returning false lets the web view load every other URL itself.
                if (url.contains("login_complete")) {
                    onLoginComplete(Uri.parse(url));
                    return true;
                }
                return false;
            }
        });
        String startUrl = appInfo.optString("start_url");
        // Trailing slashes are stripped so the join has a single slash: "abc//" becomes
        // "abc/member/login.html".
        webView.loadUrl(startUrl.replaceAll("/+$", "") + "/member/login.html");
    }

    private void onLoginComplete(Uri uri) {
        String memberId = uri.getQueryParameter("member_id");
        // Without a member id nothing is stored and the activity stays open on the current page.
        if (memberId == null || memberId.isEmpty()) {
            return;
        }
        SessionData session = SessionProvider.get(this);
        session.setValue(SessionData.KEY_MEMBER_ID, memberId);
        session.setValue(SessionData.KEY_IS_LOGIN, true);
        // True only for "T" in either case; a missing or different value stores false.
        session.setValue(SessionData.KEY_IS_AUTO_LOGIN, "T".equalsIgnoreCase(uri.getQueryParameter("auto_login")));
        // The member's name and type come with the next login check.
        session.setValue(SessionData.KEY_LOGIN_CHECK_NEEDED, true);

        Intent data = new Intent();
        // Lets the caller know the session changed.
        data.putExtra("login_update", true);
        String returnUrl = getIntent().getStringExtra("RETURN_URL");
        // RETURN_URL goes back only if the caller supplied one.
        if (returnUrl != null) {
            data.putExtra("RETURN_URL", returnUrl);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
