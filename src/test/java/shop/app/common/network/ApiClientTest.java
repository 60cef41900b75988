package shop.app.common.network;

import static com.garnotra.ec.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garnotra.ec.TestServer;
import com.garnotra.ec.common.CommonErrorCode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private static final String API = "/openapi/app/v2/";

    private Object answer;

    private final ApiClient.ResponseCallback callback = new ApiClient.ResponseCallback() {
        @Override
        public void onSuccess(Object result) {
            answer = result;
        }

        @Override
        public void onError(CommonErrorCode error) {
            answer = error;
        }
    };

    private Object await() throws InterruptedException {
        assertTrue(idleUntil(() -> answer != null, 5000));
        Object result = answer;
        answer = null;
        return result;
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void answersReachTheCallback() throws Exception {
        TestServer.start();
        ApiClient api = ApiClient.getInstance(RuntimeEnvironment.getApplication());

        api.get(API + "appinfo", map("shop_no", "2"), callback);
        JSONObject appInfo = ((JSONObject) await()).getJSONArray("appinfo").getJSONObject(0);
        assertEquals("en", appInfo.getString("language_code"));

        api.post(API + "pushsetting", map("type", "popup", "value", "T", "member_id", "tester"), callback);
        await();
        api.post(API + "pushsetting", map("type", "popup", "value", "F", "member_id", "tester"), callback);
        await();
        api.get(API + "pushsetting", map("member_id", "tester"), callback);
        JSONObject stored = (JSONObject) await();
        assertEquals(1, stored.getJSONArray("pushsetting").length());
        assertEquals("F", stored.getJSONArray("pushsetting").getJSONObject(0).getString("value"));

        api.post(API + "logincheck", map("member_id", "nobody"), callback);
        assertEquals(200, ((CommonErrorCode) await()).getCode());
    }
}
