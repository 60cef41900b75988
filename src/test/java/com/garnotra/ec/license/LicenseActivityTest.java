/*
 * Checks that LicenseActivity loads the bundled license page into its WebView and that its back
 * button finishes it.
 */
package com.garnotra.ec.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.garnotra.ec.plusjyp3602022.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {

    @Test
    public void showsBundledLicenceAndBackCloses() throws Exception {
        LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();

        WebView webView = activity.findViewById(R.id.license_webview);
        assertEquals("file:///android_asset/license.html", shadowOf(webView).getLastLoadedUrl());
        // Opening the asset throws if license.html is not packaged, so the loaded URL must point
        // at a real file.
        activity.getAssets().open("license.html").close();

        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
