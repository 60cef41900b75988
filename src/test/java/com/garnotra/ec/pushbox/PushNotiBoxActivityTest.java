/*
 * Fills the push history database with three items, two of send type normal and one of mall_news,
 * then opens the push box as if called from the main screen. It expects the first tab to list 2
 * items and the second tab 1, the unread push count to fall from 3 to 0, and the first normal item
 * to be marked read. It then confirms the box switch dialog and expects push box enabled. Finally
 * it taps the top row, expecting it to be the item dated 2000, its decoded link to come back as
 * the result, and the activity to finish.
 */
package com.garnotra.ec.pushbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnotra.ec.plusjyp3602022.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import shop.app.common.db.PushDatabase;
import shop.app.common.model.PushHistoryItem;
import shop.app.common.model.session.SessionData;
import shop.app.common.provider.SessionProvider;

@RunWith(RobolectricTestRunner.class)
public class PushNotiBoxActivityTest {

    private static void store(PushDatabase db, String sendType, String title, long date) {
        db.insert(new PushHistoryItem(1, null, sendType, "{\"title\":\"" + title + "\",\"pushlinktype\":\"internal\","
                + "\"internal\":\"http%3A%2F%2Fshop.test%2F" + title + "\"}", false, date, "", ""));
    }

    /**
     * Reads the list from the fragment's view, so it only works after the activity has been set up
     * and the main looper idled.
     */
    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.push_list);
    }

    @Test
    public void tabsListStoredPushesNewestFirstAndATapReturnsItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        SessionData session = SessionProvider.get(app);
        PushDatabase db = new PushDatabase(app);
        store(db, "normal", "old", 1000L);
        store(db, "normal", "new", 2000L);
        store(db, "mall_news", "news", 1500L);
        session.setValue(SessionData.KEY_PUSH_COUNT, 3);

        Intent intent = new Intent(app, PushNotiBoxActivity.class).putExtra("CALL_TO_FROM", "MainActivity");
        PushNotiBoxActivity activity = Robolectric.buildActivity(PushNotiBoxActivity.class, intent).setup().get();
        // Lets queued main-thread work run before the fragments and their lists are read below.
        shadowOf(Looper.getMainLooper()).idle();

        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        assertEquals(2, list(tabs.get(0)).getAdapter().getItemCount());
        assertEquals(1, list(tabs.get(1)).getAdapter().getItemCount());
        assertEquals(0, session.getValue(SessionData.KEY_PUSH_COUNT, SessionData.ValueType.INT));
        assertTrue(db.getItems("normal").get(0).isRead());

        activity.findViewById(R.id.push_box_switch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_button).performClick();
        assertTrue((Boolean) session.getValue(SessionData.KEY_PUSH_BOX_ENABLED, SessionData.ValueType.BOOLEAN));

        RecyclerView first = list(tabs.get(0));
        // Row 0 showing "new" is the newest-first order: within the normal tab, date 2000 comes
        // before 1000. The mall_news item dated 1500 sits in the other tab and does not fall
        // between them.
        assertEquals("new", ((TextView) first.getChildAt(0).findViewById(R.id.push_item_title)).getText().toString());
        first.getChildAt(0).performClick();
        // The tap returns the decoded internal link through the RETURN_URL extra of the activity's
        // result intent.
        assertEquals("http://shop.test/new", shadowOf(activity).getResultIntent().getStringExtra("RETURN_URL"));
        // A shop page's link (no benefit) goes back to the main screen, not to the coupon box.
        assertEquals("external", shadowOf(activity).getResultIntent().getStringExtra("RETURN_TYPE"));
        assertTrue(activity.isFinishing());
    }
}
