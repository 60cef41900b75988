/*
 * Fetches the push history for the current shop and member and stores pushes that are not yet
 * stored. The calls go build, then optionally onSynced, then execute; build fills the query from
 * the session, and without it execute sends no parameters. On success, each item of the
 * "pushhistory" array is matched against stored rows of its send type by send time and inserted as
 * unread when missing. Then the refresh mark for this path is cleared and the callback runs, while
 * a failure is only logged.
 */
package shop.app.common.network.sync;

import android.content.Context;

import com.android.volley.Request;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shop.app.common.db.PushDatabase;
import shop.app.common.model.PushHistoryItem;
import shop.app.common.model.session.SessionData;
import shop.app.common.network.ApiClient;
import shop.app.common.provider.SessionProvider;

/**
 * Syncs the push history with the API's: each answered push (its data as sent, with its send_time)
 * whose send type and send time are not stored yet is added to the PushDatabase.
 */
public class SyncRequest {
    private static final String PATH = "/openapi/app/v2/pushhistory";

    private final Context context;
    private final Map<String, String> query = new HashMap<>();
    private Runnable onSynced;

    public SyncRequest(Context context) {
        this.context = context;
    }

    /** The current shop's and member's history. */
    public SyncRequest build() {
        SessionData session = SessionProvider.get(context);
        query.put("shop_no", (String) session.getValue(SessionData.KEY_SHOP_NO, SessionData.ValueType.STRING));
        // A logged-out session puts null here, which ApiClient leaves out of the URL.
        query.put("member_id", session.isLoggedIn() ? session.getMemberId() : null);
        return this;
    }

    /** Runs after the answered pushes are stored. */
    public SyncRequest onSynced(Runnable onSynced) {
        this.onSynced = onSynced;
        return this;
    }

    /** Returns the running request. */
    public Request<?> execute() {
        return ApiClient.getInstance(context).get(PATH, query, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONArray items = ((JSONObject) result).optJSONArray("pushhistory");
                // A missing "pushhistory" array skips the loop altogether.
                for (int i = 0; items != null && i < items.length(); i++) {
                    store(items.optJSONObject(i));
                }
                // What was marked for refresh has now been fetched.
                SessionProvider.get(context).setValue(SessionData.KEY_REFRESH_PREFIX + PATH, null);
                if (onSynced != null) {
                    onSynced.run();
                }
            }

            @Override
            public void onError(CommonErrorCode error) {
                AppUtils.getInstance().log(error.getErrorMessage());
            }
        });
    }

    private void store(JSONObject push) {
        // Pushes without a send type are filed under "normal".
        String sendType = push.optString("pushsendtype", "normal");
        String sendTime = push.optString("send_time");
        // Items without send_time are skipped, because duplicates are matched by that time.
        if (AppUtils.getInstance().isEmpty(sendTime)) {
            return;
        }
        // The pattern keeps only minutes, so two pushes of one send type sent in the same minute
        // share a date, and only the first is stored.
        long date = AppUtils.getInstance().parseTime(sendTime, "yyyy-MM-dd HH:mm");
        PushDatabase db = new PushDatabase(context);
        List<PushHistoryItem> stored = db.getItems(sendType);
        boolean known = false;
        for (PushHistoryItem item : stored) {
            // The stored Long is unboxed and compared by value with the parsed time.
            known |= item.getDate() == date;
        }
        if (!known) {
            // The whole push JSON is stored as contents, and shop_no defaults to 1 when absent.
            db.insert(new PushHistoryItem(push.optInt("shop_no", 1), push.optString("member_id", null), sendType,
                    push.toString(), false, date, "", ""));
        }
        // Each stored item opens and closes its own database helper.
        db.close();
    }
}
